package unnamed;

import android.content.Context;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.braverex.antispam.UpdateBrandNameBank;

public final class SchedulerUtils {
    /** Fetches the brand-name bank from the server in the background. */
    public static void schedule(Context context) {
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(UpdateBrandNameBank.class));
    }
}
