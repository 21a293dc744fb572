/*
 * When the device locale changes, calls AppUtils.updateLocale with the application context rather
 * than the receiver's short-lived one.
 */
package com.braverex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppUtils;

public class LocaleChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
       AppUtils.updateLocale(context.getApplicationContext());
    }
}
