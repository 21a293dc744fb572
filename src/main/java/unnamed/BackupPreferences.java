/*
 * Reads and writes backup flags in a shared preferences store inherited from PrefsBase, through
 * one lazily created instance per process. Getters supply their own defaults when a key is absent,
 * and two of them take that default from the caller. Most setters go through
 * PreferenceWriter.write, while the next auto-backup time is committed directly on an editor.
 */
package unnamed;

import android.content.Context;

public class BackupPreferences extends PrefsBase {
    /**
     * Filled by initialize or getInstance and stays null until one of them runs.
     */
    public static BackupPreferences instance;

    public BackupPreferences(Context context) {
        super(context);
    }

    public boolean isBackupMergeData() {
        return prefs.getBoolean("backup_mergedata", true);
    }

    public void setBackupMergeData(boolean backupMergeData) {
        PreferenceWriter.write(prefs, "backup_mergedata", backupMergeData);
    }

    public boolean isBackupContact() {
        return prefs.getBoolean("backup_contact", false);
    }

    public boolean isBackupCallLog() {
        return prefs.getBoolean("backup_callog", false);
    }

    public boolean isBackupSms() {
        return prefs.getBoolean("backup_sms", false);
    }

    public void setNextAutoBackupTime(long nextAutoBackupTime) {
        prefs.edit().putLong("nextTimeAutoBackupWeekly", nextAutoBackupTime).commit();
    }

    public boolean isWeeklySmsBackup() {
        return prefs.getBoolean("weekly_SMS_backup", false);
    }

    public void setWeeklySmsBackup(boolean weeklySmsBackup) {
        PreferenceWriter.write(prefs, "weekly_SMS_backup", weeklySmsBackup);
    }

    /**
     * Returns valueDf when the key has never been stored, so each caller decides the default.
     */
    public boolean isSaveFileInSdcard(boolean valueDf) {
        return prefs.getBoolean("SaveFileInSDCARD", valueDf);
    }

    public boolean isSaveFileInServer(boolean valueDf) {
        return prefs.getBoolean("SaveFileInServer", valueDf);
    }

    /**
     * Stores the outcome, and on failure also raises the stored fail counter by one, e.g. 2
     * becomes 3, starting from 0 if absent. A success leaves the counter untouched, so resetting
     * it needs setWeeklyBackupFailCount.
     */
    public void setWeeklyBackupSuccess(boolean isBackupSuccess) {
        PreferenceWriter.write(prefs, "weekly_backup_is_sucesss", isBackupSuccess);
        if (!isBackupSuccess) {
            int count = prefs.getInt("weekly_backup_count_fail", 0);
            PreferenceWriter.write(prefs, "weekly_backup_count_fail", ++count);
        }
    }

    public void setWeeklyBackupFailCount(int weeklyBackupFailCount) {
        PreferenceWriter.write(prefs, "weekly_backup_count_fail", weeklyBackupFailCount);
    }

    /** The weekly backup's time, in minutes since midnight. */
    public void setSchedulerBackupWeeklyHour(int minutes) {
        PreferenceWriter.write(prefs, "SchedulerBackupWeeklyHour", minutes);
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new BackupPreferences(context);
        }
    }

    /**
     * Both methods are synchronized on the class, so concurrent first calls create a single
     * instance, and later calls ignore the context they pass.
     */
    public static synchronized BackupPreferences getInstance(Context context) {
        if (instance == null) {
            initialize(context);
        }
        return instance;
    }
}
