package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.braverex.android.antispam.R;

/** Asks for one line of text (of the given input type) and hands it to forwardingCallback on OK. */
public class InputDialog {
    public final Context context;
    public final String title;
    public ResultCallback forwardingCallback;
    public EditText input;

    public InputDialog(Context context, String title, int inputType, int maxLines) {
        this.context = context;
        this.title = title;
        input = new EditText(context);
        input.setInputType(inputType);
        input.setMaxLines(maxLines);
    }

    public void show() {
        new AlertDialog.Builder(context).setTitle(title).setView(input)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        forwardingCallback.onResult(input.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }
}
