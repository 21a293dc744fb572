package com.braverex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.braverex.android.antispam.R;
import com.braverex.core.NetworkTimerProcessor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

import testsupport.ServerTest;
import unnamed.AntiSpamDatabaseHelper;
import unnamed.AppUtils;
import unnamed.ParcelHelper;
import unnamed.PreferenceStore;

public class AccountSetupTest extends ServerTest {
    private SharedPreferences prefs;

    @Before
    public void store() {
        prefs = PreferenceStore.getInstance(app).prefs;
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void newUserIsVerifiedByTheServersCallWhichIsThenReported() throws Exception {
        Welcome welcome = Robolectric.setupActivity(Welcome.class);
        click(welcome, R.id.welcome_start);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(VerifyPhoneNumberActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        VerifyPhoneNumberActivity verify = Robolectric.buildActivity(VerifyPhoneNumberActivity.class, next).setup().get();
        for (String bad : new String[]{"", "0912-000", "09120001112223334"}) {
            verify.phoneView.setText(bad);
            click(verify, R.id.verify_phone_button);
            assertEquals(app.getString(R.string.invalid_phone_number), ShadowToast.getTextOfLatestToast());
        }
        String url = prefs.getString("server_url", "");
        try (ServerSocket free = new ServerSocket(0)) {
            setServerUrl("http://127.0.0.1:" + free.getLocalPort() + "/");
        }
        verify.phoneView.setText(" 0912000111 ");
        click(verify, R.id.verify_phone_button);
        String down = app.getString(R.string.connection_error);
        await(() -> down.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs.contains("LIST_PHONE_NUMBER_FOR_VERIFY"));

        setServerUrl(url);
        click(verify, R.id.verify_phone_button);
        await(() -> verify.progressDialog != null && verify.progressDialog.isShowing());
        assertEquals("19001234", prefs.getString("LIST_PHONE_NUMBER_FOR_VERIFY", ""));
        assertFalse(PreferenceStore.getInstance(app).isAccountActive(false));

        // The host's part: the server's call rings, is ended, and its row comes into the call log.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        AppUtils.registerReceivers(app);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "19001234");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "19001234");
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "19001234");
        call.put(CallLog.Calls.DATE, System.currentTimeMillis());
        call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        call.put(CallLog.Calls.DURATION, 0);
        call.put(CallLog.Calls.NEW, 1);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try (Cursor log = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, log.getCount());
        }
        // A hidden caller's call, and one from a part of the server's number, stay in the call log.
        for (String other : new String[]{"", "1234"}) {
            call.put(CallLog.Calls.NUMBER, other);
            call.put(CallLog.Calls.DATE, System.currentTimeMillis());
            app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        try (Cursor log = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null)) {
            assertEquals(2, log.getCount());
        }
        SQLiteDatabase db = AntiSpamDatabaseHelper.getInstance(app).getReadableDatabase();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "SpamDiaryTable"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "spam_report", "rt = 5"));

        assertTrue(verify.isFinishing());
        assertEquals("0912000111", prefs.getString("HavePhoneNumber", ""));
        assertTrue(PreferenceStore.getInstance(app).isAccountActive(false));
        assertEquals("phone=0912000111&imei=" + AppUtils.getImei(app) + "\n", stored("verify_phone"));
        assertEquals("19001234", prefs.getString("verifyFirstNumber", ""));
        assertTrue(NetworkTimerProcessor.verifyPending);

        // The next network run tells the server which number called.
        Robolectric.buildIntentService(NetworkTimerProcessor.class).create().get()
                .onHandleIntent(new Intent(app, NetworkTimerProcessor.class));
        await(() -> !NetworkTimerProcessor.verifyPending);
        assertTrue(stored("verify_number").endsWith("&verify_number=19001234\n"));
    }

    @Test
    public void loginKeepsThePasswordAndLaterLoginsMustMatchIt() throws Exception {
        AppUtils.post(ParcelHelper.decode("") + "verify_phone", "phone=0912000111&imei=" + AppUtils.getImei(app));
        prefs.edit().putString("HavePhoneNumber", "0912000111").commit();
        Intent fromMain = new Intent(app, LoginActivity.class).putExtra("extra_call_from_activity_main", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, fromMain).setup().get();
        assertEquals("0912000111", login.phoneView.getText().toString());
        click(login, R.id.login_button);
        assertEquals(app.getString(R.string.setup_enter_phone_and_password), ShadowToast.getTextOfLatestToast());
        login.passwordView.setText("secret");
        click(login, R.id.login_button);
        await(login::isFinishing);
        assertEquals("5ebe2294ecd0e0f08eab7690d2a6ee69", prefs.getString("MD5Pass", ""));
        assertEquals("secret", prefs.getString("PLAIN_TEXT_PASS", ""));
        assertNull(shadowOf(login).getNextStartedActivity());

        // Opened from elsewhere (backup, the help screen), a wrong password is refused; the right one leads to the main screen.
        prefs.edit().putString("MD5Pass", "").commit();
        login = Robolectric.setupActivity(LoginActivity.class);
        login.passwordView.setText("wrong");
        click(login, R.id.login_button);
        String failed = app.getString(R.string.login_failed);
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", prefs.getString("MD5Pass", ""));
        login.passwordView.setText("secret");
        click(login, R.id.login_button);
        await(login::isFinishing);
        assertEquals("com.braverex.ui.activity.BMSActivity",
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
