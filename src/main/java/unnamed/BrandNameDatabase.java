package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The brand-name bank: each brand's registered link domains, as the server sends them. */
public class BrandNameDatabase extends SQLiteOpenHelper {
    public static BrandNameDatabase instance;
    public static SQLiteDatabase database;

    public BrandNameDatabase(Context context) {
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

    public void addBrandName(String brandname, String domain) {
        ContentValues values = new ContentValues();
        values.put("brandname", brandname);
        values.put("domain", domain);
        database.insert("table_name_brand_bank", null, values);
    }
}
