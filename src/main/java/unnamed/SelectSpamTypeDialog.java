package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.braverex.android.antispam.R;

import java.util.ArrayList;

/** A title over a list of choices, one ticked at first, with OK and Cancel. */
public class SelectSpamTypeDialog extends Dialog {
    /** Set by the caller; OK hands on to it (SpamTypeClickListener). */
    public interface SelectionListener {
    }

    public SelectionListener listener;

    public SelectSpamTypeDialog(Activity activity, String title, ArrayList<String> choices, int checked) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        root.addView(titleView);
        RadioGroup group = new RadioGroup(activity);
        for (int i = 0; i < choices.size(); i++) {
            RadioButton choice = new RadioButton(activity);
            choice.setId(i + 1);
            choice.setText(choices.get(i));
            group.addView(choice);
        }
        group.check(checked + 1);
        root.addView(group);
        Button ok = new Button(activity);
        ok.setText(R.string.ok);
        ok.setOnClickListener(new SpamTypeClickListener(this));
        root.addView(ok);
        Button cancel = new Button(activity);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new DismissClickListener(this));
        root.addView(cancel);
        setContentView(root);
    }
}
