package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.braverex.antispam.UpdateBrandNameBank;

public final class SchedulerUtils {
    /** A view shown over the screen during a call; CallReceiver removes it when the call ends. */
    public static View overlayView;

    private SchedulerUtils() {
    }

    /** Fetches the brand-name bank from the server in the background. */
    public static void schedule(Context context) {
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(UpdateBrandNameBank.class));
    }

    /** After a call from a number the user does not know, asks what that number is. */
    public static void handleNewCall(Context context, String number, int type, long duration) {
        if (type != CallLog.Calls.OUTGOING_TYPE && !new SpamSyncer().isKnownNumber(context, number)) {
            try {
                context.startActivity(new Intent().setClassName(context,
                        "com.braverex.antispam.call.SelectSpamTypeActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (RuntimeException e) {
                AppUtils.logError(e.toString());
            }
        }
    }

    /** Tells the readers of the app's call list (the provider's call_log path) that it changed. */
    public static void scheduleCheck(Context context) {
        context.getContentResolver().notifyChange(Uri.parse("content://com.braverex.antispam.provider/call_log"), null);
    }
}
