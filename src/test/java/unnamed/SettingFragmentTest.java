package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.braverex.android.antispam.R;
import com.braverex.setting.ChangePassActivity;
import com.braverex.setup.EnterPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.server.BackendServer;
import testsupport.ServerTest;

public class SettingFragmentTest extends ServerTest {
    /** Hosts the panel as the main screen does, in a frame of its own. */
    public static class Host extends AppCompatActivity {
        SettingFragment fragment = new SettingFragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(View.generateViewId());
            setContentView(frame);
            getSupportFragmentManager().beginTransaction().add(frame.getId(), fragment).commitNow();
        }
    }

    private SharedPreferences prefs;
    private Host host;
    private final File log = new File(Environment.getExternalStorageDirectory(), "BKAV/antispam.txt");

    @Before
    public void storeAccount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        prefs = PreferenceStore.getInstance(app).prefs;
        prefs.edit().putString("HavePhoneNumber", "0912000111").putString("PLAIN_TEXT_PASS", "1234")
                .putString("MD5Pass", "81dc9bdb").putLong("size_data", 2).putString("Last time update", "10:00 01/02/2024")
                .putBoolean("IS_TRIAL", true).putBoolean("ACCOUNT_ACTIVE", false).commit();
    }

    private SettingFragment open() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        return host.fragment;
    }

    private void click(int id) {
        host.fragment.getView().findViewById(id).performClick();
    }

    private Intent started() {
        return shadowOf(host).getNextStartedActivity();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** The gate started for the fragment, with the password typed and OK pressed. */
    private EnterPasswordActivity enterPassword(Intent gate, String password) {
        EnterPasswordActivity activity = Robolectric.buildActivity(EnterPasswordActivity.class, gate).setup().get();
        activity.passwordInput.setText(password);
        activity.findViewById(R.id.password_ok).performClick();
        return activity;
    }

    /** Types the answer into the panel's input dialog and presses OK. */
    private static void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void panelShowsStoredValuesAndSupportContacts() {
        prefs.edit().putString("Have2PhoneNumber", "0987654321").putString("BMISEmail", "me@example.org").commit();
        SettingFragment panel = open();
        assertEquals("1.0\n172\n10:00 01/02/2024", text(panel.versionValue));
        assertEquals("0987654321", text(panel.phoneSecondValue));
        assertEquals("me@example.org", text(panel.emailValue));
        assertEquals("0912000111", text(panel.accountPhoneValue));
        assertEquals("+12025550100", text(panel.supportPhone));
        assertEquals("support@example.com", text(panel.supportEmail));

        PreferenceStore.getInstance(app).setLanguageIndex(1);
        PreferenceStore.getInstance(app).setTrial(false);
        panel.onResume();
        assertEquals("1900 01.02.03", text(panel.supportPhone));
        assertEquals("1900010203", panel.supportPhoneNumber);
    }

    @Test
    public void emptyValuesShowTheirHints() {
        SettingFragment panel = open();
        assertEquals(app.getString(R.string.enter_for_more_secure), text(panel.phoneSecondValue));
        assertEquals(app.getString(R.string.not_set), text(panel.emailValue));
    }

    @Test
    public void checkForUpdateTellsANewerVersion() throws Exception {
        open();
        click(R.id.update_now_button);
        await(() -> app.getString(R.string.new_version_available).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppUtils.hasNewVersion);
        assertFalse(prefs.getString("Last time update", "").equals("10:00 01/02/2024"));
    }

    @Test
    public void checkForUpdateTellsNoneWhenTheServerHasThisVersion() throws Exception {
        File data = storage.newFile("same.properties");
        Files.writeString(data.toPath(), "version=1.0\n");
        server.stop(0);
        server = BackendServer.start("0", storage.getRoot().getPath(), data.getPath());
        setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        open();
        click(R.id.update_now_button);
        await(() -> app.getString(R.string.not_detect_new_version).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppUtils.hasNewVersion);
    }

    @Test
    public void checkForUpdateFindsTheVersionOnAnyLineAndFailsWithoutOne() throws Exception {
        String[] reply = {"result:1\nversion:1.0"};
        server.createContext("/check", exchange -> {
            byte[] body = reply[0].getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/check");
        SettingFragment panel = open();
        click(R.id.update_now_button);
        await(() -> app.getString(R.string.not_detect_new_version).equals(ShadowToast.getTextOfLatestToast()));
        reply[0] = "result:1";
        click(R.id.update_now_button);
        await(() -> app.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(panel.progressDialog.isShowing());
    }

    @Test
    public void checkForUpdateReportsAnUnreachableServerAndNoNetwork() throws Exception {
        SettingFragment panel = open();
        server.stop(0);
        click(R.id.update_now_button);
        await(() -> app.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(panel.progressDialog.isShowing());

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(R.id.update_now_button);
        assertEquals(app.getString(R.string.no_network_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendLogUploadsTheLogFile() throws Exception {
        AppUtils.log("blocked 0901234567");
        open();
        click(R.id.send_bms_logfile);
        await(() -> app.getString(R.string.send_log_success).equals(ShadowToast.getTextOfLatestToast()));
        File[] uploads = new File(storage.getRoot(), "uploads").listFiles();
        assertEquals(1, uploads.length);
        assertTrue(uploads[0].getName().endsWith("-0912000111.txt"));
        assertTrue(Files.readString(uploads[0].toPath()).contains("blocked 0901234567"));
        assertTrue(stored("uploads").contains("email=&TYPE=text%2Fxml&os_type=2&username=0912000111&password=81dc9bdb"));
    }

    @Test
    public void sendLogWithoutLogOrServer() throws Exception {
        log.delete();
        open();
        click(R.id.send_bms_logfile);
        assertEquals(app.getString(R.string.dont_have_log), ShadowToast.getTextOfLatestToast());

        AppUtils.log("one line");
        server.stop(0);
        click(R.id.send_bms_logfile);
        await(() -> app.getString(R.string.send_log_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changeEmailPassesThePasswordGate() {
        SettingFragment panel = open();
        click(R.id.iv_fragment_setting_change_email);
        Intent gate = started();
        assertEquals(EnterPasswordActivity.class.getName(), gate.getComponent().getClassName());

        EnterPasswordActivity refused = enterPassword(gate, "0000");
        assertFalse(refused.isFinishing());
        assertEquals("", text(refused.passwordInput));
        assertEquals(app.getString(R.string.wrong_password), refused.passwordInput.getHint().toString());

        EnterPasswordActivity passed = enterPassword(gate, "1234");
        assertTrue(passed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(passed).getResultCode());
        shadowOf(host).receiveResult(gate, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        answer("new@example.org");
        assertEquals("new@example.org", prefs.getString("BMISEmail", ""));
        assertEquals("new@example.org", text(panel.emailValue));
    }

    @Test
    public void secondNumberIsAskedForStoredAndShown() {
        SettingFragment panel = open();
        click(R.id.iv_fragment_setting_change_phone_second);
        Intent gate = started();
        assertTrue(enterPassword(gate, "1234").isFinishing());
        shadowOf(host).receiveResult(gate, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        answer("0987654321");
        assertEquals("0987654321", prefs.getString("Have2PhoneNumber", ""));
        assertEquals("0987654321", text(panel.phoneSecondValue));

        prefs.edit().putInt("PASSWORD_STATE", 1).commit();
        click(R.id.iv_fragment_setting_change_phone_second);
        answer("");
        assertEquals("0987654321", prefs.getString("Have2PhoneNumber", ""));
        assertEquals("0987654321", text(panel.phoneSecondValue));
    }

    @Test
    public void changedPasswordOpensTheGate() {
        open();
        click(R.id.iv_fragment_setting_change_password);
        Intent change = started();
        ChangePassActivity activity = Robolectric.buildActivity(ChangePassActivity.class, change).setup().get();
        EditText oldPassword = activity.findViewById(R.id.old_password_input);
        EditText newPassword = activity.findViewById(R.id.new_password_input);
        newPassword.setText("9999");
        oldPassword.setText("0000");
        activity.findViewById(R.id.change_password_ok).performClick();
        assertFalse(activity.isFinishing());
        assertEquals("1234", prefs.getString("PLAIN_TEXT_PASS", ""));

        oldPassword.setText("1234");
        newPassword.setText("");
        activity.findViewById(R.id.change_password_ok).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());
        assertEquals("1234", prefs.getString("PLAIN_TEXT_PASS", ""));

        newPassword.setText("9999");
        activity.findViewById(R.id.change_password_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("fa246d0262c3925617b0c72bb20eeb1d", prefs.getString("MD5Pass", ""));

        click(R.id.iv_fragment_setting_change_phone_second);
        Intent gate = started();
        assertFalse(enterPassword(gate, "1234").isFinishing());
        assertTrue(enterPassword(gate, "9999").isFinishing());
    }

    @Test
    public void fingerprintUnlocksTheGate() {
        EnterPasswordActivity gate = Robolectric.buildActivity(EnterPasswordActivity.class).setup().get();
        EnterPasswordHolder holder = new EnterPasswordHolder(gate);
        FingerprintHandler handler = new FingerprintHandler(gate, app.getSystemService(FingerprintManager.class), holder, holder);
        handler.onAuthenticationFailed();
        assertTrue(gate.passwordInput.getHint().toString().startsWith("Fingerprint not recognised"));
        assertFalse(gate.isFinishing());
        handler.onAuthenticationSucceeded(null);
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
    }

    @Test
    public void choosingALanguageStoresItAndTheTextsFollow() {
        SettingFragment panel = open();
        assertEquals("Language", text(panel.languageTitle));
        Spinner spinner = panel.getView().findViewById(R.id.language_spinner);
        long now = SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, PreferenceStore.getInstance(app).getLanguageId(0));
        assertEquals("Ngôn ngữ", text(panel.languageTitle));
        assertEquals("Hỗ trợ", text(panel.supportTitle));
        assertEquals("1900 0101", text(panel.supportPhone));
    }

    @Test
    public void supportContactsOpenDialerMailAndBrowser() {
        open();
        click(R.id.support_phone);
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12025550100", dial.getDataString());
        click(R.id.support_email);
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        click(R.id.support_web);
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://support.example.com", web.getDataString());
    }
}
