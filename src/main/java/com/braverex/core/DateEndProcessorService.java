/*
 * Runs one pass of account and backup housekeeping each time the service handles an intent,
 * keeping all of its state in PreferenceStore and the static AppUtils.remainingDays. It first
 * moves the stored server timer forward by one day. Then, if an end date is stored, it works out
 * whether the account has expired, extends an eligible trial, or counts the days left and picks a
 * renewal popup band from that count. A separate Viettel rule may add another 30 days. Finally it
 * clears the backup-due state and posts a backup reminder notification when the last backup is
 * more than 30 days old.
 */
package com.braverex.core;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.braverex.android.antispam.R;
import com.braverex.license.GiaHanBMSPopupActivity;
import com.braverex.ui.activity.BMSActivity;

import java.util.Calendar;

import unnamed.AppUtils;
import unnamed.NotificationBuilder;
import unnamed.PreferenceStore;

public class DateEndProcessorService extends IntentService {
    /**
     * The string passed to super names the IntentService worker thread; onHandleIntent runs on
     * that thread, one intent at a time.
     */
    public DateEndProcessorService() {
        super("DateEndProcesserService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        PreferenceStore ps = PreferenceStore.getInstance(getApplicationContext());
        long now = Calendar.getInstance().getTimeInMillis();

        // Move the server timer forward by one day
        long timeServer = ps.prefs.getLong("timer server", now);
        // 86,400,000 ms is one day. With no stored "timer server" value the default is the current
        // time, so the first run stores now plus one day.
        timeServer += 86400000L;
        ps.setTimerServer(timeServer);

        // The clock is read again after the preference write, so the expiry checks below use the
        // current time.
        now = Calendar.getInstance().getTimeInMillis();

        //is trial
        boolean isTrial = (ps.getRegisterType(0) == 3) ? true : false;

        // Handle for non-renew account
        if (ps.getEndDate(-1) != -1) {
            // The branch runs when the end date has passed or when the "User_dang_ky_voi_so_khac"
            // flag is set. The flag forces the expired path even when days remain.
            if ((now > ps.getEndDate(0)) || ps.prefs.getBoolean("User_dang_ky_voi_so_khac", false)) {

                // Account is expired: a trial that may be renewed gets another 30 days
                boolean canExtendTrial = isTrial && ps.isRenewAllowed(false);

                // Only register type 3 (isTrial) with renewal allowed is extended. 2,592,000,000
                // ms is 30 × 86,400,000, so 30 days are added to the stored end date itself, not
                // to the current time.
                if (canExtendTrial) {
                    ps.setEndDate(ps.getEndDate(0) + 2592000000L);
                    AppUtils.remainingDays = 30L;
                    ps.setRenewing(false);
                } else {
                    // When the trial cannot be extended, the account is marked as renewing, the
                    // check time is stamped and the day count drops to 0.
                    ps.setRenewing(true);
                    ps.setLastCheckTime(System.currentTimeMillis());
                    AppUtils.remainingDays = 0;
                }
            } else {
                ps.setRenewing(false);
                // Integer division truncates, so any part day left over counts as one more day.
                // For example, 2.5 days left gives 2, then 3. Under one day left gives 0 and stays
                // 0.
                AppUtils.remainingDays = (ps.getEndDate(0) - now)
                        / 86400000L;
                if (AppUtils.remainingDays != 0) {
                    AppUtils.remainingDays += 1;
                }

                // Popups are only handled for an active account that has both a stored phone
                // number and an MD5Pass value. Otherwise no popup flags are touched.
                if (ps.isAccountActive(false)
                        && ps.prefs.getString("HavePhoneNumber", "").length() > 0
                        && ps.prefs.getString("MD5Pass", "").length() > 0) {
                    // The first matching band wins, so the effective bands are under 7, 7–9,
                    // 10–20, 21–25 and 26–30 days, with everything above 30 resetting the flags.
                    // Under 7 days clears the popup, SMS-renew and paid flags.
                    if (AppUtils.remainingDays < 7L) {
                        ps.setPopupShown(false);
                        ps.setSmsRenew(false);
                        ps.setPaid(false);
                    } else if ((AppUtils.remainingDays >= 7L)
                            && (AppUtils.remainingDays < 10L)) {
                        // Init
                        if (!ps.isSmsRenew(false)) {
                            // smsRenew is true in the 7–9 and 21–25 bands and false in the 10–20
                            // band. Each change of band flips it and clears popupShown, so the
                            // popup can show once per band. For example, after showing at 12 days,
                            // reaching 9 days flips smsRenew to true and the popup shows again.
                            ps.setSmsRenew(true);
                            ps.setPopupShown(false);
                        }

                        // Start
                        if (!ps.isPopupShown(false) && !ps.isPopupBlocked(false)) {
                            // NEW_TASK is needed to start an activity from a service context.
                            // popupShown stops a repeat within the same band, and isPopupBlocked
                            // suppresses the popup entirely.
                            Intent actIntent = new Intent(getApplicationContext(), GiaHanBMSPopupActivity.class);
                            actIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            actIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(actIntent);
                            ps.setPopupShown(true);
                        }
                    } else if ((AppUtils.remainingDays >= 10L)
                            && (AppUtils.remainingDays <= 20L)) {
                        // When the count enters 10–20 from the 7–9 or 21–25 band, smsRenew is
                        // cleared and the popup is armed again.
                        if (ps.isSmsRenew(false)) {
                            ps.setSmsRenew(false);
                            ps.setPopupShown(false);
                        }

                        if (!ps.isPopupShown(false) && !ps.isPopupBlocked(false)) {
                            Intent actIntent = new Intent(getApplicationContext(), GiaHanBMSPopupActivity.class);
                            actIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            actIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(actIntent);
                            ps.setPopupShown(true);
                        }
                    } else if (
                            (AppUtils.remainingDays >= 20L) &&
                                    (AppUtils.remainingDays <= 25L)
                            ) {
                        // In 21–25, smsRenew is set once again. This also clears popupShown when
                        // arriving from 26–30, where the popup was already shown.
                        if (!ps.isSmsRenew(false)) {
                            ps.setSmsRenew(true);
                            ps.setPopupShown(false);
                        }

                        if (!ps.isPopupShown(false) && !ps.isPopupBlocked(false)) {
                            Intent actIntent = new Intent(getApplicationContext(), GiaHanBMSPopupActivity.class);
                            actIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            actIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(actIntent);
                            ps.setPopupShown(true);
                        }
                    } else if (
                            (AppUtils.remainingDays >= 25L) &&
                                    (AppUtils.remainingDays <= 30L)
                            ) {

                        // This band does not change smsRenew. Arriving from above 30, where
                        // popupShown was reset, lets the popup show once.
                        if (!ps.isPopupShown(false) && !ps.isPopupBlocked(false)) {
                            Intent actIntent = new Intent(getApplicationContext(), GiaHanBMSPopupActivity.class);
                            actIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            actIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(actIntent);
                            ps.setPopupShown(true);
                        }
                    } else {
                        // Reached only when more than 30 days remain. All three flags are reset so
                        // that the lower bands start fresh.
                        ps.setPopupShown(false);
                        ps.setSmsRenew(false);
                        ps.setPaid(false);
                    }
                }
            }


            // This check runs whether or not the account expired above, as long as an end date is
            // stored.
            if (ps.isViettelRenew(false)) {
                // Dieu kien gia han tai khoan khi su dung VIETTEL
                long dateRenew = ps.prefs.getLong("VIETTEL_SMS_DATE_RENEW", 0);

                // The default stored date is 0, so the first check always passes. After that,
                // another 30 days are added to the end date and to the day count only when more
                // than 30 days have passed since the recorded renewal time.
                if ((now - dateRenew) > 2592000000L) {
                    ps.prefs.edit().putLong("VIETTEL_SMS_DATE_RENEW", now)
                            .commit();
                    ps.setEndDate(ps.getEndDate(0) + 2592000000L);
                    AppUtils.remainingDays += 30L;
                    ps.setRenewing(false);
                }
            }
        }

        // Check dieu kien backup du lieu dinh ky
        if (ps.isBackupDue(false)) {
            // The renewing state is cleared whenever a backup is due, even if the expiry logic
            // above just set it.
            ps.setBackupDue(true);
            ps.setRenewing(false);
        }

        // Remind the user to back up when the last backup is older than 30 days
        long now1 = System.currentTimeMillis();
        // The missing-key default is the current time, which gives a difference of about 0. A
        // reminder therefore needs "last_time_backup" to have been stored earlier.
        long timeBackup = now1 - ps.prefs.getLong("last_time_backup", System.currentTimeMillis());
        if (timeBackup > 2592000000L) {
            Intent intent1 = new Intent(
                    getApplicationContext(), BMSActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CANCEL_CURRENT replaces any earlier PendingIntent for the same request code 0, so
            // the reminder always opens BMSActivity with the latest intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent1, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
            // Sets the CAN_SHOW_BACKUP preference together with the reminder notification.
            ps.prefs.edit().putBoolean("CAN_SHOW_BACKUP", true).commit();
            Notification notify;
            // Both branches build the same title and text. Only Lollipop and later also set
            // minimum priority, the silent channel id and auto-cancel on the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NotificationBuilder builder = new NotificationBuilder(
                        getApplicationContext());
                builder.setContentTitle(getString(R.string.title));
                builder.setContentText(getString(R.string.backup_remind));
                builder.notification.icon = R.drawable.ic_notify_small;
                builder.priority = Notification.PRIORITY_MIN;
                builder.channelId = "bms_notification_channel_silent";
                builder.setAutoCancel(true);
                builder.contentIntent = pendingIntent;
                notify = builder.build();

            } else {
                NotificationBuilder builder = new NotificationBuilder(
                        getApplicationContext());
                builder.setContentTitle(getString(R.string.title));
                builder.setContentText(getString(R.string.backup_remind));
                builder.notification.icon = R.drawable.ic_notify_small;
                builder.contentIntent = pendingIntent;
                notify = builder.build();

            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // VISIBILITY_SECRET keeps the reminder off the secure lock screen.
                notify.visibility = Notification.VISIBILITY_SECRET;
            }
            // The custom RemoteViews becomes the content view, repeating the title and reminder
            // text with a different icon.
            RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notify);
            remoteViews.setImageViewResource(R.id.imagenotify, R.drawable.icon_bms_notify);
            remoteViews.setTextViewText(R.id.texttitnotify, getString(R.string.title));
            remoteViews.setTextViewText(R.id.textnotify, getString(R.string.backup_remind));
            notify.contentView = remoteViews;

            // Auto-cancel and the content intent are set directly on the Notification so they
            // apply in both builder branches.
            notify.flags |= Notification.FLAG_AUTO_CANCEL;
            notify.contentIntent = pendingIntent;
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                // The fixed id 1411 means a new reminder replaces any earlier one instead of
                // stacking.
                nm.notify(1411, notify);
            }
            // Records the reminder time through setLastBackupTime once the notification has been
            // posted.
            ps.setLastBackupTime(System.currentTimeMillis());
        }

    }
}
