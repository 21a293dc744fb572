package com.braverex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.braverex.android.antispam.R;

import com.braverex.license.GiaHanBMSPopupActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import testsupport.AppTest;
import unnamed.AppUtils;
import unnamed.PreferenceStore;

public class DateEndProcessorServiceTest extends AppTest {
    private static final long DAY = 86400000L;
    private PreferenceStore store;
    private SharedPreferences prefs;
    private long now;

    @Before
    public void account() {
        store = PreferenceStore.getInstance(app);
        prefs = store.prefs;
        now = System.currentTimeMillis();
        store.setActive(true);
        store.setPhoneNumber("0912000111");
        store.setMd5Pass("5f4dcc3b");
    }

    private void run() {
        Intent timer = new Intent(app, DateEndProcessorService.class);
        Robolectric.buildIntentService(DateEndProcessorService.class, timer).create().get().onHandleIntent(timer);
    }

    @Test
    public void eachRunMovesTheClockAndAnExpiredTrialWaitsForRenewal() {
        store.setStatus(3);
        store.setExpiryTime(now - DAY);
        run();
        long clock = prefs.getLong("timer server", 0);
        assertTrue(clock > now);
        run();
        assertEquals(clock + DAY, prefs.getLong("timer server", 0));
        assertTrue(prefs.getBoolean("RENEWING", false));
        assertEquals(now - DAY, store.getExpiryTime(0));
        assertEquals(0, AppUtils.remainingDays);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void renewalPopupOpensOnceInItsWindow() {
        store.setExpiryTime(now + 15 * DAY - 60000);
        run();
        assertEquals(15, AppUtils.remainingDays);
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(GiaHanBMSPopupActivity.class.getName(), popup.getComponent().getClassName());
        GiaHanBMSPopupActivity shown = Robolectric.buildActivity(GiaHanBMSPopupActivity.class, popup).setup().get();
        assertEquals("Your licence ends in 15 days. Renew it now?",
                ((TextView) shown.findViewById(R.id.renew_message)).getText().toString());
        run();
        assertNull(shadowOf(app).getNextStartedActivity());

        store.setExpiryTime(now + 40 * DAY);
        run();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(store.isPopupShown(true));
    }

    @Test
    public void monthWithoutBackupPostsTheReminder() {
        store.setLastBackupTime(now - 31 * DAY);
        run();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(1411));
        assertTrue(prefs.getBoolean("CAN_SHOW_BACKUP", false));
        assertTrue(prefs.getLong("last_time_backup", 0) >= now);
    }

    @Test
    public void licenceTimerIsSetOnceADay() throws InterruptedException {
        AppUtils.scheduleTrial(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(DateEndProcessorService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Thread.sleep(5);
        AppUtils.scheduleStandard(app);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(alarm.getTriggerAtMs(), alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }
}
