package com.braverex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.braverex.android.antispam.R;
import com.braverex.setup.VerifyPhoneNumberActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import testsupport.ServerTest;
import unnamed.AppUtils;
import unnamed.BillingKeys;
import unnamed.ParcelHelper;
import unnamed.PreferenceStore;

public class HelpActivityTest extends ServerTest {
    private PreferenceStore store;
    private SharedPreferences prefs;

    @Before
    public void account() {
        store = PreferenceStore.getInstance(app);
        prefs = store.prefs;
        prefs.edit().putString("HavePhoneNumber", "+84912000111").putString("MD5Pass", "5ebe2294").commit();
    }

    private HelpActivity open(String title, String content) {
        Intent intent = new Intent(app, HelpActivity.class).putExtra("bms.main.help_title", title)
                .putExtra("bms.main.help_content", content);
        return Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
    }

    /** Opens the check-later notice and taps "try again"; returns once the answer is handled. */
    private HelpActivity tryAgain() throws Exception {
        return tryAgain(true);
    }

    private HelpActivity tryAgain(boolean finishes) throws Exception {
        HelpActivity help = open(app.getString(R.string.sercurity_thongbao_title), app.getString(R.string.check_exist_user_later));
        assertEquals(app.getString(R.string.try_again), help.checkAgainButton.getText().toString());
        help.checkAgainButton.performClick();
        await(() -> finishes ? help.isFinishing() : shadowOf(help).peekNextStartedActivity() != null);
        return help;
    }

    private void verifyOnServer(String imei) {
        AppUtils.post(ParcelHelper.decode("") + "verify_phone", "phone=84912000111&imei=" + imei);
    }

    private String next(HelpActivity help) {
        return shadowOf(help).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTitleAndHtmlContent() {
        HelpActivity help = open("Backup", "Back up <b>SMS</b> and contacts.");
        assertEquals("Backup", ((TextView) help.findViewById(R.id.tv_banner_bms_notice_title)).getText().toString());
        assertEquals("Back up SMS and contacts.", ((TextView) help.findViewById(R.id.help_textview)).getText().toString());
        assertEquals(View.GONE, help.checkAgainButton.getVisibility());
    }

    @Test
    public void tryAgainFindsThisDevicesAccountRegistered() throws Exception {
        verifyOnServer(AppUtils.getImei(app));
        tryAgain();
        assertTrue(prefs.getBoolean("REGISTERED", false));
        assertTrue(prefs.getBoolean("LOGGED_IN", false));
        assertTrue(store.isAccountActive(false));
    }

    @Test
    public void tryAgainHandlesTheOtherAnswers() throws Exception {
        // The number belongs to another device: registration again, with the "user existed" alert.
        verifyOnServer("355000999888777");
        prefs.edit().putBoolean("LOGGED_IN", true).commit();
        HelpActivity help = tryAgain(false);
        assertEquals(VerifyPhoneNumberActivity.class.getName(), next(help));
        assertFalse(prefs.getBoolean("LOGGED_IN", true));
        assertEquals(app.getString(R.string.user_existed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(help.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // No account for the number: a trial user.
        prefs.edit().putString("HavePhoneNumber", "0912999999").commit();
        tryAgain();
        assertEquals(3, store.getUserType(0));

        // No server: the check-later notice again.
        try (ServerSocket free = new ServerSocket(0)) {
            setServerUrl("http://127.0.0.1:" + free.getLocalPort() + "/");
        }
        BillingKeys.primaryUrl = null;
        BillingKeys.backupUrl = null;
        help = tryAgain();
        assertEquals(HelpActivity.class.getName(), next(help));
        assertEquals(app.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifyAgainClearsTheSessionAndOpensVerification() {
        HelpActivity help = open(app.getString(R.string.title), app.getString(R.string.xac_thuc_lai_tai_khoan));
        assertEquals(app.getString(R.string.verify), help.checkAgainButton.getText().toString());
        help.checkAgainButton.performClick();
        assertEquals("", prefs.getString("HavePhoneNumber", "x"));
        assertEquals("", prefs.getString("MD5Pass", "x"));
        assertEquals(VerifyPhoneNumberActivity.class.getName(), next(help));
        assertTrue(help.isFinishing());
    }

    @Test
    public void notificationPopupShowsItsHtmlAndClosesOnOk() {
        NotificationPopupActivity.popupHtml = "<b>Sale</b> this week";
        NotificationPopupActivity popup = Robolectric.setupActivity(NotificationPopupActivity.class);
        assertEquals("Sale this week", popup.contentView.getText().toString());
        popup.okButton.performClick();
        assertTrue(popup.isFinishing());
        // Recreated after its process died, the popup has no text left to show.
        NotificationPopupActivity.popupHtml = null;
        assertTrue(Robolectric.buildActivity(NotificationPopupActivity.class).create().get().isFinishing());
    }
}
