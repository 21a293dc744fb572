/*
 * Shows the main screen as five collapsible panels: spam messages, spam calls, backup, license and
 * settings. Each panel is a label row that opens into a hosted fragment. onCreate fills empty
 * account slots from intent extras, starts background work, attaches the fragments and wires the
 * title, up and help buttons to listener objects built with this activity. onResume picks the
 * panel to open, redirects to activation or welcome screens, and handles invite counters and
 * version upgrades. onBackPressed unwinds fragment sub-pages, then open panels, before leaving.
 * All persistent state goes through the shared PreferenceStore, and resetPanels is the common
 * return to the collapsed view.
 */
package com.braverex.ui.activity;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.braverex.android.antispam.R;
import com.braverex.core.AntiSpamApplication;
import com.braverex.core.NetworkTimerProcessor;
import com.braverex.setup.Welcome;
import com.braverex.support.active.ServiceAdvanceActiveActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.AppUtils;
import unnamed.BackupFragment;
import unnamed.BackupHelpClickListener;
import unnamed.BackupTitleClickListener;
import unnamed.BackupUpClickListener;
import unnamed.ConfirmDialog;
import unnamed.LicenseFragment;
import unnamed.LicenseTitleClickListener;
import unnamed.LicenseUpClickListener;
import unnamed.LoginLaterListener;
import unnamed.NavigationUtils;
import unnamed.NotifyDelayTask;
import unnamed.PassLoginListener;
import unnamed.PreferenceStore;
import unnamed.PreferenceWriter;
import unnamed.ResultListener;
import unnamed.SchedulerUtils;
import unnamed.SettingFragment;
import unnamed.SettingTitleClickListener;
import unnamed.SettingUpClickListener;
import unnamed.SpamCallFragment;
import unnamed.SpamCallHelpClickListener;
import unnamed.SpamCallTitleClickListener;
import unnamed.SpamCallUpClickListener;
import unnamed.SpamHelpClickListener;
import unnamed.SpamSettingsFragment;
import unnamed.SpamTitleClickListener;
import unnamed.SpamUpClickListener;
import unnamed.StartupChecker;
import unnamed.VersionUpdateTask;

public class BMSActivity extends AppCompatActivity {

    /**
     * Loaded first in onCreate. Every lifecycle method after it reads and writes through it, so
     * nothing here may run before onCreate assigns it.
     */
    public PreferenceStore prefs;
    /**
     * Static, so it outlives a single activity instance. onStop sets it from the top running task,
     * and onStart reads it to decide whether to collapse all panels.
     */
    public static boolean inForeground;

    public TextView underFootText;

    /**
     * Spam panel views: the label image shows while collapsed and the open container while
     * expanded. The title text is blanked when the panel opens and restored by resetPanels and
     * onResume.
     */
    public ImageView spamLabel;
    public RelativeLayout spamOpen;
    public TextView spamTitle;
    public TextView spamOpenTitle;
    public SpamSettingsFragment spamFragment;
    public ImageButton spamUp;
    public ImageButton spamHelp;

    /**
     * Spam-call panel views, handled the same way as the spam panel with its own fragment and
     * buttons.
     */
    public ImageView spamCallLabel;
    public RelativeLayout spamCallOpen;
    public TextView spamCallTitle;
    public TextView spamCallOpenTitle;
    public SpamCallFragment spamCallFragment;
    public ImageButton spamCallUp;
    public ImageButton spamCallHelp;

    /**
     * Backup panel views. onResume can open this panel from an intent flag or a stored preference.
     */
    public ImageView backupLabel;
    public RelativeLayout backupOpen;
    public TextView backupTitle;
    public TextView backupOpenTitle;
    public BackupFragment backupFragment;
    public ImageButton backupUp;
    public ImageButton backupHelp;

    /**
     * License panel views; unlike the first three panels, this one has no help button.
     */
    public ImageView licenseLabel;
    public RelativeLayout licenseOpen;
    public TextView licenseTitle;
    public TextView licenseOpenTitle;
    public LicenseFragment licenseFragment;
    public ImageButton licenseUp;

    /**
     * Settings panel views. onActivityResult feeds contact-picker results into its fragment.
     */
    public ImageView settingLabel;
    public RelativeLayout settingOpen;
    public TextView settingTitle;
    public TextView settingOpenTitle;
    public SettingFragment settingFragment;
    public ImageButton settingUp;

