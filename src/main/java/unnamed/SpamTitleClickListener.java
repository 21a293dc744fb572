package unnamed;

import android.view.View;

import com.braverex.ui.activity.BMSActivity;

public class SpamTitleClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public SpamTitleClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetPanels();
        activity.spamOpen.setVisibility(View.VISIBLE);
        activity.spamLabel.setVisibility(View.INVISIBLE);
        activity.spamTitle.setText("");
        activity.ensureSpamFragment();
    }
}
