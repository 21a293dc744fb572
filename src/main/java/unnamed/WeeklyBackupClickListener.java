/*
 * Handles the confirm click of the weekly backup dialog. It saves the chosen weekday and time,
 * shows them on the owning fragment's buttons, and computes the next alarm time. It then replaces
 * any earlier alarm with a weekly repeating one that starts BackupScheduleService. The weekday
 * comes from the static BackupFragment.selectedWeekday, and today's weekday is used and stored
 * when getWeekdayName returns an empty name. The time is read from preferences as minutes since
 * midnight and falls back to the current time when unset. The alarm time is also stored through
 * setNextAutoBackupTime, and the dialog is dismissed last.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;

import com.braverex.backup.BackupScheduleService;

import java.util.Calendar;

public class WeeklyBackupClickListener implements View.OnClickListener {

    public final BackupFragment.MonthlyCheckListener dialogOwner;
    public final AlertDialog dialog;

    public WeeklyBackupClickListener(BackupFragment.MonthlyCheckListener dialogOwner, AlertDialog dialog) {
        this.dialogOwner = dialogOwner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // This is compared below with Calendar.DAY_OF_WEEK, so it uses that 1 (Sunday) to 7
        // (Saturday) scale.
        int nweeklyday = BackupFragment.selectedWeekday;

        BackupPreferences backupPreferences = BackupPreferences.getInstance(this.dialogOwner.fragment.getContext());
        PreferenceWriter.write(backupPreferences.prefs, "backupday", nweeklyday);

        Calendar calendar = Calendar.getInstance();
        String strweeklyday = this.dialogOwner.fragment.getWeekdayName(nweeklyday);
        if (strweeklyday.length() == 0) {
            strweeklyday = this.dialogOwner.fragment.getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK));
            nweeklyday = calendar.get(Calendar.DAY_OF_WEEK);
            PreferenceWriter.write(backupPreferences.prefs, "backupday", nweeklyday);
        }
        String nextSMSTimeText;
        // stored value is minutes since midnight, -1 when not set
        int nHour = backupPreferences.prefs.getInt("SchedulerBackupWeeklyHour", -1);
        // Splits minutes since midnight: 870 gives nMinute 30 and nHour 14. The -1 default gives
        // nMinute -1 and nHour 0, which the check below catches.
        int nMinute = nHour % 60;
        nHour = nHour / 60;
        if (nMinute < 0 || nHour < 0) {
            // When unset, stores the current time as minutes since midnight (14:05 stores 845),
            // then reuses that hour and minute for the alarm.
            nHour = calendar.get(Calendar.HOUR_OF_DAY) * 60;
            nHour += calendar.get(Calendar.MINUTE);
            PreferenceWriter.write(backupPreferences.prefs, "SchedulerBackupWeeklyHour", nHour);
            this.dialogOwner.fragment.weeklyHourButton.setText(BackupFragment.formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
            nextSMSTimeText = BackupFragment.formatTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            backupPreferences.prefs.edit().putString("textview_backup_weekly_hour",
                    nextSMSTimeText).commit();
            nHour = calendar.get(Calendar.HOUR_OF_DAY);
            nMinute = calendar.get(Calendar.MINUTE);
        } else {
            this.dialogOwner.fragment.weeklyHourButton.setText(BackupFragment.formatTime(nHour, nMinute));
            nextSMSTimeText = BackupFragment.formatTime(nHour, nMinute);
            PreferenceWriter.write(backupPreferences.prefs, "textview_backup_weekly_hour",
                    nextSMSTimeText);
        }
        this.dialogOwner.fragment.weeklyDayButton.setText(strweeklyday);
        backupPreferences.prefs.edit().putString("textview_backup_weekly_day",
                strweeklyday).commit();

        Calendar alarmCalendar;
        Calendar currentCalendar = Calendar.getInstance();
        int nToDay = currentCalendar.get(Calendar.DAY_OF_WEEK);            // today
        int nCurrentMonthDay = currentCalendar.get(Calendar.DAY_OF_MONTH);    // today
        int nAlarmDayOfMonth;
        // For an earlier weekday, jumps to next week's. With today Friday (6) the 9th and Monday
        // (2) chosen, (2-1)+(7-5)+9 = 12, three days later.
        if (nToDay > nweeklyday) {
            nAlarmDayOfMonth = nweeklyday - 1;
            nAlarmDayOfMonth = (nAlarmDayOfMonth + (7 - (nToDay - 1))) + nCurrentMonthDay;
        } else if (nToDay < nweeklyday) {
            // For a later weekday this week, choosing Tuesday (3) on Sunday (1) the 9th gives 9+2
            // = 11.
            nAlarmDayOfMonth = nweeklyday - nToDay;
            nAlarmDayOfMonth += nCurrentMonthDay;
        } else if (nToDay == nweeklyday) {
            alarmCalendar = Calendar.getInstance();
            alarmCalendar.set(Calendar.DAY_OF_MONTH, nCurrentMonthDay);
            alarmCalendar.set(Calendar.HOUR, nHour);
            if (nHour < 12) {
                alarmCalendar.set(Calendar.HOUR, nHour);
                alarmCalendar.set(Calendar.AM_PM, Calendar.AM);
            } else {
                alarmCalendar.set(Calendar.HOUR, nHour - 12);
                alarmCalendar.set(Calendar.AM_PM, Calendar.PM);
            }
            alarmCalendar.set(Calendar.MINUTE, nMinute);
            alarmCalendar.set(Calendar.SECOND, 0);

            long cur = System.currentTimeMillis();
            if (cur > alarmCalendar.getTimeInMillis()) {
                nAlarmDayOfMonth = nCurrentMonthDay + 7;
            } else {
                nAlarmDayOfMonth = nCurrentMonthDay;
            }
        } else {
            nAlarmDayOfMonth = 0;
        }

        alarmCalendar = Calendar.getInstance();
        // Day values past the month's end roll into the next month because Calendar is lenient by
        // default, so day 33 in a 31-day month becomes the 2nd.
        alarmCalendar.set(Calendar.DAY_OF_MONTH, nAlarmDayOfMonth);
        // HOUR takes 0 to 11 alongside AM_PM, so hour 14 is set as 2 PM.
        if (nHour < 12) {
            alarmCalendar.set(Calendar.HOUR, nHour);
            alarmCalendar.set(Calendar.AM_PM, Calendar.AM);
        } else {
            alarmCalendar.set(Calendar.HOUR, nHour - 12);
            alarmCalendar.set(Calendar.AM_PM, Calendar.PM);
        }
        alarmCalendar.set(Calendar.MINUTE, nMinute);
        alarmCalendar.set(Calendar.SECOND, 0);
        long alarmTime = alarmCalendar.getTimeInMillis();
        backupPreferences.setNextAutoBackupTime(alarmTime);
        backupPreferences.setWeeklySmsBackup(true);

        // 1. Create the PendingIntent
        PendingIntent pendingIntent;
        Intent intent = new Intent(this.dialogOwner.fragment.getContext().getApplicationContext(),
                BackupScheduleService.class);
        // Uses request code 0 and no flags, so every click builds a matching PendingIntent. That
        // lets cancel remove the previous alarm before the new one is set.
        pendingIntent = PendingIntent.getService(this.dialogOwner.fragment.getContext().getApplicationContext(), 0, intent, 0);
        AlarmManager alarmManager;

        // 2. Create the AlarmManager
        alarmManager = (AlarmManager) this.dialogOwner.fragment.getContext().getApplicationContext().getSystemService(
                Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // Wakes the device at alarmTime, then fires again every seven days.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, 7 * DateUtils.DAY_IN_MILLIS, pendingIntent);

        this.dialogOwner.fragment.scheduleLayout.setVisibility(View.VISIBLE);
        this.dialog.dismiss();
    }
}
