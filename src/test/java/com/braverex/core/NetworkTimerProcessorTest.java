package com.braverex.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import testsupport.ServerTest;
import unnamed.AntiSpamDatabaseHelper;
import unnamed.AppUtils;
import unnamed.NetworkRegisterTask;
import unnamed.PreferenceStore;
import unnamed.ServerConfigSyncTask;

public class NetworkTimerProcessorTest extends ServerTest {
    private SharedPreferences prefs;
    private NetworkTimerProcessor processor;
    private File image;
    private final byte[] jpeg = {(byte) 0xff, (byte) 0xd8, 13, 10, 0, 45, 45, (byte) 0xff, (byte) 0xd9};

    @Before
    public void queueWork() throws Exception {
        prefs = PreferenceStore.getInstance(app).prefs;
        prefs.edit().putString("HavePhoneNumber", "0912000111").putString("IMEI", "355000111222333")
                .putString("MD5Pass", "5f4dcc3b").commit();
        AntiSpamDatabaseHelper.getInstance(app).reportEvent(1, 10, "0901234567");
        AntiSpamDatabaseHelper.getInstance(app).reportEvent(7, 3, "0912000111");
        image = new File(Environment.getExternalStorageDirectory(), "BKAV/IMAGE/spam.jpg");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), jpeg);
        processor = Robolectric.buildIntentService(NetworkTimerProcessor.class).create().get();
    }

    private long queuedReports() {
        return DatabaseUtils.queryNumEntries(AntiSpamDatabaseHelper.getInstance(app).getReadableDatabase(), "spam_report");
    }

    @Test
    public void shortTimerStepsReachTheServer() throws Exception {
        NetworkTimerProcessor.fetchSaleOffSettings(app);
        await(() -> prefs.getInt("BKAV_SALEOFF_TYPE", 0) == 1);
        assertEquals("This week the yearly licence is 20% off.", prefs.getString("BKAV_SALEOFF_NOTIFY", ""));
        assertEquals("Yearly licence 20% off until Sunday", prefs.getString("BKAV_SALEOFF_POPUP", ""));

        processor.reportSpamRecords(app);
        assertEquals(0, queuedReports());
        String reports = stored("spam_report");
        assertEquals(2, reports.split("\n").length);
        assertTrue(reports.contains("username=0912000111&time="));
        assertTrue(reports.contains("rt=1&detail=10&bmstype=2&num=0901234567&bms_version=1.0"));

        processor.uploadImages();
        assertFalse(image.exists());
        assertArrayEquals(jpeg, Files.readAllBytes(new File(storage.getRoot(), "uploads/spam.jpg").toPath()));
        assertTrue(stored("uploads").contains("TYPE=image%2Fjpeg&username=0912000111&password=5f4dcc3b"));

        assertTrue(processor.postDailyReport());
        assertEquals("username=0912000111&os_type=2&id_daily=1&rp_type=1\n", stored("daily_report"));
    }

    @Test
    public void dailyBranchSyncsConfigAndRunsItsTasks() throws Exception {
        prefs.edit().putBoolean("pushTasksShortTimer", true).commit();
        processor.onHandleIntent(new Intent(app, NetworkTimerProcessor.class));
        await(() -> prefs.contains("SERVER_WHITE_LIST") && prefs.getBoolean("reportVersion", false));
        assertEquals("18001091,18001092,5550100", prefs.getString("SERVER_WHITE_LIST", ""));
        assertTrue(AppUtils.hasNewVersion);
        assertTrue(prefs.getBoolean("HAVE_NEW_VERSION", false));
        assertTrue(stored("version_report").contains("imei=355000111222333&bms_version=1.0"));

        Intent task = shadowOf(app).getNextStartedService();
        assertEquals("UPDATE_MAC_ADRRESS", task.getStringExtra("TASK_NAME"));
        Robolectric.buildIntentService(CustomTaskService.class, task).create().get().onHandleIntent(task);
        assertTrue(prefs.getBoolean("UPDATE_MAC_ADDRESS_COMPLETED", false));
        assertTrue(stored("mac_address").startsWith("username=0912000111&imei=355000111222333&mac_address="));

        NetworkTimerProcessor.pendingReportCount = 3;
        new NetworkRegisterTask("355000111222333", "0912000111", 3, app).run();
        assertEquals(0, NetworkTimerProcessor.pendingReportCount);
        assertEquals("username=0912000111&imei=355000111222333&type=3\n", stored("spam_count"));
    }

    @Test
    public void withTheServerDownNothingIsLostOrMarkedSent() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            setServerUrl("http://127.0.0.1:" + free.getLocalPort() + "/");
        }
        NetworkTimerProcessor.fetchSaleOffSettings(app);
        CountDownLatch done = new CountDownLatch(1);
        ((AntiSpamApplication) app).getExecutor().execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertFalse(prefs.contains("BKAV_SALEOFF_NOTIFY"));

        processor.reportSpamRecords(app);
        assertEquals(2, queuedReports());
        processor.uploadImages();
        assertTrue(image.exists());
        assertFalse(processor.postDailyReport());
        NetworkTimerProcessor.pendingReportCount = 3;
        new NetworkRegisterTask("355000111222333", "0912000111", 3, app).run();
        assertEquals(3, NetworkTimerProcessor.pendingReportCount);
        new ServerConfigSyncTask(processor).run();
        assertFalse(prefs.contains("SERVER_WHITE_LIST"));
        assertFalse(AppUtils.hasNewVersion);
    }
}
