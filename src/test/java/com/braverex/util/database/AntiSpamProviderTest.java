package com.braverex.util.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppTest;
import unnamed.DatabaseHelper;

public class AntiSpamProviderTest extends AppTest {
    static final String BASE = "content://com.braverex.antispam.provider/";
    ContentResolver resolver() {
        return app.getContentResolver();
    }

    static ContentValues values(Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof Integer) v.put((String) pairs[i], (Integer) value);
            else if (value instanceof Long) v.put((String) pairs[i], (Long) value);
            else v.put((String) pairs[i], (String) value);
        }
        return v;
    }

    List<String> column(String path, String column, String where, String... args) {
        List<String> out = new ArrayList<>();
        try (Cursor c = resolver().query(Uri.parse(BASE + path), new String[]{column}, where, args, "_id")) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    @Test
    public void listsAndRulesAreStoredAndQueriedBack() {
        resolver().insert(Uri.parse(BASE + "black_list"), values("name", "A", "phone", "0901", "type_block", 3));
        resolver().insert(Uri.parse(BASE + "black_list"), values("name", "B", "phone", "0902", "type_block", 1));
        resolver().insert(Uri.parse(BASE + "white_list"), values("name", "C", "phone", "0903", "type_block", 0));
        resolver().insert(Uri.parse(BASE + "white_list"), values("name", "D", "phone", "0904", "type_block", 0));
        resolver().insert(Uri.parse(BASE + "block_content"), values("word", "loan"));
        resolver().insert(Uri.parse(BASE + "block_content"), values("word", "prize"));
        resolver().insert(Uri.parse(BASE + "time_block"), values("name_rule", "night", "day_block", 0x7f,
                "time_start", 1320, "time_end", 360, "type_block", 2));
        resolver().insert(Uri.parse(BASE + "time_block"), values("name_rule", "work", "day_block", 0x1f,
                "time_start", 480, "time_end", 1020, "type_block", 1));
        resolver().insert(Uri.parse(BASE + "do_not_spam"), values("phone", "0905"));
        resolver().insert(Uri.parse(BASE + "do_not_spam"), values("phone", "0906"));

        assertEquals(List.of("0901", "0902"), column("black_list", "phone", null));
        assertEquals(List.of("3", "1"), column("black_list", "type_block", null));
        assertEquals(List.of("0903", "0904"), column("white_list", "phone", null));
        assertEquals(List.of("loan", "prize"), column("block_content", "word", null));
        assertEquals(List.of("night", "work"), column("time_block", "name_rule", null));
        assertEquals(List.of("1320", "480"), column("time_block", "time_start", null));
        assertEquals(List.of("0905", "0906"), column("do_not_spam", "phone", null));
    }

    @Test
    public void aNumberGoesOnOneListOnly() {
        resolver().insert(Uri.parse(BASE + "black_list"), values("name", "A", "phone", "0901", "type_block", 3));
        resolver().insert(Uri.parse(BASE + "white_list"), values("name", "A", "phone", "0901", "type_block", 0));
        resolver().insert(Uri.parse(BASE + "black_list"), values("name", "A", "phone", "0901", "type_block", 1));
        assertEquals(List.of("3"), column("black_list", "type_block", null));
        assertEquals(List.of(), column("white_list", "phone", null));
    }

    @Test
    public void timeRuleTypeIsUpdatedByNameAndRowsDeletedBySelection() {
        resolver().insert(Uri.parse(BASE + "time_block"), values("name_rule", "night", "day_block", 1,
                "time_start", 0, "time_end", 60, "type_block", 1));
        resolver().update(Uri.parse(BASE + "time_block"), values("name_rule", "night", "type_block", 4), null, null);
        assertEquals(List.of("4"), column("time_block", "type_block", "name_rule = ?", "night"));

        resolver().insert(Uri.parse(BASE + "black_list"), values("name", "A", "phone", "0901", "type_block", 3));
        resolver().insert(Uri.parse(BASE + "black_list"), values("name", "B", "phone", "0902", "type_block", 3));
        assertEquals(1, resolver().delete(Uri.parse(BASE + "black_list"), "phone = ?", new String[]{"0901"}));
        assertEquals(List.of("0902"), column("black_list", "phone", null));
    }

    @Test
    public void spamDiaryKeepsItsMillisecondDate() {
        long date = 1765843200123L;
        resolver().insert(Uri.parse(BASE + "spam_diary"), values("itemTypeBlocked", 1, "address", "0901",
                "date", date, "thread_id", 7, "body", "win a prize", "blocktype", 2));
        try (Cursor c = resolver().query(Uri.parse(BASE + "spam_diary"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(date, c.getLong(c.getColumnIndexOrThrow("date")));
            assertEquals("win a prize", c.getString(c.getColumnIndexOrThrow("body")));
            assertEquals(2, c.getInt(c.getColumnIndexOrThrow("blocktype")));
        }
    }

    @Test
    public void preferencesAreWrittenAndReadByKey() {
        ContentValues v = values("HavePhoneNumber", "0901", "count_invite", 3);
        v.put("LOGIN_LATER", true);
        resolver().insert(Uri.parse(BASE + "sharePreference"), v);
        try (Cursor c = resolver().query(Uri.parse(BASE + "sharePreference"), null, null,
                new String[]{"HavePhoneNumber", "count_invite", "LOGIN_LATER"}, null)) {
            assertEquals(3, c.getCount());
            c.moveToFirst();
            assertEquals("0901", c.getString(1));
            c.moveToNext();
            assertEquals(3, c.getInt(1));
            c.moveToNext();
            assertEquals("true", c.getString(1));
        }
    }

    @Test
    public void callLogPathReturnsThePhonesCallLog() {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "0907");
        call.put(CallLog.Calls.DATE, 1000L);
        resolver().insert(CallLog.Calls.CONTENT_URI, call);
        try (Cursor c = resolver().query(Uri.parse(BASE + "call_log"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("0907", c.getString(c.getColumnIndexOrThrow(CallLog.Calls.NUMBER)));
        }
    }

    @Test
    public void unknownPathIsRefusedQuietly() {
        Uri unknown = Uri.parse(BASE + "nothing");
        assertNull(resolver().insert(unknown, values("a", "b")));
        assertNull(resolver().query(unknown, null, null, null, null));
        assertEquals(0, resolver().delete(unknown, null, null));
        assertEquals(0, resolver().update(unknown, values("a", "b"), null, null));
    }

    @Test
    public void activityAdsProviderReturnsAllRowsOrOneById() {
        DatabaseHelper helper = DatabaseHelper.getInstance(app);
        helper.getWritableDatabase().execSQL("insert into activity_block (package_name, activity_block, time_delay) values ('a.b', 'Main', 5)");
        helper.getWritableDatabase().execSQL("insert into activity_block (package_name, activity_block, time_delay) values ('c.d', 'Ads', 9)");
        Uri all = Uri.parse("content://com.braverex.bms.antispam.activityads/activity_block");
        try (Cursor c = resolver().query(all, null, null, null, null)) {
            assertEquals(2, c.getCount());
        }
        try (Cursor c = resolver().query(Uri.withAppendedPath(all, "2"), new String[]{"package_name"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("c.d", c.getString(0));
            assertEquals(1, c.getCount());
        }
    }
}