    /**
     * Static entry point that needs a live activity. It only forwards to startHelpActivity.
     */
    public static void showHelp(BMSActivity act, String title, String content) {
        act.startHelpActivity(title, content);
    }

    /**
     * Back presses unwind in a fixed order. First a sub-page in the spam fragment, then one in the
     * call fragment, then the backup fragment's own menu. Next, any open panel collapses. Only
     * when every panel is closed does the run state reset and the activity leave.
     */
    @Override
    public void onBackPressed() {
        // Acts only while the spam panel is open and its main layout is hidden. If the white-list,
        // black-list, content-block or time-block page is showing, all four are hidden and the
        // main layout restored. The title is reset and the back button hidden, and the press is
        // consumed.
        if (spamFragment != null && spamOpen.getVisibility() == View.VISIBLE) {
            if (spamFragment.spamLayoutMain.getVisibility() != View.VISIBLE) {
                if (spamFragment.spamLayoutMain.getVisibility() == View.VISIBLE
                        || spamFragment.whiteListLayout.getVisibility() == View.VISIBLE
                        || spamFragment.blackListLayout.getVisibility() == View.VISIBLE
                        || spamFragment.contentBlockLayout.getVisibility() == View.VISIBLE
                        || spamFragment.timeBlockLayout.getVisibility() == View.VISIBLE) {
                    spamFragment.whiteListLayout.setVisibility(View.GONE);
                    spamFragment.blackListLayout.setVisibility(View.GONE);
                    spamFragment.contentBlockLayout.setVisibility(View.GONE);
                    spamFragment.timeBlockLayout.setVisibility(View.GONE);
                    spamFragment.spamLayoutMain.setVisibility(View.VISIBLE);
                    spamFragment.tvSpamOpenTitle
                            .setText(Html.fromHtml(getString(R.string.spam_title)));
                    spamFragment.ibBack.setVisibility(View.GONE);
                    return;
                }
            }
        }

        // Same unwinding for the call fragment, which has three sub-pages. It ends by restoring
        // the menu layout, title and hidden back button.
        if (spamCallFragment != null && spamCallOpen.getVisibility() == View.VISIBLE) {
            if (spamCallFragment.menuLayout.getVisibility() != View.VISIBLE) {
                if (spamCallFragment.menuLayout.getVisibility() == View.VISIBLE
                        || spamCallFragment.whitelistLayout.getVisibility() == View.VISIBLE
                        || spamCallFragment.blacklistLayout.getVisibility() == View.VISIBLE
                        || spamCallFragment.timeBlockLayout.getVisibility() == View.VISIBLE) {

                    spamCallFragment.whitelistLayout.setVisibility(View.GONE);
                    spamCallFragment.blacklistLayout.setVisibility(View.GONE);
                    spamCallFragment.timeBlockLayout.setVisibility(View.GONE);
                    spamCallFragment.menuLayout.setVisibility(View.VISIBLE);
                    spamCallFragment.openTitleTextView.setText(Html.fromHtml(
                            getString(R.string.spam_call_title)));
                    spamCallFragment.backButton.setVisibility(View.GONE);
                    return;
                }
            }
        }

        // A true result from showMainMenu consumes the press. False falls through to collapsing
        // the panels.
        if (backupFragment != null && backupOpen.getVisibility() == View.VISIBLE) {
            if (backupFragment.showMainMenu()) {
                return;
            }
        }

        // Any open panel collapses back to the label list instead of the activity closing.
        if ((backupOpen.getVisibility() == View.VISIBLE)
                || (settingOpen.getVisibility() == View.VISIBLE)
                || (spamOpen.getVisibility() == View.VISIBLE)
                || (spamCallOpen.getVisibility() == View.VISIBLE)
                || (licenseOpen.getVisibility() == View.VISIBLE)) {
            resetPanels();
            return;
        }

        // Run state 0 is written before the activity finishes; onDestroy writes the same value.
        prefs.setRunState(0);
        super.onBackPressed();
    }

