/*
 * Shows a four-window overlay that dims the screen around one highlighted row, with tooltip text
 * and a close button below it. onCreate sets up the CloseWatcher receiver and inflates the four
 * views. onStartCommand reads sizes from the intent extras and adds the windows stacked from the
 * top of the screen. Every dismiss path (a touch on the top view, the close button, either watcher
 * callback) removes all four views and stops the service, so each relies on onStartCommand having
 * added them. The same receiver registered in onCreate is unregistered in onDestroy.
 */
package com.braverex.support.tooltip.notifylistener;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.braverex.android.antispam.R;

import unnamed.AppUtils;
import unnamed.CloseWatcher;

public class NotifyActiveService extends Service {

    public Context context;
    public WindowManager windowManager;
    /**
     * Top and block span from y 0 to the top of the highlighted row, mid covers the row, and bot
     * holds the tooltip text and close button below it.
     */
    public View topView, midView, botView, blockView;
    public ImageView closeButton;
    public TextView botText;

    public CloseWatcher closeWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        closeWatcher = new CloseWatcher(this);
        // Either monitored event dismisses the overlay and stops the service
        closeWatcher.callback = new CloseWatcher.Callback() {
            @Override
            public void onDismiss() {
                // Both callbacks remove the four windows added in onStartCommand, then stop the
                // service twice over: once through stopService and once through stopSelf.
                windowManager.removeView(topView);
                windowManager.removeView(midView);
                windowManager.removeView(botView);
                windowManager.removeView(blockView);
                context.stopService(new Intent(context,
                        NotifyActiveService.class));
                NotifyActiveService.this.stopSelf();
            }

            @Override
            public void onClose() {
                windowManager.removeView(topView);
                windowManager.removeView(midView);
                windowManager.removeView(botView);
                windowManager.removeView(blockView);
                context.stopService(new Intent(context,
                        NotifyActiveService.class));
                NotifyActiveService.this.stopSelf();
            }
        };
        // The receiver is an inner-class instance tied to this watcher. The same instance is
        // unregistered in onDestroy.
        closeWatcher.receiver = closeWatcher.new Receiver();
        if (closeWatcher.receiver != null) {
            closeWatcher.context.registerReceiver(closeWatcher.receiver, closeWatcher.intentFilter);
        }

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Inflated with no parent because each view becomes its own top-level window through
        // addView.
        topView = View.inflate(context, R.layout.service_notify_active_top, null);
        midView = View.inflate(context, R.layout.service_notify_active_mid, null);
        botView = View.inflate(context, R.layout.service_notify_active_bot, null);
        blockView = View.inflate(context, R.layout.service_notify_active_block, null);

        // Both widgets live in botView, the window below the highlighted row.
        closeButton = (ImageView) botView.findViewById(R.id.iv_service_notify_active_close);
        botText = (TextView) botView.findViewById(R.id.tv_service_notify_active_bot);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only drops the reference; the overlay windows are removed by the dismiss paths, not
        // here.
        if (windowManager != null)
            windowManager = null;
        if (closeWatcher.receiver != null) {
            closeWatcher.context.unregisterReceiver(closeWatcher.receiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // onStartCommand runs on the main thread, so this 200 ms pause blocks it before the
            // overlay is built.
            SystemClock.sleep(200);

            // Bundle.getInt returns 0 for a missing key. A null extras bundle throws here, and the
            // outer catch logs it, so no window is shown.
            int ActionbarHeight = intent.getExtras().getInt(" ActionbarHeight");
            int rowCount = intent.getExtras().getInt("Mutils");
            int PrefHeight = intent.getExtras().getInt("PrefHeight");
            int ScreenHeight = intent.getExtras().getInt("Screen Height");
            int StatusbarHeight = intent.getExtras().getInt("Statusbar Height");
            String textToolTip = intent.getStringExtra("Text Tooltip");

            botText.setText(textToolTip);
            // Top overlay: covers everything above the highlighted row
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    AppUtils.getOverlayWindowType(),
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
            // With TOP | LEFT gravity, x and y are offsets from the top-left corner of the screen.
            params.gravity = Gravity.TOP | Gravity.LEFT;

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Heights are in the sender's pixel units. For example, ActionbarHeight 100, rowCount 2
            // and PrefHeight 50 give a top overlay 200 tall.
            params.height = ActionbarHeight + rowCount * PrefHeight;
            params.x = 0;
            params.y = 0;
            // A RuntimeException from addView is rethrown to the outer catch, which logs it and
            // skips adding the remaining windows.
            try {
                windowManager.addView(topView, params);
            } catch (RuntimeException ex) {
                throw ex;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Middle overlay: the highlighted row itself, not touchable
            WindowManager.LayoutParams params0 = new WindowManager.LayoutParams(
                    AppUtils.getOverlayWindowType(),
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            params0.width = WindowManager.LayoutParams.MATCH_PARENT;
            params0.height = PrefHeight;
            params0.gravity = Gravity.TOP | Gravity.LEFT;
            params0.x = 0;
            // Places the row directly under the top window: with ActionbarHeight 100, rowCount 2
            // and PrefHeight 50, it spans y 200 to 250.
            params0.y = ActionbarHeight + rowCount * PrefHeight;
            windowManager.addView(midView, params0);

            // Bottom overlay: from below the highlighted row down to the screen bottom
            WindowManager.LayoutParams params1 = new WindowManager.LayoutParams(
                    AppUtils.getOverlayWindowType(),
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
            params1.gravity = Gravity.TOP | Gravity.LEFT;

            params1.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Fills the rest of the screen minus the status bar. With ScreenHeight 1000,
            // StatusbarHeight 40 and the numbers above, the height is 1000 - (40 + 100 + 100 + 50)
            // = 710, starting at y 250.
            params1.height = ScreenHeight - (StatusbarHeight + ActionbarHeight + rowCount * PrefHeight + PrefHeight);
            params1.x = 0;
            params1.y = ActionbarHeight + rowCount * PrefHeight + PrefHeight;
            windowManager.addView(botView, params1);

            // Same rectangle as the top window, from y 0 down to the highlighted row.
            WindowManager.LayoutParams params2 = new WindowManager.LayoutParams(
                    AppUtils.getOverlayWindowType(),
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
            params2.gravity = Gravity.TOP | Gravity.LEFT;

            params2.width = WindowManager.LayoutParams.MATCH_PARENT;
            params2.height = ActionbarHeight + rowCount * PrefHeight;
            params2.x = 0;
            params2.y = 0;
            windowManager.addView(blockView, params2);

            // With FLAG_WATCH_OUTSIDE_TOUCH, topView also gets ACTION_OUTSIDE for touches outside
            // it. So any touch it receives waits 200 ms, removes all four windows and stops the
            // service. Returning false leaves the event unconsumed.
            topView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    SystemClock.sleep(200);
                    windowManager.removeView(topView);
                    windowManager.removeView(midView);
                    windowManager.removeView(botView);
                    windowManager.removeView(blockView);
                    context.stopService(new Intent(context, NotifyActiveService.class));
                    return false;
                }
            });
            // The Handler uses the current thread's looper, and the close button is made visible
            // 2000 ms after the overlay is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, 2000);

            // Removes the four windows and stops the service through stopService alone. Unlike the
            // watcher callbacks, it does not also call stopSelf.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    windowManager.removeView(topView);
                    windowManager.removeView(midView);
                    windowManager.removeView(botView);
                    windowManager.removeView(blockView);
                    context.stopService(new Intent(context, NotifyActiveService.class));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The start mode comes from the base Service implementation.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
