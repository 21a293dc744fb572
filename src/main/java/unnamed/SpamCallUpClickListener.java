package unnamed;

import android.view.View;

import com.braverex.ui.activity.BMSActivity;

public class SpamCallUpClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public SpamCallUpClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetPanels();
    }
}
