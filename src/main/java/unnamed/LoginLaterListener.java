/*
 * Handles the answer to a confirm dialog: confirming clears the LOGIN_LATER flag in the activity's
 * preferences and opens phone-number verification, and cancelling does nothing.
 */
package unnamed;

import android.content.Intent;

import com.braverex.setup.VerifyPhoneNumberActivity;
import com.braverex.ui.activity.BMSActivity;

public class LoginLaterListener implements ConfirmDialog.ConfirmListener {
    public final BMSActivity activity;

    public LoginLaterListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // The flag is committed synchronously before the verification screen starts.
        activity.prefs.prefs.edit().putBoolean("LOGIN_LATER", false).commit();
        Intent intent = new Intent(activity.getApplicationContext(),
                VerifyPhoneNumberActivity.class);
        activity.startActivity(intent);

    }

    @Override
    public void onCancel() {

    }
}
