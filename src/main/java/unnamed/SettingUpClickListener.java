package unnamed;

import android.view.View;

import com.braverex.ui.activity.BMSActivity;

public class SettingUpClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public SettingUpClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetPanels();
    }
}
