package unnamed;

import android.content.Context;

public final class NavigationUtils {
    private NavigationUtils() {
    }

    /** Whether protection is switched on: the account has been activated. */
    public static boolean isEnabled(Context context, boolean defValue) {
        return PreferenceStore.getInstance(context).isAccountActive(defValue);
    }
}
