package unnamed;

import android.view.View;

import com.braverex.android.antispam.R;
import com.braverex.ui.activity.BMSActivity;

public class BackupHelpClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public BackupHelpClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BMSActivity.showHelp(activity, activity.getString(R.string.backupdata_tit), activity.getString(R.string.help_backup));
    }
}
