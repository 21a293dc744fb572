package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.braverex.android.antispam.R;

/** A message with OK and, for two buttons, a second choice; the listener hears which was taken. */
public class ConfirmDialog extends Dialog {
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    public String positiveText;
    public String negativeText;
    public ConfirmListener listener;
    private final String title;
    private final String message;
    private final int buttons;

    public ConfirmDialog(Activity activity, String message, int buttons) {
        this(activity, "", message, buttons);
    }

    /** A dialog with a title; okOnly leaves out the second button. */
    public ConfirmDialog(Activity activity, String title, String message, boolean okOnly) {
        this(activity, title, message, okOnly ? 1 : 2);
    }

    private ConfirmDialog(Activity activity, String title, String message, int buttons) {
        super(activity);
        this.title = title;
        this.message = message;
        this.buttons = buttons;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);
        TextView titleView = findViewById(R.id.confirm_dialog_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.confirm_dialog_message)).setText(Html.fromHtml(message));
        Button ok = findViewById(R.id.confirm_dialog_ok);
        ok.setText(positiveText != null ? positiveText : getContext().getString(R.string.ok));
        ok.setOnClickListener(new DialogDismissListener(this));
        Button cancel = findViewById(R.id.confirm_dialog_cancel);
        cancel.setText(negativeText != null ? negativeText : getContext().getString(R.string.cancel));
        cancel.setVisibility(buttons > 1 ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
    }
}
