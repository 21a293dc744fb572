package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's settings: the default SharedPreferences, which the provider's sharePreference path reads. */
public class PrefsBase {
    public final SharedPreferences prefs;
    /** The same object as prefs, under the names other callers use. */
    public final SharedPreferences preferences;
    public final SharedPreferences sharedPreferences;

    public PrefsBase(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        preferences = prefs;
        sharedPreferences = prefs;
    }
}
