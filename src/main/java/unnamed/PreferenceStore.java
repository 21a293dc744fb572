package unnamed;

import android.content.Context;

public class PreferenceStore extends PrefsBase {
    public static PreferenceStore instance;

    public PreferenceStore(Context context) {
        super(context);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public int getBlockType() {
        return prefs.getInt("blocktype", 0);
    }
}
