package unnamed;

import android.content.Context;
import android.content.Intent;

public class SystemAlarmScheduler implements Scheduler {

    public static final String TAG = Logger.tagFor("SystemAlarmScheduler");
    public final Context appContext;

    public SystemAlarmScheduler(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public void schedule(WorkSpec... workSpecs) {
        for (WorkSpec workSpec : workSpecs) {
            Logger.get().debug(TAG, String.format("Scheduling work with workSpecId %s", workSpec.workSpecId));
            Intent intent = ServiceIntents.scheduleIntent(appContext, workSpec.workSpecId);
            appContext.startService(intent);
        }
    }

    @Override
    public void cancel(String workSpecId) {
        Intent intent = ServiceIntents.cancelIntent(appContext, workSpecId);
        appContext.startService(intent);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
