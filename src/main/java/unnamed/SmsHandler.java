package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Patterns;

import com.braverex.core.NetworkTimerProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/** What SmsReceiver does with an SMS once it is judged. */
public final class SmsHandler {
    /** Diary kind of an SMS record (1 is a call, as in StartupChecker.reportBlock). */
    public static final int ITEM_SMS = 2;

    public static String lastSender;
    public static String lastBody;
    public static long lastTime;
    public static boolean handled;

    private SmsHandler() {
    }

    /** The web addresses of the body, each as its host followed by "/" where a path follows. */
    public static List<String> parseLinkHosts(String body) {
        List<String> hosts = new ArrayList<>();
        Matcher m = Patterns.WEB_URL.matcher(body);
        while (m.find()) {
            String link = m.group().replaceFirst("^[A-Za-z]+://", "");
            int slash = link.indexOf('/');
            hosts.add(slash < 0 ? link : link.substring(0, slash + 1));
        }
        return hosts;
    }

    /** Queues the verdict for the server's spam report: an SMS (1), its code and sender. */
    public static void recordSms(Context context, int code, String phone, String body) {
        AntiSpamDatabaseHelper.getInstance(context).logEvent(1, code, phone);
    }

    /** False for the messages that are never filtered: those from the user's own number. */
    public static boolean isTrusted(Context context, String phone, String body) {
        String own = PreferenceStore.getInstance(context).prefs.getString("HavePhoneNumber", "");
        return !SpamSyncer.matches(own, phone, false);
    }

    /** The sender is on the SMS blacklist by its full number. */
    public static boolean isBlocked(Context context, String phone, String body) {
        return new SpamSyncer().inBlacklist(context, phone, 0x01, false);
    }

    /** Judges the content: 2 for a blocked word, otherwise -1. */
    public static int resolveAction(Context context, String body, String phone, boolean inContacts) {
        return AntiSpamDatabaseHelper.getInstance(context).isBlockedText(body) ? 2 : -1;
    }

    /** A blocked WAP push: its notification is removed like a blocked SMS's. */
    public static void handleWapPush(Context context, Intent intent) {
        SpamBlockState.cancelPending = true;
    }

    /** Keeps a blocked SMS in the spam diary and has its notification removed. */
    public static void storeSms(int code, Context context, Intent intent, String body, String sender) {
        SpamRecord.SpamRecordBuilder record = new SpamRecord.SpamRecordBuilder(ITEM_SMS, sender,
                System.currentTimeMillis());
        record.body = body;
        record.blockType = code;
        AntiSpamDatabaseHelper.getInstance(context).addRecord(record.build());
        SpamBlockState.cancelPending = true;
        NetworkTimerProcessor.pendingReportCount++;
    }
}
