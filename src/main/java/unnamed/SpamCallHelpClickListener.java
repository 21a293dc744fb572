package unnamed;

import android.view.View;

import com.braverex.android.antispam.R;
import com.braverex.ui.activity.BMSActivity;

public class SpamCallHelpClickListener implements View.OnClickListener {
    public final BMSActivity activity;

    public SpamCallHelpClickListener(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BMSActivity.showHelp(activity, activity.getString(R.string.spam_call_title), activity.getString(R.string.help_spam_call));
    }
}
