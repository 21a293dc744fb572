package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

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

    /** Queues an event for the server: one spam_report row. */
    public void reportEvent(int rt, int detail, String number) {
        ContentValues values = new ContentValues();
        values.put("rt", rt);
        values.put("detail", detail);
        values.put("time", System.currentTimeMillis());
        values.put("number", number);
        getWritableDatabase().insert("spam_report", null, values);
    }
}
