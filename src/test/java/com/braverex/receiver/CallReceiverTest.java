package com.braverex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braverex.antispam.ui.TimeBlockedNotifyActivity;
import com.braverex.util.database.AntiSpamRoom;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppTest;
import unnamed.AntiSpamDatabaseHelper;
import unnamed.AppUtils;
import unnamed.BackupState;
import unnamed.PreferenceStore;

public class CallReceiverTest extends AppTest {
    static final String PROVIDER = "content://com.braverex.antispam.provider/";

    void insert(String path, Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Integer) v.put((String) pairs[i], (Integer) pairs[i + 1]);
            else if (pairs[i + 1] instanceof Long) v.put((String) pairs[i], (Long) pairs[i + 1]);
            else v.put((String) pairs[i], (String) pairs[i + 1]);
        }
        app.getContentResolver().insert(Uri.parse(path), v);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rings, and tells whether the ringer was silenced for the call; then the call ends. */
    boolean ringIsBlocked(String number) {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        boolean silenced = audio().getRingerMode() == AudioManager.RINGER_MODE_SILENT;
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, number);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio().getRingerMode());
        return silenced;
    }

    AudioManager audio() {
        return (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    }

    List<String> diary() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(Uri.parse(PROVIDER + "spam_diary"),
                new String[]{"address", "blocktype", "itemTypeBlocked"}, null, null, "_id")) {
            while (c.moveToNext()) {
                assertEquals(1, c.getInt(2));
                rows.add(c.getString(0) + ":" + c.getInt(1));
            }
        }
        return rows;
    }

    int notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size();
    }

    @Test
    public void blacklistedCallIsStoppedLoggedAndNotified() {
        insert(PROVIDER + "black_list", "name", "ads", "phone", "0911000001", "type_block", 2);
        insert(PROVIDER + "black_list", "name", "sms only", "phone", "0911000002", "type_block", 1);
        insert(PROVIDER + "black_list", "name", "both", "phone", "0911000003", "type_block", 3);
        assertTrue(ringIsBlocked("0911000001"));
        assertFalse(ringIsBlocked("0911000002"));
        assertEquals(List.of("0911000001:0"), diary());
        assertEquals(1, notifications());

        PreferenceStore.getInstance(app).prefs.edit().putBoolean("black_list_show_notification", false).commit();
        assertTrue(ringIsBlocked("0911000003"));
        assertEquals(1, notifications());
    }

    @Test
    public void contactRingsEvenWithUnknownBlockingOn() {
        PreferenceStore.getInstance(app).setBlacklistFlags(0x04);
        insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString(),
                ContactsContract.CommonDataKinds.Phone.NUMBER, "+84 912 000 001");
        assertFalse(ringIsBlocked("0912000001"));
        assertTrue(diary().isEmpty());
    }

    @Test
    public void unknownCallsAreBlockedByTheCallBitAlone() {
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        prefs.setBlacklistFlags(0x02);
        assertFalse(ringIsBlocked("0913000001"));
        prefs.setBlacklistFlags(0x04);
        assertTrue(ringIsBlocked("0913000001"));
        insert(PROVIDER + "do_not_spam", "phone", "0913000002");
        assertFalse(ringIsBlocked("0913000002"));
        assertEquals(List.of("0913000001:0"), diary());
    }

    @Test
    public void timeRuleBlocksTheCallAndItsAlarmShowsTheRuleName() throws Exception {
        insert(PROVIDER + "time_block", "name_rule", "Meeting", "day_block", 0x7F, "time_start", 0,
                "time_end", 1440, "type_block", 3);
        assertTrue(ringIsBlocked("0914000001"));
        assertEquals(List.of("0914000001:2"), diary());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        TimeBlockedNotifyActivity screen = Robolectric.buildActivity(TimeBlockedNotifyActivity.class, shown).setup().get();
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString().contains("\"Meeting\""));
    }

    void newCall(String number, long date, int duration) {
        insert(CallLog.Calls.CONTENT_URI.toString(), CallLog.Calls.NUMBER, number, CallLog.Calls.TYPE,
                CallLog.Calls.INCOMING_TYPE, CallLog.Calls.DATE, date, CallLog.Calls.DURATION, duration,
                CallLog.Calls.NEW, 1);
    }

    List<String> stored() {
        List<String> numbers = new ArrayList<>();
        try (Cursor c = AntiSpamRoom.getInstance(app).getOpenHelper().getReadableDatabase()
                .query("SELECT number FROM call_log ORDER BY date")) {
            while (c.moveToNext()) numbers.add(c.getString(0));
        }
        return numbers;
    }

    @Test
    public void callLogWatcherStoresNewCalls() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        AppUtils.registerReceivers(app);
        newCall("0917000001", System.currentTimeMillis() - 1000, 30);
        assertEquals(List.of("0917000001"), stored());
        assertTrue(AntiSpamDatabaseHelper.getInstance(app).containsNumber("0917000001"));
    }

    @Test
    public void callLogWatcherWaitsForRestoreAndPermission() {
        AppUtils.registerReceivers(app);
        newCall("0918000001", System.currentTimeMillis(), 30);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        BackupState.restoreRunning = true;
        newCall("0918000002", System.currentTimeMillis(), 30);
        assertTrue(stored().isEmpty());
    }
}
