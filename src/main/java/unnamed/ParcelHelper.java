package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.braverex.android.antispam.R;
import com.braverex.core.AntiSpamApplication;

/**
 * The app's hidden server addresses are empty literals whose text is gone. For such an empty
 * argument the decoder gives the one setting "server_url"; any other text comes back unchanged.
 */
public final class ParcelHelper {
    private ParcelHelper() {
    }

    public static String decode(String text) {
        if (text == null || !text.isEmpty()) {
            return text;
        }
        return PreferenceManager.getDefaultSharedPreferences(AntiSpamApplication.appContext)
                .getString("server_url", AntiSpamApplication.appContext.getString(R.string.server_url));
    }

    /** Runs the account check (NetworkAccountChecker) in the background; its codes go to the handler. */
    public static void checkUser(Activity activity, Handler handler) {
        ((AntiSpamApplication) activity.getApplication()).getExecutor().execute(new NetworkAccountChecker(
                PreferenceStore.getInstance(activity), activity.getApplicationContext(), handler));
    }

    public static void recheckUser(Activity activity, Handler handler) {
        checkUser(activity, handler);
    }
}
