package unnamed;

import android.view.View;

import com.braverex.ui.activity.BMSActivity;

public class SpamUpClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public SpamUpClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetPanels();
    }
}
