/*
 * Opens a version-1 SQLite file with one table, activity_block, keyed by a unique package name,
 * and hands out one shared helper through getInstance.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Entries 1 to 3 are spliced into the create statement, while the id column is written there
     * literally.
     */
    public static final String[] COLUMNS = {"_id", "package_name", "activity_block", "time_delay"};
    public static DatabaseHelper instance;

    public DatabaseHelper(Context context) {
        super(context, "activity_block.db", null, 1);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void finalize() throws Throwable {
        if (instance != null) {
            instance.close();
        }
        super.finalize();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            // A second row with the same package_name is rejected by UNIQUE; any exception here is
            // swallowed, leaving no table.
            sqLiteDatabase.execSQL("create table if not exists activity_block (_id integer primary key autoincrement," + COLUMNS[1] + " text UNIQUE," + COLUMNS[2] + " text, " + COLUMNS[3] + " long" + ");");
        } catch (Exception e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        try {
            // Upgrading discards every stored row and rebuilds an empty table.
            sqLiteDatabase.execSQL("drop table activity_block");
            onCreate(sqLiteDatabase);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
