package unnamed;

import android.content.Context;

import com.braverex.ui.activity.BMSActivity;

public final class NavigationUtils {
    private NavigationUtils() {
    }

    /** Whether protection is switched on: the account has been activated. */
    public static boolean isEnabled(Context context, boolean defValue) {
        return PreferenceStore.getInstance(context).isAccountActive(defValue);
    }

    /** The main screen is opened on a panel by its launch extras: it runs in that state (1, as when handed the account). */
    public static void openScreen(BMSActivity activity, int state) {
        activity.prefs.setRunState(state);
    }

    /** The screen came on: the licence's days left are counted anew. */
    public static void refresh(Context context) {
        AppUtils.refreshLicense(context);
    }
}
