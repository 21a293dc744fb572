package unnamed;

import android.view.View;

import com.braverex.ui.activity.BMSActivity;

public class BackupUpClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public BackupUpClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetPanels();
    }
}
