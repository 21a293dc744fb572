package com.braverex.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.braverex.android.antispam.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testsupport.ServerTest;
import unnamed.AppUtils;
import unnamed.ConfirmDialog;
import unnamed.LoginLaterListener;
import unnamed.ParcelHelper;
import unnamed.PassLoginListener;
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
    public void newUserGoesFromWelcomeToAnActiveAccount() throws Exception {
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
        verify.phoneView.setText(" 0912000111 ");
        click(verify, R.id.verify_phone_button);
        await(verify::isFinishing);
        assertEquals("0912000111", prefs.getString("HavePhoneNumber", ""));
        assertTrue(PreferenceStore.getInstance(app).isAccountActive(false));
        assertEquals("phone=0912000111&imei=" + AppUtils.getImei(app) + "\n", stored("verify_phone"));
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

    @Test
    public void mainScreenRemindersLeadToVerificationAndLogin() {
        Activity main = Robolectric.setupActivity(Activity.class);
        prefs.edit().putBoolean("LOGIN_LATER", true).commit();
        ConfirmDialog phoneReminder = new ConfirmDialog(main, "Enter your phone number", 2);
        phoneReminder.listener = new LoginLaterListener(main);
        phoneReminder.show();
        phoneReminder.findViewById(R.id.confirm_dialog_ok).performClick();
        assertFalse(phoneReminder.isShowing());
        assertFalse(prefs.getBoolean("LOGIN_LATER", true));
        assertEquals(VerifyPhoneNumberActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ConfirmDialog passReminder = new ConfirmDialog(main, "Enter your password", 2);
        passReminder.listener = new PassLoginListener(main);
        passReminder.show();
        passReminder.findViewById(R.id.confirm_dialog_cancel).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        passReminder.show();
        passReminder.findViewById(R.id.confirm_dialog_ok).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("extra_call_from_activity_main", false));
    }
}
