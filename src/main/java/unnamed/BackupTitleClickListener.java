package unnamed;

import android.view.View;

import com.braverex.ui.activity.BMSActivity;

public class BackupTitleClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public BackupTitleClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetPanels();
        if (activity.isAccountReady()) {
            activity.backupOpen.setVisibility(View.VISIBLE);
            activity.backupLabel.setVisibility(View.INVISIBLE);
            activity.backupTitle.setText("");
            activity.ensureBackupFragment();
        }
    }
}
