package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The brand-name bank: each brand (an SMS sender name) with the domains registered for it. */
public class BrandNameDatabase extends SQLiteOpenHelper {
    public static BrandNameDatabase instance;
    public static SQLiteDatabase database;

    private BrandNameDatabase(Context context) {
        super(context, "brand_name_bank.db", null, 1);
    }

    public static synchronized BrandNameDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BrandNameDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE table_name_brand_bank (_id INTEGER PRIMARY KEY AUTOINCREMENT, brandname TEXT, domain TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        database = getWritableDatabase();
    }

    public void addBrandName(String brandName, String domain) {
        ContentValues values = new ContentValues();
        values.put("brandname", brandName);
        values.put("domain", domain.trim());
        getWritableDatabase().insert("table_name_brand_bank", null, values);
    }

    /** The domains registered for the brand, or none if it is not in the bank. */
    public List<String> getDomains(String brandName) {
        List<String> domains = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("table_name_brand_bank", new String[]{"domain"},
                "brandname = ? COLLATE NOCASE", new String[]{String.valueOf(brandName)}, null, null, null)) {
            while (c.moveToNext()) {
                domains.add(c.getString(0));
            }
        }
        return domains;
    }
}
