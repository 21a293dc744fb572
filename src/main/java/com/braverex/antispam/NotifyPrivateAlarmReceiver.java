/*
 * Forwards a broadcast to TimeBlockedNotifyActivity. It copies the rule name from the "Rule's
 * mName" extra into the same extra of the new intent, and sends an empty string when the broadcast
 * carries none.
 */
package com.braverex.antispam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braverex.antispam.ui.TimeBlockedNotifyActivity;

import unnamed.AppUtils;
import unnamed.PreferenceStore;

public class NotifyPrivateAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (PreferenceStore.of(context).isLogEnabled(false)) {
            AppUtils.log("LOG::NotifyPrivateAlarmReceiver::onReceive()");
        }
        String name = intent.getStringExtra("Rule's mName");
        if (name == null) {
            name = "";
        }
        Intent res = new Intent(context.getApplicationContext(),
                TimeBlockedNotifyActivity.class);
        res.putExtra("Rule's mName", name);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        res.setFlags(Intent.FLAG_FROM_BACKGROUND | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(res);
    }
}
