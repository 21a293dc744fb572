package com.braverex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.braverex.android.antispam.R;
import com.braverex.core.DateEndProcessorService;
import com.braverex.receiver.ConnectivityReceiver;
import com.braverex.receiver.ScreenOnService;
import com.braverex.setup.LoginActivity;
import com.braverex.setup.VerifyPhoneNumberActivity;
import com.braverex.setup.Welcome;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

import testsupport.AppTest;
import unnamed.BackupPreferences;
import unnamed.PreferenceStore;

public class BMSActivityTest extends AppTest {
    private BMSActivity main;

    private BMSActivity start() {
        main = Robolectric.buildActivity(BMSActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> started() {
        List<Intent> started = new java.util.ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(next);
        }
        return started;
    }

    private static boolean opens(List<Intent> intents, Class<?> activity) {
        return intents.stream().anyMatch(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(activity.getName()));
    }

    @Test
    public void startShowsTheFivePanelsAndTheSetupOverThemOnAFreshInstall() {
        start();
        assertEquals("SMS spam", text(R.id.tv_layout_spam_title));
        assertEquals("Call spam", text(R.id.tv_layout_spam_call_title));
        assertEquals("Backup and restore", text(R.id.tv_layout_backup_title));
        assertEquals("Licence", text(R.id.tv_layout_license_title));
        assertEquals("Settings", text(R.id.tv_layout_setting_title));
        assertEquals(main.getString(R.string.under_foot), text(R.id.tv_activity_main_under_foot));
        assertTrue(opens(started(), Welcome.class));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(DateEndProcessorService.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm()
                .operation).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver instanceof ConnectivityReceiver));

