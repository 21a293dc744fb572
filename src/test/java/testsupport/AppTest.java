package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.work.impl.WorkManagerImpl;

import com.braverex.core.NetworkTimerProcessor;
import com.braverex.license.BuyBMSActivity;
import com.braverex.receiver.CallReceiver;
import com.braverex.receiver.SmsReceiver;
import com.braverex.ui.activity.NotificationPopupActivity;
import com.braverex.util.database.AntiSpamRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

import standin.PhoneProviderStandIn;
import unnamed.AntiSpamDatabaseHelper;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.BackupPreferences;
import unnamed.BackupState;
import unnamed.BillingKeys;
import unnamed.BrandNameDatabase;
import unnamed.CallBlocker;
import unnamed.CallLogObserver;
import unnamed.CallVerifyState;
import unnamed.DatabaseHelper;
import unnamed.NotificationHelper;
import unnamed.PreferenceStore;
import unnamed.SmsDatabaseHelper;
import unnamed.SmsFilter;
import unnamed.SmsHandler;
import unnamed.SpamBlockState;
import unnamed.SpamCallFragment;
import unnamed.SpamSettingsFragment;
import unnamed.SpamSyncer;

/** The host's part for every test: a fresh app with the phone's providers, and no singleton kept. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PhoneProviderStandIn.class, "call_log");
        Robolectric.setupContentProvider(PhoneProviderStandIn.class, "com.android.contacts");
        Robolectric.setupContentProvider(PhoneProviderStandIn.class, "sms");
    }

    /** The phone's part of a call: a PHONE_STATE broadcast of the state, from the number. */
    protected void phoneState(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void dropSingletons() {
        if (AntiSpamDatabaseHelper.instance != null) AntiSpamDatabaseHelper.instance.close();
        if (DatabaseHelper.instance != null) DatabaseHelper.instance.close();
        if (AntiSpamRoom.instance != null) AntiSpamRoom.instance.close();
        AntiSpamDatabaseHelper.instance = null;
        DatabaseHelper.instance = null;
        AntiSpamRoom.instance = null;
        PreferenceStore.instance = null;
        SpamSyncer.blacklist = null;
        SpamSyncer.whitelist = null;
        SpamSyncer.rules = null;
        SmsFilter.instance = null;
        NotificationHelper.instance = null;
        SmsReceiver.lastSenderAddress = "";
        SmsReceiver.lastMessageBody = "";
        SmsHandler.lastSender = null;
        SmsHandler.lastBody = null;
        SpamBlockState.cancelPending = false;
        AppUtils.verifyActive = false;
        AppUtils.verifyPassed = false;
        CallReceiver.callCheckEnabled = true;
        CallBlocker.blocking = false;
        CallVerifyState.state = 0;
        CallLogObserver.lastSeenCallDate = 0;
        BackupState.restoreRunning = false;
        AppUtils.ringerMuted = false;
        AppUtils.callLogObserver = null;
        if (SmsDatabaseHelper.instance != null) SmsDatabaseHelper.instance.close();
        SmsDatabaseHelper.instance = null;
        BackupPreferences.instance = null;
        BackupState.backupRunning = false;
        BackupState.contactKeys.clear();
    }

    @After
    public void dropServerSync() throws Exception {
        for (Field url : AppConfig.class.getFields()) url.set(null, null);
        AntiSpamDatabaseHelper.database = null;
        if (BrandNameDatabase.instance != null) BrandNameDatabase.instance.close();
        BrandNameDatabase.instance = null;
        BrandNameDatabase.database = null;
        NetworkTimerProcessor.verifyPending = false;
        NetworkTimerProcessor.pendingReportCount = 0;
        NetworkTimerProcessor.dailyReportSent = false;
        AppUtils.hasNewVersion = false;
        WorkManagerImpl workManager = WorkManagerImpl.getInstance();
        if (workManager != null) {
            ((ExecutorService) workManager.getConfiguration().getExecutor()).shutdownNow();
            ((ExecutorService) workManager.getConfiguration().getTaskExecutor()).shutdownNow();
            workManager.getWorkDatabase().close();
        }
        WorkManagerImpl.setDelegate(null);
        Field started = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        started.setAccessible(true);
        started.set(null, null);
    }

    @After
    public void dropAccountCheck() {
        BillingKeys.primaryUrl = null;
        BillingKeys.backupUrl = null;
        NotificationPopupActivity.popupHtml = null;
    }

    @After
    public void dropLicence() {
        AppUtils.daysLeft = 0;
        AppUtils.serverTime = 0;
        AppUtils.remainingDays = 0;
        AppUtils.smsRequestTime = 0;
        AppUtils.licenseType = 0;
        AppUtils.smsPending = false;
        AppUtils.smsReceived = false;
        BuyBMSActivity.licenseHandler = null;
        AppUtils.startMinute = AppUtils.endMinute = AppUtils.blockDays = 0;
        SpamCallFragment.blockDayMode = SpamSettingsFragment.modeDayBlock = 1;
    }
}
