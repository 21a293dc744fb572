/*
 * After boot, runs StartupChecker.check and then moves the stored "restart" preference from 1 to
 * 2.
 */
package com.braverex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.PreferenceStore;
import unnamed.PreferenceWriter;
import unnamed.PrefsBase;
import unnamed.StartupChecker;

public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        StartupChecker.check();

        final PrefsBase prefs = PreferenceStore.getInstance(context);
        // A missing key reads as 0, so only a stored 1 is changed and every other value stays as
        // it is.
        int restart = prefs.preferences.getInt("restart", 0);
        if (restart == 1) {
            PreferenceWriter.write(prefs.preferences, "restart", 2);
        }
    }
}
