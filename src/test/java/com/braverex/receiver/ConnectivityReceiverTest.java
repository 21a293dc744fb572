package com.braverex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.braverex.core.AntiSpamApplication;
import com.braverex.core.NetworkTimerProcessor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import testsupport.ServerTest;
import unnamed.PreferenceStore;

public class ConnectivityReceiverTest extends ServerTest {
    static final long HOUR = 3600000L;
    SharedPreferences prefs;

    @Before
    public void account() {
        prefs = PreferenceStore.getInstance(app).prefs;
        prefs.edit().putString("HavePhoneNumber", "0912000111").putLong("DATE_END", 5000L).commit();
    }

    /** Sends the change and waits until the receiver's background work has run. */
    void connectivityChanges() throws Exception {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        AtomicBoolean done = new AtomicBoolean();
        ((AntiSpamApplication) app).getExecutor().execute(() -> done.set(true));
        await(done::get);
    }

    String startedService() {
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void aDayLaterEveryTimerRunsAndTheLicenceServerRefuses() throws Exception {
        connectivityChanges();
        assertTrue(prefs.getBoolean("runDayInterval", false));
        assertTrue(System.currentTimeMillis() - prefs.getLong("OlderDayTime", 0) < HOUR);
        assertFalse(prefs.getBoolean("pushTasksShortTimer", true));
        assertTrue(System.currentTimeMillis() - prefs.getLong("OlderTime", 0) < HOUR);
        assertEquals(NetworkTimerProcessor.class.getName(), startedService());
        assertEquals(5000L, prefs.getLong("DATE_END", 0));
    }

    @Test
    public void withinADayOnlyTheShortTimerRunsAndNotBeforeSixHours() throws Exception {
        long now = System.currentTimeMillis();
        prefs.edit().putLong("OlderDayTime", now - HOUR).putLong("OlderTime", now - 8 * HOUR).commit();
        connectivityChanges();
        assertFalse(prefs.getBoolean("runDayInterval", true));
        assertTrue(prefs.getBoolean("pushTasksShortTimer", false));
        assertEquals(NetworkTimerProcessor.class.getName(), startedService());

        prefs.edit().putLong("OlderTime", System.currentTimeMillis() - 2 * HOUR).commit();
        connectivityChanges();
        assertNull(startedService());
    }

    @Test
    public void blockedSmsAndCallsAreCountedAndTheNextNetworkRunPostsTheCount() throws Exception {
        PreferenceStore.getInstance(app).setActive(true);
        PreferenceStore.getInstance(app).setBlacklistFlags(0x06);
        for (String body : new String[]{"Cheap loans", "You won"}) {
            app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("format", "3gpp")
                    .putExtra("pdus", new Object[]{SmsReceiverTest.pdu("0908000001", body)}));
        }
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "0908000002");
        connectivityChanges();
        Intent run = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(NetworkTimerProcessor.class, run).create().get().onHandleIntent(run);
        await(() -> NetworkTimerProcessor.pendingReportCount == 0);
        assertTrue(stored("spam_count").endsWith("&type=3\n"));
    }

    @Test
    public void aFailedWeeklyBackupIsRetriedWhileFewerThanFourTriesFailed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentValues sms = new ContentValues();
        sms.put("address", "0901");
        sms.put("body", "hello");
        sms.put("date", 1000L);
        sms.put("type", 1);
        sms.put("person", 0);
        app.getContentResolver().insert(Uri.parse("content://sms"), sms);
        File backup = new File(Environment.getExternalStorageDirectory(), "BKAV/BACKUP/Mse.bkm");

        prefs.edit().putBoolean("backup_sms", true).putBoolean("weekly_backup_is_sucesss", false)
                .putInt("weekly_backup_count_fail", 4).commit();
        connectivityChanges();
        assertFalse(backup.exists());

        prefs.edit().putInt("weekly_backup_count_fail", 3).commit();
        connectivityChanges();
        assertTrue(backup.exists());
        assertTrue(prefs.getBoolean("weekly_backup_is_sucesss", false));
    }
}
