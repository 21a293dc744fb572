/*
 * Exposes the tables kept through AntiSpamDatabaseHelper (black list, white list, blocked words,
 * time-block rules, do-not-spam numbers and spam diary) as a content provider. It also passes
 * through the system call log and gives read and write access to shared preferences. Every
 * operation rebuilds the URI matcher and switches on the matched code. After a change to the black
 * list, white list or time blocks, it calls the matching SpamSyncer method. delete and insert
 * notify observers of the URI, but update does not. Errors are printed and swallowed, so callers
 * see 0, null or a null cursor instead of exceptions.
 */
package com.braverex.util.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.CallLog;

import java.util.Map;

import unnamed.AntiSpamDatabaseHelper;
import unnamed.PreferenceStore;
import unnamed.PreferenceWriter;
import unnamed.SpamDao;
import unnamed.SpamRecord;
import unnamed.SpamSyncer;

public class AntiSpamProvider extends ContentProvider {

    /**
     * The codes are 1 black_list, 2 white_list, 3 block_content, 4 time_block, 5 do_not_spam, 6
     * spam_diary, 7 call_log and 8 sharePreference. Anything else matches NO_MATCH (-1) and falls
     * to each method's default branch. A fresh matcher is built on every call.
     */
    public static UriMatcher buildUriMatcher() {
        UriMatcher result = new UriMatcher(UriMatcher.NO_MATCH);
        result.addURI("com.braverex.antispam.provider", "black_list"
                , 1);
        result.addURI("com.braverex.antispam.provider", "white_list"
                , 2);
        result.addURI("com.braverex.antispam.provider", "block_content"
                , 3);
        result.addURI("com.braverex.antispam.provider", "time_block"
                , 4);
        result.addURI("com.braverex.antispam.provider", "do_not_spam"
                , 5);
        result.addURI("com.braverex.antispam.provider", "spam_diary"
                , 6);
        result.addURI("com.braverex.antispam.provider", "call_log"
                , 7);
        result.addURI("com.braverex.antispam.provider", "sharePreference"
                , 8);
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase liteDatabase;
        // The table to delete from
        String tableName;
        int deleted = 0;
        try {
            AntiSpamDatabaseHelper databaseHelper = AntiSpamDatabaseHelper.
                    getInstance(getContext());
            liteDatabase = databaseHelper.getWritableDatabase();
            UriMatcher uriMatcher = buildUriMatcher();
            switch (uriMatcher.match(uri)) {
                case 1:
                    tableName = "spam_black_list";
                    // The inner catch lets syncBlacklist below run even when the delete itself
                    // fails.
                    try {
                        deleted = liteDatabase.delete(tableName, selection,
                                selectionArgs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new SpamSyncer().syncBlacklist(getContext());
                    break;
                case 2:
                    tableName = "spam_white_list";
                    try {
                        deleted = liteDatabase.delete(tableName, selection,
                                selectionArgs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new SpamSyncer().syncWhitelist(getContext());
                    break;
                case 3:
                    tableName = "spam_block_content";
                    try {
                        deleted = liteDatabase.delete(tableName, selection,
                                selectionArgs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    tableName = "spam_time_block";
                    try {
                        deleted = liteDatabase.delete(tableName, selection,
                                selectionArgs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new SpamSyncer().syncTimeBlock(getContext());
                    break;
                case 5:
                    tableName = "spam_do_not_spam";
                    try {
                        deleted = liteDatabase.delete(tableName, selection,
                                selectionArgs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    tableName = "SpamDiaryTable";
                    try {
                        deleted = liteDatabase.delete(tableName, selection,
                                selectionArgs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    throw new IllegalArgumentException(
                            "Unknown URI " + uri);
            }
            // Reached only after a matched code, so observers are notified even when zero rows
            // were deleted.
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, a selection of phone=? that matches two black-list rows returns 2, and a
        // failed delete returns 0.
        return deleted;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int type_block;
        String phone;
        String name;
        String content;
        try {
            // A null values set returns before the URI is matched, so even an unknown URI is not
            // rejected.
            if (values == null) {
                return null;
            }
            AntiSpamDatabaseHelper databaseHelper = AntiSpamDatabaseHelper.
                    getInstance(getContext());
            switch (buildUriMatcher().match(uri)) {
                case 1:
                    try {
                        name = values.getAsString("name");
                        phone = values.getAsString("phone");
                        // getAsInteger returns an Integer, so a missing type_block makes the
                        // unboxing throw. The inner catch logs it and no row is added, but
                        // notifyChange still fires.
                        type_block = values.getAsInteger("type_block");
                        databaseHelper.addBlackList(name, phone, type_block);
                        new SpamSyncer().syncBlacklist(getContext());
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        name = values.getAsString("name");
                        phone = values.getAsString("phone");
                        type_block = values.getAsInteger("type_block");
                        databaseHelper.addWhiteList(name, phone, type_block);
                        new SpamSyncer().syncWhitelist(getContext());
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        content = values.getAsString("word");
                        databaseHelper.addBlockedWord(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        name = values.getAsString("name_rule");
                        Integer dayBlock = values.getAsInteger("day_block");
                        Integer from = values.getAsInteger("time_start");
                        Integer to = values.getAsInteger("time_end");
                        type_block = values.getAsInteger("type_block");
                        databaseHelper.addTimeBlock(name, dayBlock, from, to, type_block);
                        new SpamSyncer().syncTimeBlock(getContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        phone = values.getAsString("phone");
                        databaseHelper.addPhone(phone);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        // Diary rows need itemTypeBlocked, thread_id, date and blocktype; if any
                        // of them is missing, the unboxing throws and the record is skipped.
                        type_block = values.getAsInteger("itemTypeBlocked");
                        int threadID = values.getAsInteger("thread_id");
                        String address = values.getAsString("address");
                        long date = values.getAsLong("date");
                        String body = values.getAsString("body");
                        int blockType = values.getAsInteger("blocktype");
                        // The builder takes the type, address and date; threadId, body and
                        // blockType are set as fields before build().
                        SpamRecord.SpamRecordBuilder spamRecordBuilder = new SpamRecord.SpamRecordBuilder(type_block,
                                address,date);
                        spamRecordBuilder.threadId = threadID;
                        spamRecordBuilder.body = body;
                        spamRecordBuilder.blockType = blockType;
                        databaseHelper.addRecord(spamRecordBuilder.build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 8:
                    // Stores each entry in shared preferences according to its runtime type; see
                    // savePreferences.
                    savePreferences(getContext(),values);
                    break;
                default:
                    // call_log (7) cannot be inserted into, so it lands here along with unknown
                    // URIs.
                    throw new IllegalArgumentException(
                            "Unknown URI " + uri);
            }
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // Creates the Room singleton when the provider starts; the provider always reports a
        // successful start.
        AntiSpamRoom roomDB = AntiSpamRoom.getInstance(getContext());
        SpamDao spamDao = roomDB.spamDao();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String whereClause, String[] selectionArgs,
                        String sortOrder) {
        String tableName;
        Cursor cursor = null;
        SQLiteQueryBuilder qb;
        try {
            // Codes 1 to 6 only choose the table. The caller's projection, where clause, arguments
            // and sort order pass unchanged to the query below, with no grouping.
            qb = new SQLiteQueryBuilder();
            switch (buildUriMatcher().match(uri)) {
                case 1:
                    tableName = "spam_black_list";
                    qb.setTables(tableName);
                    break;
                case 2:
                    tableName = "spam_white_list";
                    qb.setTables(tableName);
                    break;
                case 3:
                    tableName = "spam_block_content";
                    qb.setTables(tableName);
                    break;

                case 4:
                    tableName = "spam_time_block";
                    qb.setTables(tableName);
                    break;

                case 5:
                    tableName = "spam_do_not_spam";
                    qb.setTables(tableName);
                    break;
                case 6:
                    tableName = "SpamDiaryTable";
                    qb.setTables(tableName);
                    break;
                case 7:
                    // Proxies the system call log, newest first, and ignores the caller's
                    // projection, selection and sort order.
                    cursor = getContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                            null, null, null,
                            CallLog.Calls.DATE + " DESC");
                    return cursor;
                case 8:
                    // Here selectionArgs, not projection, lists the preference keys to return;
                    // null returns every key.
                    return queryPreferences(getContext(),selectionArgs);
                default:
                    throw new IllegalArgumentException(
                            "Unknown URI " + uri);
            }
            AntiSpamDatabaseHelper databaseHelper = AntiSpamDatabaseHelper
                    .getInstance(getContext());
            // Any failure, including an unknown URI, leaves cursor null.
            SQLiteDatabase liteDatabase = databaseHelper.getReadableDatabase();
            cursor = qb.query(
                    liteDatabase,   // The database to query
                    projection, // The columns to return from the query
                    whereClause, // The where clause
                    selectionArgs, // The values for the where clause
                    null,           // don't group the rows
                    null,           // don't filter by row groups
                    sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values,
                      String whereClause, String[] selectionArgs) {
        try {
            AntiSpamDatabaseHelper databaseHelper = AntiSpamDatabaseHelper.getInstance(getContext());
            UriMatcher uriMatcher = buildUriMatcher();
            switch (uriMatcher.match(uri)) {
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
                case 4:
                    try {
                        // A missing type_block makes the unboxing throw, so the rule is left
                        // unchanged and no sync runs.
                        int type_block = values.getAsInteger("type_block");
                        String nameRule = values.getAsString("name_rule");
                        databaseHelper.updateTimeBlock(nameRule, type_block);
                        new SpamSyncer().syncTimeBlock(getContext());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                case 5:
                    break;
                default:
                    throw new IllegalArgumentException(
                            "Unknown URI " + uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns a cursor with the columns key and values, built from the default shared preferences.
     * A requested key that is not stored yields a row with a null value. For example, projection
     * {"a","b"} with only a stored as 5 gives the rows (a, 5) and (b, null).
     */
    public static Cursor queryPreferences(Context context,
                                                   String[] projection) {
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"key", "values"});
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Map<String, ?> keys = sharedPreferences.getAll();

        if (projection == null) {
            for (Object o : keys.keySet()) {
                // RowBuilder.add(String, Object) exists only from API 19, so on older devices the
                // cursor stays empty.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    matrixCursor.newRow()
                            .add("key", o.toString())
                            .add("values", keys.get(o));
                }
            }
        } else {
            for (String key : projection) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    matrixCursor.newRow()
                            .add("key", key)
                            .add("values", keys.get(key));
                }
            }
        }
        return matrixCursor;
    }

    /**
     * Writes each entry according to its runtime class: Integer and Long through a direct commit,
     * Boolean and String through PreferenceWriter. Floats, doubles, byte arrays and other types
     * are skipped. For example, key x holding Integer 2 becomes putInt(x, 2).
     */
    public static void savePreferences(Context context, ContentValues contentValues){
        PreferenceStore preferences = PreferenceStore.getInstance(context);
        for (String key : contentValues.keySet()) {
            // A null value makes getClass() throw. When called from insert, that exception lands
            // in insert's outer catch, and the remaining keys are not written.
            switch (contentValues.get(key).getClass().getName()) {
                case "java.lang.Integer":
                    int val = (int) contentValues.get(key);
                    preferences.sharedPreferences.edit().putInt(key, val).commit();
                    String storedBlockType = "get Block " + preferences.getBlockType() + " ";
                    break;
                case "java.lang.Boolean":
                    boolean aBoolean =(boolean) contentValues.get(key);
                    PreferenceWriter.write(preferences.sharedPreferences,key, aBoolean);
                    break;
                case "java.lang.Long":
                    long aLong =(long) contentValues.get(key);
                    preferences.sharedPreferences.edit().putLong(key, aLong).commit();
                    break;
                case "java.lang.String":
                    String aString =(String) contentValues.get(key);
                    PreferenceWriter.write(preferences.sharedPreferences,key, aString);
                    break;
                default:
                    break;
            }
        }
    }
}