    /**
     * Prompts the user when the phone number or the password is still missing.
     *
     * @return true if nothing is missing, false if a prompt was shown
     */
    public final boolean isAccountReady() {
        // The phone number is checked first, so only one prompt shows per call even when the
        // password hash is missing too.
        if (prefs.preferences.getString("HavePhoneNumber", "")
                .isEmpty()) {
            ConfirmDialog dialog = new ConfirmDialog(this,
                    getString(R.string.enter_phonenumber_remind),
                    2);
            dialog.positiveText = getString(R.string.ok);
            dialog.negativeText = getString(R.string.verify_later);
            dialog.listener = new LoginLaterListener(this);
            dialog.show();
            return false;
        }

        // An empty stored hash prompts only when needsLogin(false) also returns true. Otherwise
        // the account counts as ready without it.
        if (prefs.preferences.getString("MD5Pass", "").length() == 0) {
            if (prefs.needsLogin(false)) {
                ConfirmDialog dialog = new ConfirmDialog(this,
                        getString(R.string.enter_pass_login_remind),
                        2);
                dialog.positiveText = getString(R.string.ok);
                dialog.negativeText = getString(R.string.verify_later);
                dialog.listener = new PassLoginListener(this);
                dialog.show();
                return false;
            }
        }
        return true;
    }

    /**
     * Collapses every panel back to its label.
     */
    public void resetPanels() {
        // Each panel gets the same three steps: hide the open container, show the label, and
        // restore the title text that opening a panel blanks to an empty string.
        spamOpen.setVisibility(View.GONE);
        spamLabel.setVisibility(View.VISIBLE);
        // Spam titles are parsed with Html.fromHtml, while the other titles are set as plain
        // strings, matching how onResume sets them.
        spamTitle.setText(Html.fromHtml(getString(R.string.spam_title)));

        spamCallOpen.setVisibility(View.GONE);
        spamCallLabel.setVisibility(View.VISIBLE);
        spamCallTitle.setText(Html.fromHtml(getString(R.string.spam_call_title)));

        backupOpen.setVisibility(View.GONE);
        backupLabel.setVisibility(View.VISIBLE);
        backupTitle.setText(getString(R.string.backupdata_tit));

        licenseOpen.setVisibility(View.GONE);
        licenseLabel.setVisibility(View.VISIBLE);
        licenseTitle.setText(getString(R.string.lience));

        settingOpen.setVisibility(View.GONE);
        settingLabel.setVisibility(View.VISIBLE);
        settingTitle.setText(getString(R.string.settings));
    }