        PreferenceStore.getInstance(app).setActive(true);
        start();
        assertFalse(opens(started(), Welcome.class));
    }

    @Test
    public void firstRunSetsTheTrialAndDefaultsOnceAndTellsTheApp() {
        long before = System.currentTimeMillis();
        start();
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        long expiry = prefs.getExpiryTime(0L);
        assertTrue(expiry >= before + 2592000000L && expiry <= System.currentTimeMillis() + 2592000000L);
        assertEquals("Monday", prefs.prefs.getString("textview_weekly_day", ""));
        assertEquals("12:00 PM", prefs.prefs.getString("textview_weekly_hour", ""));
        assertTrue(prefs.prefs.getBoolean("except_block_contact", false));
        assertEquals(1, prefs.getStartCode(-1));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.stream().filter(i -> "bkav.antispam.action.FIRST_RUN".equals(i.getAction())
                && i.getIntExtra("type_change", 0) == 1).count());

        prefs.setExpiryTime(1234L);
        prefs.prefs.edit().putString("textview_weekly_day", "Friday").commit();
        start();
        assertEquals(1234L, prefs.getExpiryTime(0L));
        assertEquals("Friday", prefs.prefs.getString("textview_weekly_day", ""));
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "bkav.antispam.action.FIRST_RUN".equals(i.getAction())).count());
    }

    @Test
    public void panelsOpenByTitleCollapseByUpAndBackAndShowTheirHelp() {
        start();
        click(main.spamTitle);
        assertEquals(View.VISIBLE, main.spamOpen.getVisibility());
        assertTrue(main.spamFragment.isAdded());
        click(main.findViewById(R.id.ll_fragment_spam_white_list_select));
        main.onBackPressed();
        assertEquals("SMS spam", text(R.id.tv_layout_spam_open_title));
        click(main.spamUp);
        assertEquals(View.GONE, main.spamOpen.getVisibility());
        assertEquals("SMS spam", text(R.id.tv_layout_spam_title));

        click(main.spamCallTitle);
        assertEquals(View.VISIBLE, main.spamCallOpen.getVisibility());
        click(main.findViewById(R.id.ll_fragment_spam_call_white_list_select));
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.spamCallFragment.menuLayout.getVisibility());
        assertEquals("Call spam", main.spamCallFragment.openTitleTextView.getText().toString());
        main.onBackPressed();
        assertEquals(View.GONE, main.spamCallOpen.getVisibility());

        click(main.spamCallHelp);
        Intent help = started().get(0);
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("Call spam", help.getStringExtra("bms.main.help_title"));
        assertEquals(main.getString(R.string.help_spam_call), help.getStringExtra("bms.main.help_content"));

        click(main.licenseTitle);
        assertEquals(View.VISIBLE, main.licenseOpen.getVisibility());
        assertEquals("", text(R.id.tv_layout_license_title));
        click(main.settingTitle);
        assertEquals(View.GONE, main.licenseOpen.getVisibility());
        assertEquals("Licence", text(R.id.tv_layout_license_title));
        assertEquals(View.VISIBLE, main.settingOpen.getVisibility());
        assertEquals("", text(R.id.tv_layout_setting_title));
        assertTrue(main.settingFragment.isAdded());
        main.onBackPressed();
        assertEquals("Settings", text(R.id.tv_layout_setting_title));
    }

    @Test
    public void theBackupPanelAsksForTheAccountFirstAndItsRemindersLeadToVerificationAndLogin() {
        start();
        started();
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        prefs.prefs.edit().putBoolean("LOGIN_LATER", true).commit();
        click(main.backupTitle);
        assertEquals(View.GONE, main.backupOpen.getVisibility());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.enter_phonenumber_remind),
                ((TextView) ask.findViewById(R.id.confirm_dialog_message)).getText().toString());
        click(ask.findViewById(R.id.confirm_dialog_ok));
        assertFalse(ask.isShowing());
        assertFalse(prefs.prefs.getBoolean("LOGIN_LATER", true));
        assertTrue(opens(started(), VerifyPhoneNumberActivity.class));

        prefs.setPhoneNumber("+15550100");
        prefs.setNeedsSync(true);
        click(main.backupTitle);
        assertEquals(View.GONE, main.backupOpen.getVisibility());
        ask = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.enter_pass_login_remind),
                ((TextView) ask.findViewById(R.id.confirm_dialog_message)).getText().toString());
        click(ask.findViewById(R.id.confirm_dialog_cancel));
        assertTrue(started().isEmpty());
        click(main.backupTitle);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_ok));
        Intent login = started().get(0);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("extra_call_from_activity_main", false));

        prefs.setMd5Pass("0123456789abcdef");
        click(main.backupTitle);
        assertEquals(View.VISIBLE, main.backupOpen.getVisibility());
        assertTrue(main.backupFragment.isAdded());
    }

    @Test
    public void theBackupReminderOpensTheBackupPanel() {
        PreferenceStore.getInstance(app).setBackupShown(true);
        start();
        assertEquals(View.VISIBLE, main.backupOpen.getVisibility());
        assertFalse(PreferenceStore.getInstance(app).prefs.getBoolean("CAN_SHOW_BACKUP", true));
    }

    @Test
    public void anUpgradeShowsWhatIsNewAndStoresTheVersion() {
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        prefs.prefs.edit().putInt("FirstRun", 1).commit();
        prefs.setCurrentVersion("0.9");
        start();
        Dialog news = ShadowDialog.getLatestDialog();
        assertNotNull(news);
        assertEquals(main.getString(R.string.new_feature_title),
                ((TextView) news.findViewById(R.id.confirm_dialog_title)).getText().toString());
        assertEquals("1.0", prefs.getVersionOrDefault(""));

        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void bootLocaleAndScreenOnDoTheirParts() {
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        prefs.prefs.edit().putInt("restart", 1).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, prefs.prefs.getInt("restart", 0));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        prefs.setLanguageIndex(1);
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("vi", app.getResources().getConfiguration().getLocales().get(0).getLanguage());

        BackupPreferences backup = BackupPreferences.getInstance(app);
        backup.prefs.edit().putBoolean("SaveFileInSDCARD", true).putBoolean("backup_sms", true)
                .putBoolean("weekly_SMS_backup", true).putLong("nextTimeAutoBackupWeekly", 1).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        start();
        while (shadowOf(app).getNextStartedService() != null) {
        }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Intent screenOn = shadowOf(app).getNextStartedService();
        assertEquals(ScreenOnService.class.getName(), screenOn.getComponent().getClassName());
        Robolectric.buildService(ScreenOnService.class, screenOn).create().get().onHandleIntent(screenOn);
        assertEquals(1, backup.prefs.getInt("weekly_backup_count_fail", 0));
    }
}
