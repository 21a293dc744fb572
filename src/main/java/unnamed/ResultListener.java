package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

/** Stores the second phone number or the e-mail and shows it in the settings panel. */
public class ResultListener {
    public final Context context;
    public final TextView numberView;
    public final TextView emailView;

    public ResultListener(Context context, TextView numberView, TextView emailView) {
        this.context = context;
        this.numberView = numberView;
        this.emailView = emailView;
    }

    /** Keeps each value that is given (not empty). */
    public void saveSettings(Context context, String phone, String email) {
        PrefsBase store = PreferenceStore.getInstance(context);
        if (phone.length() > 0) {
            PreferenceWriter.write(store.prefs, "Have2PhoneNumber", phone);
            numberView.setText(phone);
        }
        if (email.length() > 0) {
            PreferenceWriter.write(store.prefs, "BMISEmail", email);
            emailView.setText(email);
        }
    }

    /** Keeps the second number picked on the main screen and shows the message about it. */
    public void handleResult(Activity activity, String message, String phone) {
        saveSettings(activity, phone, "");
        AppUtils.showMessage(activity, message);
    }
}
