package unnamed;

import android.view.View;

import com.braverex.ui.activity.BMSActivity;

public class LicenseTitleClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public LicenseTitleClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetPanels();
        activity.licenseOpen.setVisibility(View.VISIBLE);
        activity.licenseLabel.setVisibility(View.INVISIBLE);
        activity.licenseTitle.setText("");
        activity.ensureLicenseFragment();
    }
}
