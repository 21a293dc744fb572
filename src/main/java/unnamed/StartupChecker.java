package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.braverex.antispam.NotifyPrivateAlarmReceiver;
import com.braverex.core.AntiSpamApplication;

import java.util.Calendar;

public final class StartupChecker {
    private StartupChecker() {
    }

    /** True for the numbers never filtered: the ones the phone verification expects. */
    public static boolean isBlockedByRule(Context context, String phone, String body) {
        return !TextUtils.isEmpty(phone)
                && PreferenceStore.getInstance(context).getVerifyPhoneNumbers("").equals(phone);
    }

    /** The sender matches a number prefix ("0912*") on the SMS blacklist. */
    public static boolean isBlockedSms(Context context, String phone, String body) {
        return new SpamSyncer().inBlacklist(context, phone, 0x01, true);
    }

    /**
     * Tells the user, when the rule's window ends, that the rule blocked a call (kind 1) or an SMS
     * (kind 2): an alarm for NotifyPrivateAlarmReceiver with the rule's name.
     */
    public static void reportBlock(Context context, int kind, BlockRule rule) {
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, rule.endMinute / 60);
        end.set(Calendar.MINUTE, rule.endMinute % 60);
        end.set(Calendar.SECOND, 0);
        if (end.getTimeInMillis() <= System.currentTimeMillis()) {
            end.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent = new Intent(context, NotifyPrivateAlarmReceiver.class).putExtra("Rule's mName", rule.name);
        PendingIntent pi = PendingIntent.getBroadcast(context, kind, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .set(AlarmManager.RTC_WAKEUP, end.getTimeInMillis(), pi);
    }

    /** At boot and on the main screen: the timers the app runs on are set (alarms do not outlive a reboot). */
    public static void check() {
        AppUtils.scheduleTasks(AntiSpamApplication.appContext);
    }

    public static void runChecks() {
        check();
    }
}
