package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The in-memory copy of the lists and time rules that the receivers test against. The settings
 * screens and the provider call the sync methods after a change; the copy is loaded on first use.
 */
public class SpamSyncer {
    /** Blacklist entries: number and type bits (0x01 SMS, 0x02 call). */
    public static List<String[]> blacklist;
    public static List<String> whitelist;
    public static List<BlockRule> rules;

    public void syncBlacklist(Context context) {
        List<String[]> list = new ArrayList<>();
        try (Cursor c = db(context).query("spam_black_list", new String[]{"phone", "type_block"},
                null, null, null, null, null)) {
            while (c.moveToNext()) {
                list.add(new String[]{c.getString(0), c.getString(1)});
            }
        }
        blacklist = list;
    }

    public void syncWhitelist(Context context) {
        List<String> list = new ArrayList<>();
        try (Cursor c = db(context).query("spam_white_list", new String[]{"phone"},
                null, null, null, null, null)) {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        }
        whitelist = list;
    }

    public void syncTimeBlock(Context context) {
        List<BlockRule> list = new ArrayList<>();
        try (Cursor c = db(context).query("spam_time_block",
                new String[]{"name_rule", "type_block", "day_block", "time_start", "time_end"},
                null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                list.add(new BlockRule(c.getString(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4)));
            }
        }
        rules = list;
    }

    /** Loads whatever part of the copy was never loaded. */
    void ensureLoaded(Context context) {
        if (blacklist == null) {
            syncBlacklist(context);
        }
        if (whitelist == null) {
            syncWhitelist(context);
        }
        if (rules == null) {
            syncTimeBlock(context);
        }
    }

    private static SQLiteDatabase db(Context context) {
        return AntiSpamDatabaseHelper.getInstance(context).getReadableDatabase();
    }

    /**
     * Whether a list entry names the number: an entry ending in "*" is a prefix and matches only
     * when prefix is asked for; any other entry is the same number or sender name.
     */
    static boolean matches(String entry, String number, boolean prefix) {
        if (TextUtils.isEmpty(entry) || number == null) {
            return false;
        }
        if (entry.endsWith("*")) {
            return prefix && number.startsWith(entry.substring(0, entry.length() - 1));
        }
        return !prefix && (entry.equalsIgnoreCase(number) || PhoneNumberUtils.compare(entry, number));
    }

    /** The number is on the blacklist for the kind (0x01 SMS, 0x02 call). */
    boolean inBlacklist(Context context, String number, int kind, boolean prefix) {
        ensureLoaded(context);
        for (String[] entry : blacklist) {
            if (entry[1] != null && (Integer.parseInt(entry[1]) & kind) != 0 && matches(entry[0], number, prefix)) {
                return true;
            }
        }
        return false;
    }

    private boolean inWhitelist(Context context, String number, boolean prefix) {
        ensureLoaded(context);
        for (String entry : whitelist) {
            if (matches(entry, number, prefix)) {
                return true;
            }
        }
        return false;
    }

    /** True when the number is on the whitelist: it is never blocked. */
    public boolean isWhitelisted(Context context, String number) {
        return inWhitelist(context, number, false);
    }

    /** True when a whitelisted prefix ("1900*") covers the number: it is never blocked. */
    public boolean isPrefixWhitelisted(Context context, String number) {
        return inWhitelist(context, number, true);
    }

    /** True for a known number: a contact, or one the user has called or answered. */
    public boolean isKnownNumber(Context context, String number) {
        return isInContacts(context, number) || isInDoNotSpamList(context, number);
    }

    /** True for a number the user has called or answered (the do-not-spam list). */
    public boolean isInDoNotSpamList(Context context, String number) {
        return AntiSpamDatabaseHelper.getInstance(context).containsNumber(number);
    }

    /** True when the content of the sender's messages is not judged: a known sender. */
    public boolean isAllowedMessage(Context context, String number, String body) {
        return AntiSpamDatabaseHelper.getInstance(context).isKnownSender(number);
    }

    /** The SMS is clean so far: nothing is to be removed for it; the time rules are loaded. */
    public void clearPending(Context context) {
        SpamBlockState.cancelPending = false;
        ensureLoaded(context);
    }

    /**
     * Whether now falls in a time rule: on a day of the mask (0x01 Monday to 0x40 Sunday) from the
     * start to the end minute; types 2 and 4 run past midnight into the next day.
     */
    public boolean matchesRule(Context context, int days, int start, int end, int type) {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int today = 1 << ((now.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        int yesterday = today == 0x01 ? 0x40 : today >> 1;
        if (type == 2 || type == 4) {
            return ((days & today) != 0 && minute >= start) || ((days & yesterday) != 0 && minute < end);
        }
        return (days & today) != 0 && minute >= start && minute < end;
    }

    /** Whether the number belongs to one of the phone's contacts. */
    public static boolean isInContacts(Context context, String number) {
        try (Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                if (matches(c.getString(0), number, false)) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            AppUtils.logError(e.toString());
        }
        return false;
    }

    /** The number is on the call blacklist, by its full number or a prefix. */
    public boolean isBlockedNumber(Context context, String number) {
        return inBlacklist(context, number, 0x02, false) || inBlacklist(context, number, 0x02, true);
    }
}
