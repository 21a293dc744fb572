package unnamed;

import android.content.SharedPreferences;

public final class PreferenceWriter {
    private PreferenceWriter() {
    }

    public static void write(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public static void write(SharedPreferences prefs, String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public static void write(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public static void put(SharedPreferences prefs, String key, boolean value) {
        write(prefs, key, value);
    }

    public static void put(SharedPreferences prefs, String key, int value) {
        write(prefs, key, value);
    }

    public static void put(SharedPreferences prefs, String key, String value) {
        write(prefs, key, value);
    }

    public static void putValue(SharedPreferences prefs, String key, boolean value) {
        write(prefs, key, value);
    }

    public static void putValue(SharedPreferences prefs, String key, int value) {
        write(prefs, key, value);
    }

    public static void putValue(SharedPreferences prefs, String key, String value) {
        write(prefs, key, value);
    }

    /** Starts a log message. */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /** Logs an exception after the message begun with newBuilder. */
    public static void logError(Exception e, StringBuilder message) {
        AppUtils.log(message.append(e).toString());
    }

    public static String joinPath(String dir, String name) {
        return dir + name;
    }

    public static String buildPath(StringBuilder dir, String separator, String name) {
        return dir.append(separator).append(name).toString();
    }
}
