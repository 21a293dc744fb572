package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-memory copy of the lists and time rules that the receivers test against. The settings
 * screens call the sync methods after a change; the copy is loaded on first use.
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
}
