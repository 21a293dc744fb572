package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * A backup with the saved choices and no screen, on the caller's thread: the weekly one
 * (scheduled: the next run moves a week on and the retries start again) or ConnectivityReceiver's
 * retry of a failed one. Its result is kept for the retry.
 */
public class BackupTask {
    public final Context context;

    public BackupTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public void start(boolean scheduled) {
        BackupPreferences preferences = BackupPreferences.getInstance(context);
        if (scheduled) {
            preferences.setNextAutoBackupTime(System.currentTimeMillis() + 7 * DateUtils.DAY_IN_MILLIS);
            preferences.setWeeklyBackupFailCount(0);
        }
        preferences.setWeeklyBackupSuccess(new BackupRunnable(context, null).backup());
    }
}
