package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.Telephony;
import android.text.TextUtils;

import com.braverex.core.AntiSpamApplication;

import java.util.Locale;

/** The spam lists, time rules, spam diary and the queued reports, in one SQLite database. */
public class AntiSpamDatabaseHelper extends SQLiteOpenHelper {
    /** Columns of spam_report, the events queued for the server. */
    public static final String[] columns = {"_id", "rt", "detail", "time", "number"};
    public static final int indexRt = 1;
    public static final int indexDetail = 2;
    public static final int indexTime = 3;
    public static final int indexNumber = 4;

    /** Codes of the add methods. */
    public static final int ADDED = 1;
    public static final int IN_BLACKLIST = 2;
    public static final int IN_WHITELIST = 3;
    public static final int RULE_EXISTS = 4;

    public static AntiSpamDatabaseHelper instance;

    public AntiSpamDatabaseHelper(Context context) {
        super(context, "antispam.db", null, 1);
    }

    public static synchronized AntiSpamDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AntiSpamDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE spam_black_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, phone TEXT, type_block INTEGER)");
        db.execSQL("CREATE TABLE spam_white_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, phone TEXT, type_block INTEGER)");
        db.execSQL("CREATE TABLE spam_block_content (_id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT)");
        db.execSQL("CREATE TABLE spam_time_block (_id INTEGER PRIMARY KEY AUTOINCREMENT, name_rule TEXT, day_block INTEGER, time_start INTEGER, time_end INTEGER, type_block INTEGER)");
        db.execSQL("CREATE TABLE spam_do_not_spam (_id INTEGER PRIMARY KEY AUTOINCREMENT, phone TEXT)");
        db.execSQL("CREATE TABLE SpamDiaryTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, itemTypeBlocked INTEGER, address TEXT, date INTEGER, thread_id INTEGER, body TEXT, blocktype INTEGER)");
        db.execSQL("CREATE TABLE spam_report (_id INTEGER PRIMARY KEY AUTOINCREMENT, rt INTEGER, detail INTEGER, time INTEGER, number TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private boolean contains(String table, String column, String value) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), table, column + " = ?", new String[]{value}) > 0;
    }

    private int addListEntry(String table, String name, String phone, int type) {
        if (contains("spam_black_list", "phone", phone)) {
            return IN_BLACKLIST;
        }
        if (contains("spam_white_list", "phone", phone)) {
            return IN_WHITELIST;
        }
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("phone", phone);
        values.put("type_block", type);
        getWritableDatabase().insert(table, null, values);
        return ADDED;
    }

    public int addBlackList(String name, String phone, int type) {
        return addListEntry("spam_black_list", name, phone, type);
    }

    public int addWhiteList(String name, String phone, int type) {
        return addListEntry("spam_white_list", name, phone, type);
    }

    public void addBlockedWord(String word) {
        if (!contains("spam_block_content", "word", word)) {
            ContentValues values = new ContentValues();
            values.put("word", word);
            getWritableDatabase().insert("spam_block_content", null, values);
        }
    }

    public int addTimeBlock(String name, Integer days, Integer start, Integer end, int type) {
        if (contains("spam_time_block", "name_rule", name)) {
            return RULE_EXISTS;
        }
        ContentValues values = new ContentValues();
        values.put("name_rule", name);
        values.put("day_block", days);
        values.put("time_start", start);
        values.put("time_end", end);
        values.put("type_block", type);
        getWritableDatabase().insert("spam_time_block", null, values);
        return ADDED;
    }

    public void updateTimeBlock(String name, int type) {
        ContentValues values = new ContentValues();
        values.put("type_block", type);
        getWritableDatabase().update("spam_time_block", values, "name_rule = ?", new String[]{name});
    }

    public void addPhone(String phone) {
        if (!contains("spam_do_not_spam", "phone", phone)) {
            ContentValues values = new ContentValues();
            values.put("phone", phone);
            getWritableDatabase().insert("spam_do_not_spam", null, values);
        }
    }

    public void addRecord(SpamRecord record) {
        ContentValues values = new ContentValues();
        values.put("itemTypeBlocked", record.itemTypeBlocked);
        values.put("address", record.address);
        values.put("date", record.date);
        values.put("thread_id", record.threadId);
        values.put("body", record.body);
        values.put("blocktype", record.blockType);
        getWritableDatabase().insert("SpamDiaryTable", null, values);
    }

    /** The open database that the server sync queries spam_report through. */
    public static SQLiteDatabase database;

    public void open() {
        database = getWritableDatabase();
    }

    /** Queues an event for the server's spam report: its kind, detail code and number. */
    public void logEvent(int rt, int detail, String number) {
        ContentValues values = new ContentValues();
        values.put("rt", rt);
        values.put("detail", detail);
        values.put("time", System.currentTimeMillis());
        values.put("number", number);
        getWritableDatabase().insert("spam_report", null, values);
    }

    /** Whether the body is a message the user has sent: such a text is not filtered. */
    public boolean containsBody(String body) {
        try (Cursor c = AntiSpamApplication.appContext.getContentResolver().query(Telephony.Sms.Sent.CONTENT_URI,
                new String[]{Telephony.Sms.BODY}, Telephony.Sms.BODY + " = ?", new String[]{body}, null)) {
            return c != null && c.moveToFirst();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Whether the number is on the blacklist (stored, not cached) for the kind: 1 SMS, 2 call. */
    public boolean hasRule(String number, int kind) {
        try (Cursor c = getReadableDatabase().query("spam_black_list", new String[]{"phone", "type_block"},
                null, null, null, null, null)) {
            while (c.moveToNext()) {
                if ((c.getInt(1) & kind) != 0 && SpamSyncer.matches(c.getString(0), number, false)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the body holds one of the blocked words. */
    public boolean isBlockedText(String body) {
        String text = body.toLowerCase(Locale.ROOT);
        try (Cursor c = getReadableDatabase().query("spam_block_content", new String[]{"word"},
                null, null, null, null, null)) {
            while (c.moveToNext()) {
                String word = c.getString(0);
                if (!TextUtils.isEmpty(word) && text.contains(word.toLowerCase(Locale.ROOT))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the number is on the do-not-spam list: numbers the user called or answered. */
    public boolean containsNumber(String number) {
        try (Cursor c = getReadableDatabase().query("spam_do_not_spam", new String[]{"phone"},
                null, null, null, null, null)) {
            while (c.moveToNext()) {
                if (SpamSyncer.matches(c.getString(0), number, false)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isKnownSender(String number) {
        return containsNumber(number);
    }

    public void addNumber(String number) {
        addPhone(number);
    }

    public int getBlacklistCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "spam_black_list");
    }

    public int getWhitelistCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "spam_white_list");
    }

    public int getWordCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "spam_block_content");
    }

    public int getTimeRuleCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "spam_time_block");
    }
}
