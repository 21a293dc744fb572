package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the phone's own content providers, which the Robolectric host lacks: the call log
 * ("call_log"), the contacts ("com.android.contacts": the tables raw_contacts and data, the data rows
 * naming their raw contact) and the SMS ("sms": content://sms is the table sms). The start and the
 * tests register it; the app reaches it through the platform URIs. Each first path segment is a
 * table whose columns are made from what is inserted.
 */
public class PhoneProviderStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    /** The first path segment, or for a bare authority (content://sms) the authority's name. */
    private static String table(Uri uri) {
        return uri.getPathSegments().isEmpty() ? uri.getAuthority() : uri.getPathSegments().get(0);
    }

    private boolean exists(String table) {
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table})) {
            return c.moveToFirst();
        }
    }

    private void ensure(String table, ContentValues values) {
        if (!exists(table)) {
            db.execSQL("CREATE TABLE \"" + table + "\" (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        }
        // table_info rather than a cursor's column names: those of a cached statement stay as first read
        Set<String> columns = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (c.moveToNext()) {
                columns.add(c.getString(1));
            }
        }
        for (String column : values.keySet()) {
            if (!columns.contains(column)) {
                // typed by the first value, so "date = ?" matches a number as on the phone
                Object value = values.get(column);
                db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + column + "\""
                        + (value instanceof String ? " TEXT" : value == null ? "" : " NUMERIC"));
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String table = table(uri);
        if (!exists(table)) {
            return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
        }
        Cursor c = db.query(table, projection, selection, args, null, null, sort);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ensure(table, values);
        long id = db.insert(table, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String table = table(uri);
        int n = exists(table) ? db.delete(table, selection, args) : 0;
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String table = table(uri);
        ensure(table, values);
        int n = db.update(table, values, selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
