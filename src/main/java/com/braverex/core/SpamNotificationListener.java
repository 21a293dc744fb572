/*
 * Listens to posted notifications and cancels one from the default SMS app when the shared
 * SpamBlockState.cancelPending flag is set. Binding and unbinding store
 * NOTIFICATION_LISTENER_STARTED, which NetworkTimerProcessor reads when reporting service status.
 */
package com.braverex.core;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import unnamed.AppUtils;
import unnamed.PreferenceStore;
import unnamed.PreferenceWriter;
import unnamed.SpamBlockState;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SpamNotificationListener extends NotificationListenerService {

    @Override
    public IBinder onBind(Intent intent) {
        // Sets the started flag before the framework binds.
        PreferenceStore s = PreferenceStore.getInstance(getApplicationContext());
        PreferenceWriter.put(s.prefs, "NOTIFICATION_LISTENER_STARTED", true);
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        // Skip null and ongoing notifications and those of this app and its sibling apps
        boolean exceptionCase = true;
        // A notification is eligible only if it is non-null, not ongoing, and from a non-empty
        // package other than this app and the two listed packages.
        if (notification != null) {
            if ((!notification.isOngoing())) {
                String pkgName = notification.getPackageName();
                if (pkgName != null) {
                    if (pkgName.length() > 0) {
                        if (!(pkgName.equals(getPackageName()) ||
                                pkgName.equals("com.braverex.bpb.main") ||
                                pkgName.equals("com.braverex.android.bcleaner"))) {
                            exceptionCase = false;
                        }
                    }
                }
            }
        }

        if (!exceptionCase && SpamBlockState.cancelPending) {
            String defaultSmsPackage = AppUtils.getDefaultSmsPackage(this);
            // The flag is cleared and the notification cancelled only for the default SMS package,
            // or for any package when that package is reported as the string "null". Other
            // packages return early and leave the flag set.
            if (defaultSmsPackage != null && ((notification.getPackageName().equals(defaultSmsPackage)) || defaultSmsPackage.equals("null"))) {
                SpamBlockState.cancelPending = false;
            } else {
                return;
            }
            // cancel notification
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String key = notification.getKey();
                cancelNotification(key);
            } else {
                String pkgName = notification.getPackageName();
                int id = notification.getId();
                String tag = notification.getTag();
                cancelNotification(pkgName, tag, id);
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clears the started flag when the framework unbinds the listener.
        PreferenceStore s = PreferenceStore.getInstance(getApplicationContext());
        PreferenceWriter.put(s.prefs, "NOTIFICATION_LISTENER_STARTED", false);
        return super.onUnbind(intent);
    }
}
