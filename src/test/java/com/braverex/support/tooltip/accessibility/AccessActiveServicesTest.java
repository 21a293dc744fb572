package com.braverex.support.tooltip.accessibility;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.braverex.android.antispam.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.AppTest;
import unnamed.AppUtils;

/** The accessibility guides: their windows, the step change, and every way they go. */
public class AccessActiveServicesTest extends AppTest {

    List<View> windows() {
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews());
        views.removeIf(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type != AppUtils.getOverlayWindowType());
        return views;
    }

    static WindowManager.LayoutParams params(View view) {
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    <T extends Service> T start(Class<T> type) {
        Intent intent = new Intent(app, type).putExtra("Mutils", 2).putExtra(" ActionbarHeight", 168)
                .putExtra("PrefHeight", 240).putExtra("Category Height", 96).putExtra("Screen Height", 1920)
                .putExtra("Statusbar Height", 72).putExtra("Switch Height", 144)
                .putExtra("Text Accessibility", "Turn on the app").putExtra("Samsung Accessibility", "Scroll down");
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        shadowOf(getMainLooper()).idle();
    }

    void closeAfterTwoSeconds(View close, Class<?> service) {
        assertEquals(View.INVISIBLE, close.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals(0, windows().size());
        assertEquals(service.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    void press(String reason, Service service) {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, windows().size());
        assertTrue(shadowOf(service).isStoppedBySelf());
        service.onDestroy();
    }

    @Test
    public void theGuideFramesTheRowThenTheSwitchAndCloses() {
        AccessActiveService service = start(AccessActiveService.class);
        assertEquals(4, windows().size());
        assertEquals("Turn on the app", service.textView.getText().toString());
        // Row 2 of 144 px under a 96 px category and a 168 px action bar.
        assertEquals(168 + 96 + 2 * 144, params(service.midView).y);
        assertEquals(144, params(service.midView).height);

        touch(service.midView);
        assertEquals(4, windows().size());
        assertEquals(168, params(service.midView).y);
        assertEquals(144, params(service.midView).height);
        closeAfterTwoSeconds(service.closeButton, AccessActiveService.class);
    }

    @Test
    public void touchingTheSwitchOrHomeOrRecentsEndsTheGuide() {
        AccessActiveService service = start(AccessActiveService.class);
        touch(service.midView);
        touch(service.midView);
        assertEquals(0, windows().size());
        assertEquals(AccessActiveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.onDestroy();

        press("homekey", start(AccessActiveService.class));
        press("recentapps", start(AccessActiveService.class));
    }

    @Test
    public void theCustomGuideMovesToTheSwitchAndCloses() {
        AccessActiveCustomService service = start(AccessActiveCustomService.class);
        assertEquals(4, windows().size());
        assertEquals("Turn on the app", ((TextView) service.customBottomView.findViewById(R.id.tv_service_access_active_custom_bot)).getText().toString());
        closeAfterTwoSeconds(service.closeButtonCustom, AccessActiveCustomService.class);
        service.onDestroy();

        service = start(AccessActiveCustomService.class);
        touch(service.customBottomView);
        assertEquals(4, windows().size());
        assertTrue(windows().contains(service.bottomView));
        assertEquals(168, params(service.midView).y);
        closeAfterTwoSeconds(service.closeButtonBottom, AccessActiveCustomService.class);
    }

    @Test
    public void homeOrRecentsEndTheCustomGuideInEitherStep() {
        press("recentapps", start(AccessActiveCustomService.class));
        AccessActiveCustomService service = start(AccessActiveCustomService.class);
        touch(service.customBottomView);
        press("homekey", service);
    }

    @Test
    public void theScrollGuideShowsItsTextUntilClosed() {
        // The hand's animation would otherwise run to its end at once, moving the clock past 2 s.
        ShadowChoreographer.setPaused(true);
        AccessActiveScrollService service = start(AccessActiveScrollService.class);
        assertEquals(2, windows().size());
        assertEquals("Scroll down", service.textView.getText().toString());
        closeAfterTwoSeconds(service.closeButton, AccessActiveScrollService.class);
    }

    @Test
    public void aTouchOutsideHomeOrRecentsEndTheScrollGuide() {
        AccessActiveScrollService service = start(AccessActiveScrollService.class);
        touch(service.scrollView);
        assertEquals(0, windows().size());
        service.onDestroy();
        press("homekey", start(AccessActiveScrollService.class));
        press("recentapps", start(AccessActiveScrollService.class));
        // Started without its extras, the guide shows no window, and Home still ends it.
        press("homekey", Robolectric.buildService(AccessActiveScrollService.class).create().startCommand(0, 1).get());
    }
}
