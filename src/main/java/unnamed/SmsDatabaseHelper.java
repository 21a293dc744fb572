package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The date and address (normalized) of each SMS the phone already holds, so a restore skips them.
 */
public class SmsDatabaseHelper extends SQLiteOpenHelper {
    public static SmsDatabaseHelper instance;

    public SmsDatabaseHelper(Context context) {
        super(context, "sms_restore.db", null, 1);
    }

    public static synchronized SmsDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SmsDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sms (date INTEGER, address TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Copies the phone's SMS into the table; returns how many there are. */
    public int loadExistingSms(Context context) {
        SQLiteDatabase db = getWritableDatabase();
        int count = 0;
        try (Cursor c = context.getContentResolver().query(Uri.parse("content://sms"),
                new String[]{"date", "address"}, null, null, null)) {
            ContentValues values = new ContentValues();
            while (c != null && c.moveToNext()) {
                values.put("date", c.getLong(0));
                values.put("address", AppUtils.normalizeAddress(c.getString(1)));
                db.insert("sms", null, values);
                count++;
            }
        }
        return count;
    }

    public boolean isDuplicate(long date, String address) {
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT 1 FROM sms WHERE date = ? AND address = ?",
                new String[]{String.valueOf(date), String.valueOf(AppUtils.normalizeAddress(address))})) {
            return c.moveToFirst();
        }
    }
}
