/*
 * Runs periodic work when a network becomes connected or is connecting, and uses timestamps in
 * PreferenceStore to throttle it. A gap of more than a day since OlderDayTime sets runDayInterval
 * and restamps the day. Gaps of more than 12 or 6 hours since OlderTime set pushTasksShortTimer to
 * false or true, restamp it and start NetworkTimerProcessor. The preference writes run on the
 * application's executor, so they may land after onReceive returns. Every such broadcast also runs
 * the license check and may retry a failed weekly backup.
 */
package com.braverex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.braverex.core.AntiSpamApplication;
import com.braverex.core.NetworkTimerProcessor;
import com.braverex.license.BuyBMSActivity;

import unnamed.BackupPreferences;
import unnamed.BackupTask;
import unnamed.PreferenceStore;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        // With no active network nothing happens; the work runs only for a network that is
        // connected or connecting.
        NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
        if (nwInfo == null) {
            // There are no active networks.
        } else if (nwInfo.isConnectedOrConnecting()) {
            final PreferenceStore prefs = PreferenceStore
                    .getInstance(context);
            // A missing stamp reads as 0, so on the first run the gap equals the current time and
            // every interval below counts as passed.
            long olderTime = prefs.preferences.getLong("OlderTime", 0L);
            long currentDeltaTime = System.currentTimeMillis() - olderTime;

            long olderDayTime = prefs.preferences.getLong("OlderDayTime",
                    0L);
            long currentDeltaTimeDay = System.currentTimeMillis()
                    - olderDayTime;

            // 86400000 ms is 24 hours. The true value and the new stamp are written on the
            // executor, while false is written directly, so runDayInterval is true only after the
            // run that crossed the day boundary.
            if (currentDeltaTimeDay > 86400000) {
                ((AntiSpamApplication) context.getApplicationContext())
                        .getExecutor().execute(new Runnable() {

                            @Override
                            public void run() {
                                prefs.preferences.edit().putBoolean("runDayInterval",
                                        true).commit();
                                prefs.setDailyTime(System.currentTimeMillis());
                            }
                        });
            } else {
                prefs.preferences.edit().putBoolean("runDayInterval", false).commit();
            }

            // 43200000 ms is 12 hours and 21600000 ms is 6 hours. A 13-hour gap sets
            // pushTasksShortTimer to false, a 7-hour gap sets it to true, and a 5-hour gap changes
            // nothing and starts no service. Both branches restamp OlderTime, so the next run
            // measures from now.
            if (currentDeltaTime > 43200000) {
                ((AntiSpamApplication) context.getApplicationContext())
                        .getExecutor().execute(new Runnable() {

                            @Override
                            public void run() {
                                prefs.preferences.edit().putBoolean(
                                        "pushTasksShortTimer",
                                        false).commit();
                                prefs.preferences.edit().putLong("OlderTime",
                                        System.currentTimeMillis()).commit();
                            }
                        });

                // startService throws IllegalStateException when the app may not start a
                // background service. The exception is only printed, and the restamp queued above
                // still happens.
                try {
                    Intent comingIntent = new Intent(context,
                            NetworkTimerProcessor.class);
                    context.startService(comingIntent);
                } catch (IllegalStateException isex) {
                    isex.printStackTrace();
                }
            } else if (currentDeltaTime > 21600000) {
                ((AntiSpamApplication) context.getApplicationContext())
                        .getExecutor().execute(new Runnable() {

                            @Override
                            public void run() {
                                prefs.preferences.edit().putBoolean(
                                        "pushTasksShortTimer",
                                        true).commit();
                                prefs.preferences.edit().putLong("OlderTime",
                                        System.currentTimeMillis()).commit();
                            }
                        });
                try {
                    Intent comingIntent = new Intent(context,
                            NetworkTimerProcessor.class);
                    context.startService(comingIntent);
                } catch (IllegalStateException isex) {
                    isex.printStackTrace();
                }
            }

            // The license check runs on every connected broadcast, with no throttling.
            BuyBMSActivity.checkLicense(context);

            // A failed weekly backup is retried only when fewer than 4 failures are counted and
            // external storage is mounted. A missing success flag reads as success, so nothing is
            // retried before a backup result has been stored.
            if (!BackupPreferences.getInstance(context).preferences.getBoolean(
                    "weekly_backup_is_sucesss", true)
                    && BackupPreferences.getInstance(context).preferences.getInt(
                            "weekly_backup_count_fail", 0) < 4
                    && Environment.MEDIA_MOUNTED.equals(Environment
                            .getExternalStorageState())) {

                ((AntiSpamApplication) context.getApplicationContext())
                        .getExecutor().execute(new Runnable() {
                            
                            @Override
                            public void run() {
                                BackupPreferences.getInstance(context).preferences.edit().putBoolean(
                                        "SaveFileInSDCARD", true).commit();
                                BackupPreferences.getInstance(context).setWeeklyBackupSuccess(true);
                                new BackupTask(context).start(false);
                            }
                        });
            }
        }
    }
}