    /**
     * Three request codes are handled, each only with RESULT_OK and a non-null intent. Any other
     * code or result does nothing beyond the superclass call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9191
                && resultCode == RESULT_OK) {
            if (data != null) {
                // Extra value 1 collapses all panels. A missing extra defaults to 0 and changes
                // nothing.
                int denyAndBack = data.getIntExtra("is_deny_goto_back", 0);

                if (denyAndBack == 1) {
                    this.resetPanels();
                }
            }
        } else if (requestCode == 1191 && resultCode == RESULT_OK) {
            if (data != null) {
                // A non-empty number is used only while the settings fragment exists. The message
                // joins two strings with a space and goes, with the number, to a ResultListener
                // built on the fragment's second-phone and email views.
                String phoneNumber = data.getStringExtra("contact_add_phone_number");
                if (settingFragment != null
                        && phoneNumber != null && phoneNumber.length() > 0) {
                    SettingFragment fragment = settingFragment;
                    String message = fragment.getString(R.string.remind_enter_for_more_secure) + " "
                            + fragment.getString(R.string.second_number_note);
                    new ResultListener(fragment.getActivity(), fragment.phoneSecondValue, fragment.emailValue)
                            .handleResult(fragment.getActivity(), message, phoneNumber);
                }
            }
        } else if (requestCode == 1192 && resultCode == RESULT_OK) {
            if (data != null) {
                // A non-empty returned string is stored through the settings fragment's saveEmail.
                String email = data.getStringExtra("contact_add_phone_number");
                if (settingFragment != null
                        && email != null && email.length() > 0) {
                    settingFragment.saveEmail(email);
                }
            }
        }
    }

    /**
     * Order matters here. Preferences load before anything reads them, fragments are attached
     * before the panel views are bound, and startupReady is raised only at the very end.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceStore.getInstance(getApplicationContext());
        setContentView(R.layout.activity_main);

        // On a first run the logged-in flag is set and setup is marked not done before the intent
        // data is read.
        if (prefs.isFirstRun(false)) {
            prefs.setLoggedIn(true);
            prefs.setSetupDone(false);
        }

        // Take over the account data passed in the intent.
        Bundle b = getIntent().getExtras();
        // Extras fill only a preference that is still empty, so a relaunch never overwrites a
        // stored phone number, plain password or hash. accountLocation is the exception and is
        // always taken when present.
        if (b != null) {
            String phoneNumber = b.getString("phoneNumber");
            if (phoneNumber != null
                    && phoneNumber.length() > 0) {
                if (prefs.preferences.getString(
                        "HavePhoneNumber", "")
                        .isEmpty()) {
                    prefs.setPhoneNumber(phoneNumber);
                }
            }

            String plainTextPassword = b.getString("password");
            if (plainTextPassword != null
                    && plainTextPassword.length() > 0) {
                if (prefs.preferences.getString(
                        "PLAIN_TEXT_PASS", "")
                        .isEmpty()) {
                    prefs.setPlainTextPass(plainTextPassword);
                }
            }

            String md5Password = b.getString("md5Pass");
            if (md5Password != null
                    && md5Password.length() > 0) {
                if (prefs.preferences.getString("MD5Pass",
                        "").isEmpty()) {
                    prefs.setMd5Pass(md5Password);
                }
            }

            if (b.containsKey("accountLocation")) {
                int location = b.getInt("accountLocation");
                prefs.setAccountLocation(location);
            }

            // Run state 1 is recorded only when all three credentials are now stored, whether they
            // came from this intent or earlier.
            if (prefs.preferences.getString(
                    "HavePhoneNumber", "").length() > 0
                    && prefs.preferences.getString(
                    "MD5Pass", "").length() > 0
                    && prefs.preferences.getString(
                    "PLAIN_TEXT_PASS", "").length() > 0) {
                prefs.setRunState(1);
            }
        }

        // Services, scheduled tasks and receivers start on every create, before the start-code
        // check.
        AppUtils.startServices(getApplicationContext());
        AppUtils.scheduleTasks(getApplicationContext());
        AppUtils.registerReceivers(getApplicationContext());
        // A start code of -1 means none is stored, so the account is initialised. Otherwise safe
        // web is re-enabled when its flag is on (default true), and a missing expiry gets a
        // default.
        if (prefs.getStartCode(-1)
                == -1) {
            AppUtils.initAccount(getApplicationContext());
        } else {
            if (prefs.preferences.getBoolean("enablesafeweb", true)) {
                prefs.setSafeWebEnabled(true);
            }

            // An expiry of -1 means none is stored. 2592000000 ms is 30 × 24 × 3600 × 1000, added
            // to the current time.
            if (prefs.getExpiryTime(-1L)
                    == -1L) {
                // 30 days from now
                long startCode_12thang_test_apk90 = Calendar.getInstance().getTimeInMillis()
                        + 2592000000L;
                prefs.setExpiryTime(startCode_12thang_test_apk90);
            }
        }

        // Read again after the branch above, so initFirstRun runs only if the code is still -1 at
        // this point.
        if (prefs.getStartCode(-1)
                == -1) {
            initFirstRun();
        }

        // Fragments are looked up by container before being created. A recreated activity
        // therefore reuses the instances the fragment manager restored instead of adding
        // duplicates.
        ensureSpamFragment();

        // The call fragment uses the same find-or-add pattern inline, tagged
        // "fragment_anti_spam_call".
        spamCallFragment = (SpamCallFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fl_layout_spam_call_fragment);
        if (spamCallFragment == null) {
            spamCallFragment = new SpamCallFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_layout_spam_call_fragment, spamCallFragment, "fragment_anti_spam_call").commit();
        }

        ensureBackupFragment();

        ensureLicenseFragment();

        ensureSettingFragment();

        // Views are bound after the fragments. Each click listener is built with this activity, so
        // it can reach the panel fields.
        spamLabel = (ImageView) findViewById(R.id.iv_layout_spam_label);
        spamOpen = (RelativeLayout) findViewById(R.id.rl_layout_spam_open);
        spamTitle = (TextView) findViewById(R.id.tv_layout_spam_title);
        spamOpenTitle = (TextView) findViewById(R.id.tv_layout_spam_open_title);
        spamUp = (ImageButton) findViewById(R.id.ib_layout_spam_up);
        spamHelp = (ImageButton) findViewById(R.id.ib_layout_spam_help);
        spamTitle.setOnClickListener(new SpamTitleClickListener(this));
        spamUp.setOnClickListener(new SpamUpClickListener(this));
        spamHelp.setOnClickListener(new SpamHelpClickListener(this));

        spamCallLabel = (ImageView) findViewById(R.id.iv_layout_spam_call_label);
        spamCallOpen = (RelativeLayout) findViewById(R.id.rl_layout_spam_call_open);
        spamCallTitle = (TextView) findViewById(R.id.tv_layout_spam_call_title);
        spamCallOpenTitle = (TextView) findViewById(R.id.tv_layout_spam_call_open_title);
        spamCallUp = (ImageButton) findViewById(R.id.ib_layout_spam_call_up);
        spamCallHelp = (ImageButton) findViewById(R.id.ib_layout_spam_call_help);
        spamCallTitle.setOnClickListener(new SpamCallTitleClickListener(this));
        spamCallUp.setOnClickListener(new SpamCallUpClickListener(this));
        spamCallHelp.setOnClickListener(new SpamCallHelpClickListener(this));

        backupLabel = (ImageView) findViewById(R.id.iv_layout_backup_label);
        backupOpen = (RelativeLayout) findViewById(R.id.rl_layout_backup_open);
        backupTitle = (TextView) findViewById(R.id.tv_layout_backup_title);
        backupOpenTitle = (TextView) findViewById(R.id.tv_layout_backup_open_title);
        backupUp = (ImageButton) findViewById(R.id.ib_layout_backup_up);
        backupHelp = (ImageButton) findViewById(R.id.ib_layout_backup_help);
        backupTitle.setOnClickListener(new BackupTitleClickListener(this));
        backupUp.setOnClickListener(new BackupUpClickListener(this));
        backupHelp.setOnClickListener(new BackupHelpClickListener(this));

        licenseLabel = (ImageView) findViewById(R.id.iv_layout_license_label);
        licenseOpen = (RelativeLayout) findViewById(R.id.rl_layout_license_open);
        licenseTitle = (TextView) findViewById(R.id.tv_layout_license_title);
        licenseOpenTitle = (TextView) findViewById(R.id.tv_layout_license_open_title);
        licenseUp = (ImageButton) findViewById(R.id.ib_layout_license_up);
        licenseTitle.setOnClickListener(new LicenseTitleClickListener(this));
        licenseUp.setOnClickListener(new LicenseUpClickListener(this));

        settingLabel = (ImageView) findViewById(R.id.iv_layout_setting_label);
        settingOpen = (RelativeLayout) findViewById(R.id.rl_layout_setting_open);
        settingTitle = (TextView) findViewById(R.id.tv_layout_setting_title);
        settingOpenTitle = (TextView) findViewById(R.id.tv_layout_setting_open_title);
        settingUp = (ImageButton) findViewById(R.id.ib_layout_setting_up);
        settingTitle.setOnClickListener(new SettingTitleClickListener(this));
        settingUp.setOnClickListener(new SettingUpClickListener(this));

        // The footer text is set here and set again on every resume.
        underFootText = (TextView) findViewById(R.id.tv_activity_main_under_foot);
        underFootText.setText(getString(R.string.under_foot));

        // startupReady becomes true only after setup here finishes. onResume lowers it again when
        // it queues a version update task.
        AntiSpamApplication.startupReady = true;
        // Services are started a second time, now with the activity rather than the application
        // context.
        AppUtils.startServices(this);
    }

    @Override
    public void onDestroy() {
        // The same run state as a back-press exit, so it is reset however the activity ends.
        prefs.setRunState(0);
        super.onDestroy();
    }

    /**
     * Runs on every return to the screen, whether after onCreate or coming back from another
     * screen.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onResume() {
        super.onResume();
        StartupChecker.runChecks();

        // With extras present, a true "backup" flag asks for the backup panel and any other extras
        // open the spam panel. The flag is removed afterwards so the same intent does not reopen a
        // panel on the next resume.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getBoolean("backup")) {
                if (backupOpen.getVisibility() == View.GONE) {
                    // Goes through NavigationUtils.openScreen with argument 1, then collapses
                    // everything before expanding one panel.
                    NavigationUtils.openScreen(this, 1);
                    resetPanels();
                    // Backup opens only when the account is ready. Otherwise the prompt dialog
                    // shows and the flag is kept, so the next resume tries again.
                    if (isAccountReady()) {
                        backupOpen.setVisibility(View.VISIBLE);
                        backupLabel.setVisibility(View.INVISIBLE);
                        backupTitle.setText("");
                        ensureBackupFragment();
                        getIntent().removeExtra("backup");
                    }
                } else {
                    // The backup panel is already open, so only the flag is dropped.
                    getIntent().removeExtra("backup");
                }
            } else {
                // The spam panel is expanded only if it is currently collapsed, but the flag is
                // removed either way.
                if (spamOpen.getVisibility() == View.GONE) {
                    NavigationUtils.openScreen(this, 1);
                    resetPanels();
                    spamOpen.setVisibility(View.VISIBLE);
                    spamLabel.setVisibility(View.INVISIBLE);
                    spamTitle.setText("");
                    ensureSpamFragment();
                }
                getIntent().removeExtra("backup");
            }
        } else {
            getIntent().removeExtra("backup");
        }

        // Show a notice when the Bphone edition is installed.
        if (AppUtils.isPackageInstalled("com.braverex.bphone.bms",
                getApplicationContext())) {
            startHelpActivity(getString(R.string.sercurity_thongbao_title),
                    getString(R.string.notify_fo_installing_on_bphone));
        }

        /**
         * update UI
         */
        AppUtils.refreshUi(this);

