package unnamed;

import android.view.View;

import com.braverex.ui.activity.BMSActivity;

public class SettingTitleClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public SettingTitleClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetPanels();
        activity.settingOpen.setVisibility(View.VISIBLE);
        activity.settingLabel.setVisibility(View.INVISIBLE);
        activity.settingTitle.setText("");
        activity.ensureSettingFragment();
    }
}
