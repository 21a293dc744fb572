package com.braverex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.braverex.antispam.ui.TimeBlockedNotifyActivity;
import com.braverex.core.AntiSpamApplication;
import com.braverex.core.SpamNotificationListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import testsupport.AppTest;
import unnamed.AntiSpamDatabaseHelper;
import unnamed.AppUtils;
import unnamed.BrandNameDatabase;
import unnamed.PreferenceStore;
import unnamed.SpamBlockState;
import unnamed.SpamSyncer;

public class SmsReceiverTest extends AppTest {
    static final String PROVIDER = "content://com.braverex.antispam.provider/";

    @Before
    public void activate() {
        PreferenceStore.getInstance(app).setActive(true);
    }

    /** A GSM SMS-DELIVER PDU from the sender (digits, or a name in 7-bit), body in UCS-2. */
    static byte[] pdu(String from, String body) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0x00);
        o.write(0x04);
        if (from.matches("\\+?\\d*")) {
            String d = from.replace("+", "");
            o.write(d.length());
            o.write(from.startsWith("+") ? 0x91 : 0x81);
            String p = d.length() % 2 == 1 ? d + "F" : d;
            for (int i = 0; i < p.length(); i += 2) {
                o.write(Integer.parseInt("" + p.charAt(i + 1) + p.charAt(i), 16));
            }
        } else {
            byte[] packed = new byte[(from.length() * 7 + 7) / 8];
            for (int i = 0; i < from.length(); i++) {
                int c = from.charAt(i) & 0x7f, bit = i * 7;
                packed[bit / 8] |= (byte) (c << (bit % 8));
                if (bit % 8 > 1) {
                    packed[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
                }
            }
            o.write((from.length() * 7 + 3) / 4);
            o.write(0xD0);
            o.write(packed, 0, packed.length);
        }
        o.write(0x00);
        o.write(0x08);
        o.write(new byte[]{0x42, 0x10, (byte) 0x80, 0x61, (byte) 0x95, 0x00, 0x00}, 0, 7);
        byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
        o.write(ud.length);
        o.write(ud, 0, ud.length);
        return o.toByteArray();
    }

    /** Delivers the SMS to the manifest's receivers and waits until its judging has run. */
    void receive(String from, String body) throws InterruptedException {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu(from, body)}).putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        ((AntiSpamApplication) app).getExecutor().execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void insert(String path, Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Integer) v.put((String) pairs[i], (Integer) pairs[i + 1]);
            else v.put((String) pairs[i], (String) pairs[i + 1]);
        }
        app.getContentResolver().insert(Uri.parse(path), v);
    }

    /** The spam diary as its screen reads it: "address:blocktype" per record. */
    List<String> diary() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(Uri.parse(PROVIDER + "spam_diary"),
                new String[]{"address", "blocktype", "itemTypeBlocked"}, null, null, "_id")) {
            while (c.moveToNext()) {
                assertEquals(2, c.getInt(2));
                rows.add(c.getString(0) + ":" + c.getInt(1));
            }
        }
        return rows;
    }

    /** The server report rows as "rt:detail:number". */
    List<String> reports() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = AntiSpamDatabaseHelper.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT rt, detail, number FROM spam_report ORDER BY _id", null)) {
            while (c.moveToNext()) {
                rows.add(c.getInt(0) + ":" + c.getInt(1) + ":" + c.getString(2));
            }
        }
        return rows;
    }

    /** The broadcasts of the action sent to this app alone. */
    List<String> broadcasts(String action) {
        List<String> found = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction()) && app.getPackageName().equals(i.getPackage())) {
                found.add(i.getStringExtra("phoneNo"));
            }
        }
        return found;
    }

    void addContact(String number) {
        insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString(),
                ContactsContract.CommonDataKinds.Phone.NUMBER, number);
    }

    @Test
    public void blacklistedSenderIsSpamAndWhitelistedIsNot() throws Exception {
        insert(PROVIDER + "black_list", "name", "ads", "phone", "0912345678", "type_block", 1);
        insert(PROVIDER + "white_list", "name", "mum", "phone", "0987654321", "type_block", 0);

        receive("+84912345678", "Cheap loans today");
        assertEquals(List.of("+84912345678:1"), diary());
        assertEquals(1, broadcasts("com.braverex.bms.action.notify").size());
        assertEquals(List.of("+84912345678"), broadcasts("bkav.antispam.action.SMS_RECEIVED"));

        receive("0987654321", "Come home for dinner");
        assertEquals(1, diary().size());
        assertEquals(2, broadcasts("bkav.antispam.action.SMS_RECEIVED").size());
    }

    @Test
    public void listChangesThroughTheProviderReachTheNextSmsAndCall() throws Exception {
        receive("0908000001", "Hello");
        insert(PROVIDER + "time_block", "name_rule", "All day", "day_block", 0x7F, "time_start", 0,
                "time_end", 1440, "type_block", 3);
        receive("0908000001", "Hello again");
        insert(PROVIDER + "white_list", "name", "friend", "phone", "0908000001", "type_block", 0);
        receive("0908000001", "Are you there?");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "0908000001");
        assertEquals(List.of("0908000001:9"), diary()); // a blocked call would add a row of its own kind
    }

    @Test
    public void blockedWordMakesSpamAndCleanBodyDoesNot() throws Exception {
        insert(PROVIDER + "block_content", "word", "Lottery");
        receive("0901000001", "You won the LOTTERY, call now");
        receive("0901000001", "See you at noon");
        assertEquals(List.of("0901000001:2"), diary());
    }

    @Test
    public void unknownSendersAreBlockedOnlyWithTheSmsBit() throws Exception {
        addContact("090 200 0002");
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        prefs.setBlacklistFlags(0x04);
        receive("0902000001", "first");
        prefs.setBlacklistFlags(0x02);
        receive("0902000001", "second");
        receive("0902000002", "from a contact");
        assertEquals(List.of("0902000001:0"), diary());
        assertTrue(reports().contains("1:10:0902000001"));
        assertFalse(reports().contains("1:10:0902000002"));
    }

    @Test
    public void timeRuleBlocksAndTellsTheRuleAtItsEnd() throws Exception {
        insert(PROVIDER + "time_block", "name_rule", "Night", "day_block", 0x7F, "time_start", 0,
                "time_end", 1440, "type_block", 1);
        receive("0903000001", "Are you awake?");
        assertEquals(List.of("0903000001:9"), diary());
        assertTrue(broadcasts("com.braverex.bms.action.notify").isEmpty());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(TimeBlockedNotifyActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("Night", shown.getStringExtra("Rule's mName"));
    }

    @Test
    public void timeRuleWindowsFollowDaysAndMidnight() {
        SpamSyncer s = new SpamSyncer();
        java.util.Calendar now = java.util.Calendar.getInstance();
        int minute = now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE);
        int today = 1 << ((now.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7);
        assertTrue(s.matchesRule(app, today, minute, minute + 1, 3));
        assertFalse(s.matchesRule(app, 0x7F & ~today, 0, 1440, 1));
        assertFalse(s.matchesRule(app, 0x7F, minute + 1, 1440, 1));
        // across midnight: the evening part on a listed day, the morning part on the day after
        assertTrue(s.matchesRule(app, today, minute, 0, 2));
        assertFalse(s.matchesRule(app, today, minute + 1, minute, 2));
        int yesterday = today == 1 ? 0x40 : today >> 1;
        assertTrue(s.matchesRule(app, yesterday, 1439, minute + 1, 4));
    }

    @Test
    public void fakeBrandLinkIsFlaggedAndRegisteredOneIsNot() throws Exception {
        BrandNameDatabase bank = BrandNameDatabase.getInstance(app);
        bank.open();
        bank.addBrandName("MYBANK", "mybank.com");
        bank.close();
        receive("MYBANK", "Verify at http://mybank-secure.net/login");
        receive("MYBANK", "Offers at https://www.mybank.com/offers");
        assertTrue(reports().contains("1:16:MYBANK"));
        assertEquals(1, reports().stream().filter(r -> r.startsWith("1:16:")).count());
        assertTrue(diary().isEmpty());
    }

    @Test
    public void listenerRemovesTheSmsAppNotificationOfABlockedSms() throws Exception {
        insert(PROVIDER + "black_list", "name", "ads", "phone", "0904000001", "type_block", 3);
        receive("0904000001", "Buy now");
        assertTrue(SpamBlockState.cancelPending);

        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        SpamNotificationListener listener = Robolectric.buildService(SpamNotificationListener.class).create().get();
        ShadowNotificationListenerService shadow = shadowOf(listener);
        shadow.addActiveNotification("com.example.other", 1, new Notification());
        shadow.addActiveNotification("com.example.sms", 2, new Notification());
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            listener.onNotificationPosted(sbn);
        }
        assertFalse(SpamBlockState.cancelPending);
        assertEquals(1, listener.getActiveNotifications().length);
        assertEquals("com.example.other", listener.getActiveNotifications()[0].getPackageName());
    }

    @Test
    public void sendResultIsRecordedAndAntiTheftSendsItsSms() {
        AppUtils.verifyActive = true;
        Intent sent = new Intent(app, SendingBroadcastReceiver.class);
        app.sendOrderedBroadcast(sent, null, null, null, SmsManager.RESULT_ERROR_RADIO_OFF, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SmsManager.RESULT_ERROR_RADIO_OFF, SendingBroadcastReceiver.lastResultCode);
        assertTrue(AppUtils.verifyPassed);

        app.sendBroadcast(new Intent(app, AntiTheftReceiver.class)
                .putExtra("extra_phone_number", "0905000001").putExtra("extra_content_sms", "Where is my phone"));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSmsManager.TextSmsParams params = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("0905000001", params.getDestinationAddress());
        assertEquals("Where is my phone", params.getText());
    }

    @Test
    public void repeatWithinNineSecondsIsDroppedAndSenderlessSmsIsStillPassedOn() throws Exception {
        insert(PROVIDER + "black_list", "name", "ads", "phone", "0906000001", "type_block", 1);
        receive("0906000001", "Same text");
        receive("0906000001", "Same text");
        receive("", "No sender");
        receive("", "No sender");
        assertEquals(List.of("0906000001:1"), diary());
        assertEquals(2, broadcasts("bkav.antispam.action.SMS_RECEIVED").size());
    }

    @Test
    public void nothingIsJudgedWhileProtectionIsOffOrTheListsAreEmpty() throws Exception {
        PreferenceStore.getInstance(app).setActive(false);
        receive("0907000001", "Hello");
        assertTrue(broadcasts("bkav.antispam.action.SMS_RECEIVED").isEmpty());
        PreferenceStore.getInstance(app).setActive(true);
        receive("0907000001", "Hello again");
        assertTrue(diary().isEmpty());
        assertEquals(List.of("1:10:0907000001"), reports());
        assertEquals(1, broadcasts("bkav.antispam.action.SMS_RECEIVED").size());
    }
}
