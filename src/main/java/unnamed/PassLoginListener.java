package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.braverex.setup.LoginActivity;

public class PassLoginListener implements ConfirmDialog.ConfirmListener {
    public final Activity activity;

    public PassLoginListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent(this.activity, LoginActivity.class);
        intent.putExtra("extra_call_from_activity_main", true);
        this.activity.startActivity(intent);
    }

    @Override
    public void onCancel() {
    }
}
