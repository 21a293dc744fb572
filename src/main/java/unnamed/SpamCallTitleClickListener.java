package unnamed;

import android.view.View;

import com.braverex.ui.activity.BMSActivity;

public class SpamCallTitleClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public SpamCallTitleClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetPanels();
        activity.spamCallOpen.setVisibility(View.VISIBLE);
        activity.spamCallLabel.setVisibility(View.INVISIBLE);
        activity.spamCallTitle.setText("");
    }
}
