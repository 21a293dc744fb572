/*
 * Confirm-dialog callback that, on confirm, opens LoginActivity from the given BMSActivity with
 * the boolean extra "extra_call_from_activity_main" set to true; cancelling does nothing.
 */
package unnamed;

import android.content.Intent;

import com.braverex.setup.LoginActivity;
import com.braverex.ui.activity.BMSActivity;

public class PassLoginListener implements ConfirmDialog.ConfirmListener {
    public final BMSActivity activity;

    public PassLoginListener(BMSActivity activity) {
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
