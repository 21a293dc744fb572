/*
 * Read-only content provider over the activity_block table of DatabaseHelper's database. Only
 * query does work: it matches the URI against activity_block (all rows) or activity_block/# (one
 * row by _id). It then passes the caller's projection, selection, arguments and sort order to
 * SQLiteQueryBuilder. Delete, insert and update change nothing and report zero rows or null.
 */
package com.braverex.antispam.activityads;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import unnamed.DatabaseHelper;

public class ActivityAdsProvider extends ContentProvider {

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // No setup is done here; the database is fetched from DatabaseHelper.getInstance on each
        // query.
        return true;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = DatabaseHelper.getInstance(getContext()).getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String tableName = "activity_block";
        qb.setTables(tableName);
        // The matcher is rebuilt on every query. Only this authority with one of the two paths
        // below is accepted.
        UriMatcher uriMatcher = new UriMatcher(
                UriMatcher.NO_MATCH);
        String contentAuthority = "com.braverex.bms.antispam.activityads";
        uriMatcher.addURI(contentAuthority,
                tableName, 1);
        uriMatcher.addURI(contentAuthority,
                tableName + "/#", 2);
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case 1:
                break;
            case 2:
                String id = uri.getLastPathSegment();
                // "#" matches only a numeric segment, so id is digits. For example
                // .../activity_block/7 adds _id=7 to the WHERE clause, combined with any caller
                // selection.
                qb.appendWhere("_id=" + id);
            break;
            default:
                // Any other path or authority throws instead of returning an empty cursor.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Make the query
        Cursor c = qb.query(db, projection, selection,
                selectionArgs, null, null, sortOrder);
        return c;
    }

}