        // Titles are rewritten on each resume, which also refills a title that opening a panel
        // above had blanked.
        spamTitle.setText(Html.fromHtml(getString(R.string.spam_title)));
        spamOpenTitle.setText(Html.fromHtml(getString(R.string.spam_title)));
        spamCallTitle.setText(Html.fromHtml(getString(R.string.spam_call_title)));
        spamCallOpenTitle.setText(Html.fromHtml(getString(R.string.spam_call_title)));
        backupOpenTitle.setText(getString(R.string.backupdata_tit));
        backupTitle.setText(getString(R.string.backupdata_tit));
        licenseTitle.setText(getString(R.string.lience));
        licenseOpenTitle.setText(getString(R.string.lience));
        settingTitle.setText(getString(R.string.settings));
        settingOpenTitle.setText(getString(R.string.settings));
        underFootText.setText(getString(R.string.under_foot));

        // Start the service advance active activity if it is not running.
        if (!AppUtils.isServiceActive(getApplicationContext())) {
            // The activation screen is started as a new task.
            Intent active = new Intent(this, ServiceAdvanceActiveActivity.class);
            active.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(active);

            // Zero enter and exit animations make the switch to the activation screen immediate.
            overridePendingTransition(0, 0);
        }

        // An inactive account is sent to the welcome screen. For an active one, notification 1412
        // is cancelled when LOGIN_LATER is set. Otherwise a version mismatch clears the login
        // state, phone number and hash and shows a notice.
        if (!prefs.isAccountActive(false)) {

            Intent welcomeIntent = new Intent(this, Welcome.class);
            startActivity(welcomeIntent);
        } else {
            if (prefs.preferences.getBoolean("LOGIN_LATER", false)) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(1412);
            } else {
                if (prefs.isVersionMismatch(false)) {
                    prefs.clearLoginState(false);
                    prefs.setPassVerified(false);
                    prefs.setPhoneNumber("");
                    prefs.setMd5Pass("");

                    startHelpActivity(getString(R.string.sercurity_thongbao_title),
                            getString(R.string.wrong_cooperate_version));
                }
            }
        }

        ActivityManager am = (ActivityManager) this
                .getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> procList = am.getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < procList.size(); i++) {
            if (procList.get(i).service.getClassName().equals(
                    "com.braverex.core.AntiSpamService")) {
                break;
            }
        }
        try {
            // When CAN_SHOW_BACKUP is true the backup panel is opened and setBackupShown(false) is
            // stored. Any exception is only logged, so the rest of onResume still runs.
            if (prefs.preferences.getBoolean("CAN_SHOW_BACKUP", false)) {
                resetPanels();
                backupOpen.setVisibility(View.VISIBLE);
                backupLabel.setVisibility(View.INVISIBLE);
                backupTitle.setText("");
                ensureBackupFragment();
                prefs.setBackupShown(false);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Written with false on every resume.
        prefs.setResumed(false);

        // count_invite is stored as one less than the current invite count. The count is then read
        // again, and a NotifyDelayTask runs on the app executor only if that read is still
        // positive.
        if (prefs.getInviteCount(0) > 0) {
            int inviteCount = prefs.getInviteCount(0);
            PreferenceWriter.putValue(prefs.preferences,
                    "count_invite", inviteCount - 1);
        }
        if (prefs.getInviteCount(0) > 0) {
            ((AntiSpamApplication) this.getApplication()).getExecutor()
                    .execute(new NotifyDelayTask(this));
        }

        // Upgrade handling applies only when a start code exists and the bundled versionC compares
        // greater than the stored version. When it runs, sale-off settings are fetched and the
        // update fields are reset.
        if (prefs.getStartCode(-1) != -1) {
            int versionComparison = AppUtils.compareVersions(getString(R.string.versionC), prefs.getVersionOrDefault("0.0.0.0"));
            if (versionComparison > 0) {
                NetworkTimerProcessor.fetchSaleOffSettings(getApplicationContext());

                if (!prefs.getVersionOrDefault("0.0.0.0").equals("0.0.0.0")) {
                    // startupReady is lowered before the update task is queued on the executor.
                    AntiSpamApplication.startupReady = false;
                    ((AntiSpamApplication) this.getApplication()).getExecutor()
                            .execute(new VersionUpdateTask(this));

                    String title = getString(R.string.new_feature_title);
                    String confirmString = getString(R.string.NEW_FEATURE_CONTENT);

                    ConfirmDialog confirmDialog = new ConfirmDialog(this, title, confirmString, true);
                    confirmDialog.show();

                    SchedulerUtils.schedule(getApplicationContext());
                }

                prefs.setCurrentVersion(getString(R.string.versionC));
                prefs.setUpdateChecked(false);
                // Stores remind count 3, today's day code and the current time alongside the new
                // version.
                prefs.setRemindCount(3);
                prefs.setInstallInfo(AppUtils.toDayCode(new Date()));
                prefs.setLastCheckTime(System.currentTimeMillis());
            }
        }
        // The current version is written on every resume, not only after an upgrade.
        prefs.setCurrentVersion(getString(R.string.versionC));

        // The refresh flag is cleared last, after all the work above.
        prefs.setRefreshNeeded(false);
    }

    /**
     * Collapses the panels when inForeground is true. It then queues an account check on the
     * application executor, skipped when the run state is 3 or no password hash is stored.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (inForeground) {
            resetPanels();
        }
        ((AntiSpamApplication) this.getApplication()).getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                if (prefs.getRunState(0) != 3
                        && prefs.preferences.getString("MD5Pass", "").length() > 0) {
                    AppUtils.checkAccount(BMSActivity.this.getApplicationContext());
                }
            }
        });

    }

    /**
     * Inspects only the single top task. inForeground becomes false when that task's base activity
     * name contains this package and true otherwise. Any failure is only logged, and super.onStop
     * always runs.
     */
    @Override
    public void onStop() {
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.baseActivity.toString().contains(getApplicationInfo().packageName)) {
                    inForeground = false;
                } else {
                    inForeground = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Seeds defaults only when no install date is recorded: an expiry 30 days out, daily and
     * weekly schedule times, and the install date as both a day code and milliseconds. Setup done,
     * install day and install step are set to false or 0, and safe web is on. markFirstRunDone
     * runs either way.
     */
    public void initFirstRun() {
        if (!AppUtils.isInstallDateSet(getApplicationContext())) {
            // 30 days from now
            long startCode_12thang_test_apk90 = Calendar.getInstance()
                    .getTimeInMillis() + 2592000000L;
            prefs.setExpiryTime(startCode_12thang_test_apk90);

            PreferenceWriter.putValue(prefs.preferences,
                    "textview_daily_hour", getString(R.string._12_00_pm));
            String weekdayDefault = getString(R.string.thu2);
            String timeDefault = getString(R.string._12_00_pm);
            PreferenceWriter.putValue(prefs.preferences,
                    "textview_weekly_day", weekdayDefault);
            // commit() writes synchronously before returning.
            prefs.preferences.edit().putString("textview_weekly_hour", timeDefault).commit();

            Date date = new Date();
            prefs.setInstallInfo(AppUtils.toDayCode(date));
            prefs.preferences.edit().putLong("START_INSTALL_DATE_MILISECOND",
                    System.currentTimeMillis()).commit();
            // The trusted-phone reminder is on when the stored number is longer than the stored
            // country code. For example, a 2-character code and a 10-character number give true,
            // while an empty number gives false.
            if (prefs.preferences.getString("HavePhoneNumber", "").length() > prefs.preferences.getString(
                    "countrycode", "").length()) {
                PreferenceWriter.putValue(
                        prefs.preferences,
                        "REMIND_TRUSTED_PHONE", true);
            } else {
                PreferenceWriter.putValue(
                        prefs.preferences,
                        "REMIND_TRUSTED_PHONE", false);
            }
            PreferenceWriter.putValue(prefs.preferences,
                    "except_block_contact", true);
            // Confirm that setup process has not be completed
            prefs.setSetupDone(false);

            prefs.setInstallDay(0);

            // Enable safe web by default
            PreferenceWriter.putValue(
                    prefs.preferences,
                    "enablesafeweb",
                    true);
            prefs.setInstallStep(0);
        }

        markFirstRunDone();
    }

    /**
     * Attaches the spam settings fragment if it is not present yet.
     */
    public final void ensureSpamFragment() {
        // Lookup by container id returns a restored instance after recreation. A new fragment is
        // added only when none is attached, and because commit() is asynchronous its views are not
        // ready right after this call.
        spamFragment = (SpamSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.fl_layout_spam_fragment);
        if (spamFragment == null) {
            spamFragment = new SpamSettingsFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_layout_spam_fragment, spamFragment, "fragment_anti_spam").commit();
        }
    }

    /**
     * Attaches the backup fragment if it is not present yet.
     */
    public final void ensureBackupFragment() {
        backupFragment = (BackupFragment) getSupportFragmentManager().findFragmentById(R.id.fl_layout_backup_fragment);
        if (backupFragment == null) {
            backupFragment = new BackupFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_layout_backup_fragment, backupFragment, "fragment_backup").commit();
        }
    }

    /**
     * Attaches the license fragment if it is not present yet.
     */
    public final void ensureLicenseFragment() {
        licenseFragment = (LicenseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_layout_license_fragment);
        if (licenseFragment == null) {
            licenseFragment = new LicenseFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_layout_license_fragment, licenseFragment, "fragment_license").commit();
        }
    }

    /**
     * Attaches the settings fragment if it is not present yet.
     */
    public final void ensureSettingFragment() {
        settingFragment = (SettingFragment) getSupportFragmentManager().findFragmentById(R.id.fl_layout_setting_fragment);
        if (settingFragment == null) {
            settingFragment = new SettingFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_layout_setting_fragment, settingFragment, "fragment_setting").commit();
        }
    }

    /**
     * Stores FirstRun=1 synchronously, queues syncFirstRun on the app executor, then broadcasts
     * the first-run action with type_change 1 to any receiver registered for it.
     */
    public void markFirstRunDone() {
        prefs.preferences.edit().putInt("FirstRun", 1).commit();
        ((AntiSpamApplication) this.getApplication()).getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppUtils.syncFirstRun(BMSActivity.this
                        .getApplicationContext());
            }
        });
        Intent i = new Intent("bkav.antispam.action.FIRST_RUN");
        Bundle b = new Bundle();
        b.putInt("type_change", 1);
        i.putExtras(b);
        sendBroadcast(i);
    }

    /**
     * This function starts the help activity with the specified parameters.
     *
     * @param title   The title that should appear on the help dialog
     * @param content The message that should appear on the help dialog
     */
    public final void startHelpActivity(String title, String content) {
        Intent help = new Intent(BMSActivity.this, HelpActivity.class);
        help.putExtra("bms.main.help_title", title);
        help.putExtra("bms.main.help_content", content);
        // NEW_TASK is needed because the launch goes through the application context rather than
        // the activity.
        help.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(help);
    }
}
