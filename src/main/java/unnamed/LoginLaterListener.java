package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.braverex.setup.VerifyPhoneNumberActivity;

public class LoginLaterListener implements ConfirmDialog.ConfirmListener {
    public final Activity activity;

    public LoginLaterListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        PreferenceStore.getInstance(activity).prefs.edit().putBoolean("LOGIN_LATER", false).commit();
        Intent intent = new Intent(activity.getApplicationContext(),
                VerifyPhoneNumberActivity.class);
        activity.startActivity(intent);

    }

    @Override
    public void onCancel() {

    }
}
