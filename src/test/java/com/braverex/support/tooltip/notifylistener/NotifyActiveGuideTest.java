package com.braverex.support.tooltip.notifylistener;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.braverex.android.antispam.R;
import com.braverex.support.active.ServiceAdvanceActiveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.AppTest;
import unnamed.AppUtils;

/** The activation guide for the notification listener: ServiceAdvanceActiveActivity, NotifyActiveActivity, NotifyActiveService. */
public class NotifyActiveGuideTest extends AppTest {

    /** The overlay windows on screen (activities' own windows left out). */
    List<View> windows() {
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews());
        views.removeIf(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type != AppUtils.getOverlayWindowType());
        return views;
    }

    void listener(String packageName, String className, String label) {
        ServiceInfo info = new ServiceInfo();
        info.packageName = packageName;
        info.name = className;
        info.permission = "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE";
        info.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addOrUpdateService(info);
    }

    /** Runs the guide activity with the intent given and returns the service intent it hands on. */
    Intent runGuide(Intent guide) {
        ActivityController<NotifyActiveActivity> activity = Robolectric.buildActivity(NotifyActiveActivity.class, guide).create();
        // The platform would not go on to start an activity that finishes in onCreate.
        assertFalse(activity.get().isFinishing());
        activity.start().postCreate(null).resume().visible();
        shadowOf(getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.getAction());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotifyActiveService.class.getName(), service.getComponent().getClassName());
        return service;
    }

    @Test
    public void withTheServiceOffTheMainScreensGuideOpensTheListenerSettingsWithItsTooltip() {
        ServiceAdvanceActiveActivity advance = Robolectric.buildActivity(ServiceAdvanceActiveActivity.class).setup().get();
        assertTrue(advance.isFinishing());
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifyActiveActivity.class.getName(), guide.getComponent().getClassName());

        Intent service = runGuide(guide);
        assertEquals(app.getString(R.string.service_advance_active_tooltip), service.getStringExtra("Text Tooltip"));
    }

    @Test
    public void withTheServiceOnNothingIsShown() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, "com.braverex.core.SpamNotificationListener").flattenToString());
        assertTrue(Robolectric.buildActivity(ServiceAdvanceActiveActivity.class).setup().get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The guide opened by hand says access is on and goes.
        NotifyActiveActivity guide = Robolectric.buildActivity(NotifyActiveActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(guide.isFinishing());
        assertEquals(app.getString(R.string.enable_access_notifi), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theGuideFindsTheAppsRowAndItsTooltipShowsUntilClosed() {
        listener(app.getPackageName(), "com.braverex.core.SpamNotificationListener", "Acme Call Guard");
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.clock";
        shadowOf(app.getPackageManager()).installPackage(other);
        listener(other.packageName, "org.example.clock.Watch", "1 Clock");
        listener(other.packageName, "org.example.clock.Alarm", "Alarm Keeper");
        listener(other.packageName, "org.example.clock.Mail", "Mail Reader");

        Intent start = runGuide(new Intent(app, NotifyActiveActivity.class).putExtra("NOTIFY_ACCESS", "Turn it on"));
        assertEquals(1, start.getIntExtra("Mutils", -1));
        assertTrue(start.getIntExtra("PrefHeight", 0) > 0);

        NotifyActiveService service = Robolectric.buildService(NotifyActiveService.class, start).create().startCommand(0, 1).get();
        assertEquals(4, windows().size());
        assertEquals("Turn it on", ((TextView) service.botView.findViewById(R.id.tv_service_notify_active_bot)).getText().toString());
        assertEquals(View.INVISIBLE, service.closeButton.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, service.closeButton.getVisibility());
        service.closeButton.performClick();
        assertEquals(0, windows().size());
        assertEquals(NotifyActiveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    ServiceController<NotifyActiveService> shown() {
        Intent start = new Intent(app, NotifyActiveService.class).putExtra(" ActionbarHeight", 100)
                .putExtra("Mutils", 2).putExtra("PrefHeight", 50).putExtra("Screen Height", 1920)
                .putExtra("Statusbar Height", 60).putExtra("Text Tooltip", "Turn it on");
        ServiceController<NotifyActiveService> controller = Robolectric.buildService(NotifyActiveService.class, start).create().startCommand(0, 1);
        assertEquals(4, windows().size());
        return controller;
    }

    @Test
    public void homeRecentsAndATouchOutsideRemoveTheTooltip() {
        for (String reason : new String[]{"homekey", "recentapps"}) {
            NotifyActiveService service = shown().get();
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
            shadowOf(getMainLooper()).idle();
            assertEquals(reason, 0, windows().size());
            assertTrue(shadowOf(service).isStoppedBySelf());
            service.onDestroy();
        }
        NotifyActiveService service = shown().get();
        service.topView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertEquals(0, windows().size());
        assertEquals(NotifyActiveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
