package unnamed;

import com.braverex.core.AntiSpamApplication;
import com.braverex.ui.activity.BMSActivity;

/** After an upgrade: the next server sync reports the new version (ReportVersionTask); then the start is ready. */
public class VersionUpdateTask implements Runnable {
    public final BMSActivity activity;

    public VersionUpdateTask(BMSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PreferenceWriter.write(activity.prefs.prefs, "reportVersion", false);
        AntiSpamApplication.startupReady = true;
    }
}
