package com.braverex.support.tooltip.accessibility;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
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

/**
 * Shows a tooltip as overlay windows in two steps. onStartCommand adds the first-step views, which
 * highlight one preference row. Touching customBottomView removes them and posts to handler, which
 * adds the second-step views. Those highlight the switch strip below the action bar, or the action
 * bar itself on older releases.
 */
public class AccessActiveCustomService extends Service {
	public Context context;
	public WindowManager windowManager;
	/**
	 * Views named custom* belong to the first step and the others to the second. midView is used
	 * by both steps, so it must be detached before the handler adds it again, or addView fails
	 * because the view is already added.
	 */
	public View topView, midView, bottomView, customBottomView, customTopView, blockView, customBlockView;
	public ImageView closeButtonBottom, closeButtonCustom;
	public TextView messageText;
	public CloseWatcher closeWatcher;
	public int actionBarHeight, screenHeight, statusBarHeight, switchHeight, itemHeight, rowCount,
			categoryHeight;
	public String text;
	/**
	 * Services are constructed on the main thread, so this handler runs there. handleMessage never
	 * reads msg.what, so any message only triggers the second step.
	 */
	public Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// This blocks the main thread for 200 ms before the second-step views are added.
			SystemClock.sleep(200L);
			// Check the device version
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
				// Initiate the window manager layout params for top view
				final WindowManager.LayoutParams topViewParams = new WindowManager.LayoutParams(
						AppUtils.getOverlayWindowType(),
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						PixelFormat.TRANSLUCENT);
				// Use Gravity left-top
				topViewParams.gravity = Gravity.TOP | Gravity.LEFT;
				// Set width and height
				topViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				topViewParams.height = 0;
				// Set the x,y position
				topViewParams.x = 0;
				topViewParams.y = 0;
				// A runtime failure from addView is rethrown, so the later views in this step are
				// never added.
				try {
					// Add the view in the window manager
					windowManager.addView(topView, topViewParams);
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Initiate the window manager layout params for middle view
				final WindowManager.LayoutParams middleViewParams = new WindowManager.LayoutParams(
						AppUtils.getOverlayWindowType(),
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
								| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
				// Set width and height
				middleViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				// The middle window is not touchable, so touches on the highlighted strip reach
				// the app beneath it.
				middleViewParams.height = actionBarHeight;
				// Use Gravity left-top
				middleViewParams.gravity = Gravity.TOP | Gravity.LEFT;
				// Set the x,y position
				middleViewParams.x = 0;
				middleViewParams.y = 0;
				windowManager.addView(midView, middleViewParams);
				// Initiate the window manager layout params for bottom view
				final WindowManager.LayoutParams bottomViewParams = new WindowManager.LayoutParams(
						AppUtils.getOverlayWindowType(),
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						PixelFormat.TRANSLUCENT);
				// Use Gravity left-top
				bottomViewParams.gravity = Gravity.TOP | Gravity.LEFT;
				// Set width and height
				bottomViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				// For example, screen 1920, status bar 72 and action bar 168 give a bottom view
				// 1680 tall at y 168.
				bottomViewParams.height = screenHeight - (statusBarHeight + actionBarHeight);
				// Set the x,y position
				bottomViewParams.x = 0;
				bottomViewParams.y = actionBarHeight;
				windowManager.addView(bottomView, bottomViewParams);
				// Initiate the window manager layout params for block view
				final WindowManager.LayoutParams blockViewParams = new WindowManager.LayoutParams(
						AppUtils.getOverlayWindowType(),
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						PixelFormat.TRANSLUCENT);
				// Use Gravity left-top
				blockViewParams.gravity = Gravity.TOP | Gravity.LEFT;
				// Set width and height
				blockViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				blockViewParams.height = 0;
				// Set the x,y position
				blockViewParams.x = 0;
				blockViewParams.y = 0;
				windowManager.addView(blockView, blockViewParams);

			} else {

				// Initiate the window manager layout params for top view
				final WindowManager.LayoutParams topViewParams = new WindowManager.LayoutParams(
						AppUtils.getOverlayWindowType(),
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						PixelFormat.TRANSLUCENT);
				// Use Gravity left-top
				topViewParams.gravity = Gravity.TOP | Gravity.LEFT;
				// Set width and height
				topViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				topViewParams.height = actionBarHeight;
				// Set the x,y position
				topViewParams.x = 0;
				topViewParams.y = 0;
				try {
					// Add the view in the window manager
					windowManager.addView(topView, topViewParams);
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Initiate the window manager layout params for middle view
				final WindowManager.LayoutParams middleViewParams = new WindowManager.LayoutParams(
						AppUtils.getOverlayWindowType(),
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
								| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
				// Set width and height
				middleViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				// The highlighted strip sits directly under the action bar.
				middleViewParams.height = switchHeight;
				// Use Gravity left-top
				middleViewParams.gravity = Gravity.TOP | Gravity.LEFT;
				// Set the x,y position
				middleViewParams.x = 0;
				middleViewParams.y = actionBarHeight;
				// Add the view to layout
				windowManager.addView(midView, middleViewParams);

				// Initiate the window manager layout params for bottom view
				final WindowManager.LayoutParams bottomViewParams = new WindowManager.LayoutParams(
						AppUtils.getOverlayWindowType(),
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						PixelFormat.TRANSLUCENT);
				// Use Gravity left-top
				bottomViewParams.gravity = Gravity.TOP | Gravity.LEFT;
				// Set width and height
				bottomViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				// For example, screen 1920, status bar 72, action bar 168 and switch 144 give a
				// bottom view 1536 tall at y 312.
				bottomViewParams.height = screenHeight - (actionBarHeight + switchHeight + statusBarHeight);
				// Set the x,y position
				bottomViewParams.x = 0;
				bottomViewParams.y = switchHeight + actionBarHeight;
				windowManager.addView(bottomView, bottomViewParams);

				// Initiate the window manager layout params for block view
				final WindowManager.LayoutParams blockViewParams = new WindowManager.LayoutParams(
						AppUtils.getOverlayWindowType(),
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						PixelFormat.TRANSLUCENT);
				// Use Gravity left-top
				blockViewParams.gravity = Gravity.TOP | Gravity.LEFT;
				// Set width and height
				blockViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				blockViewParams.height = actionBarHeight;
				// Set the x,y position
				blockViewParams.x = 0;
				blockViewParams.y = 0;
				windowManager.addView(blockView, blockViewParams);

			}
			// Every one of the four second-step views must still be attached. removeView throws
			// for a view that is not attached.
			midView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					SystemClock.sleep(200L);
					windowManager.removeView(topView);
					windowManager.removeView(midView);
					windowManager.removeView(bottomView);
					windowManager.removeView(blockView);
					context.stopService(new Intent(context, AccessActiveCustomService.class));
					return false;
				}
			});
			// The close button is made visible 2 s after the second-step views are added.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					closeButtonBottom.setVisibility(View.VISIBLE);

				}
			}, 2000L);

			closeButtonBottom.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					windowManager.removeView(topView);
					windowManager.removeView(midView);
					windowManager.removeView(bottomView);
					windowManager.removeView(blockView);
					context.stopService(new Intent(context, AccessActiveCustomService.class));
				}
			});

			return false;
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// Home or Recents can come in either step, so both callbacks remove the windows on screen.
		this.closeWatcher = new CloseWatcher(this);
		this.closeWatcher.callback = new CloseWatcher.Callback() {
			@Override
			public void onClose() {
				removeShownViews();
				context.stopService(new Intent(context, AccessActiveCustomService.class));
				stopSelf();
			}

			@Override
			public void onDismiss() {
				removeShownViews();
				context.stopService(new Intent(context, AccessActiveCustomService.class));
				stopSelf();
			}
		};
		this.closeWatcher.receiver = this.closeWatcher.new Receiver();
		this.closeWatcher.start();
		// Create a window manager
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Create a custom view for the custom bottom layout
		customBottomView = View.inflate(context, R.layout.service_access_active_custom_bot, null);
		// Create a custom view for the top layout
		topView = View.inflate(context, R.layout.service_access_active_top, null);
		// Create a custom view for the mid layout
		midView = View.inflate(context, R.layout.service_access_active_mid, null);
		// Create a custom view for the bottom layout
		bottomView = View.inflate(context, R.layout.service_access_active_bot, null);
		// Create a second view from the top layout
		customTopView = View.inflate(context, R.layout.service_access_active_top, null);
		// Initiate a blk View
		blockView = View.inflate(context, R.layout.service_access_active_block, null);
		// Initiate a custom blk View
		customBlockView = View.inflate(context, R.layout.service_access_active_custom_block, null);
		// Buttons to close the layout
		closeButtonBottom = (ImageView) bottomView.findViewById(R.id.iv_service_access_active_bot_close);
		// Each step's close button becomes visible two seconds after that step's views are added.
		closeButtonCustom = (ImageView) customBlockView.findViewById(R.id.iv_service_access_active_custom_close);

		messageText = (TextView) customBottomView.findViewById(R.id.tv_service_access_active_custom_bot);

	}

	public void removeShownViews() {
		for (View view : new View[]{customBottomView, customTopView, customBlockView, topView, midView, bottomView, blockView}) {
			if (view.getParent() != null) windowManager.removeView(view);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (windowManager != null) {
			windowManager = null;
		}
		// Overlay views are not removed here. Each removal path detaches them before stopping the
		// service.
		this.closeWatcher.stop();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// This blocks the main thread for 500 ms before the extras are read.
			SystemClock.sleep(500L);
			// The key begins with a space, and the sender must use the identical string. A missing
			// int extra reads as 0. A null extras bundle throws here, so the error is printed
			// below and no view is added.
			actionBarHeight = intent.getExtras().getInt(" ActionbarHeight");
			rowCount = intent.getExtras().getInt("Mutils");
			// This is the height of one preference row. For example, PrefHeight 240 with Category
			// Height 96 gives 144.
			itemHeight = intent.getExtras().getInt("PrefHeight")
					- intent.getExtras().getInt("Category Height");
			screenHeight = intent.getExtras().getInt("Screen Height");
			statusBarHeight = intent.getExtras().getInt("Statusbar Height");
			categoryHeight = intent.getExtras().getInt("Category Height");
			switchHeight = intent.getExtras().getInt("Switch Height");

			text = intent.getStringExtra("Text Accessibility");

			// The view is shown on each start command. A second start while the views are still
			// attached fails in addView and lands in the catch, which keeps them.
			messageText.setText(text);

			// Initiate the window manager layout params for Custom bottom view
			final WindowManager.LayoutParams topViewParams = new WindowManager.LayoutParams(
					AppUtils.getOverlayWindowType(),
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					PixelFormat.TRANSLUCENT);
			// Use Gravity left-top
			topViewParams.gravity = Gravity.TOP | Gravity.LEFT;
			// Set width and height
			topViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			// The window covers everything above the highlighted row. For example, action bar 168,
			// category 96 and 2 rows of 144 give 168 + 96 + 288 = 552.
			topViewParams.height = actionBarHeight + categoryHeight + (rowCount * itemHeight);
			// Set the x,y position
			topViewParams.x = 0;
			topViewParams.y = 0;
			try {
				// Add the view in the window manager
				windowManager.addView(customBottomView, topViewParams);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Initiate the window manager layout params for mid view
			final WindowManager.LayoutParams customFractionParams = new WindowManager.LayoutParams(
					AppUtils.getOverlayWindowType(),
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			// Set width and height
			customFractionParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			// This window is one row tall at the row's top edge and is not touchable, so the
			// highlighted row still gets touches.
			customFractionParams.height = itemHeight;
			// Use Gravity left-top
			customFractionParams.gravity = Gravity.TOP | Gravity.LEFT;
			// Set the x,y position
			customFractionParams.x = 0;
			customFractionParams.y = actionBarHeight + categoryHeight + (rowCount * itemHeight);
			// Add the view to layout
			windowManager.addView(midView, customFractionParams);

			// Initiate the window manager layout params for custom top view
			final WindowManager.LayoutParams topParams = new WindowManager.LayoutParams(
					AppUtils.getOverlayWindowType(),
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					PixelFormat.TRANSLUCENT);
			// Use Gravity left-top
			topParams.gravity = Gravity.TOP | Gravity.LEFT;
			// Set width and height
			topParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			// The window covers everything below the highlighted row. With the numbers above, y is
			// 168 + 96 + 3 * 144 = 696, and with screen 1920 and status bar 72 the height is 1920
			// - (696 + 72) = 1152.
			topParams.height = screenHeight - ((actionBarHeight + categoryHeight
					+ ((rowCount + 1) * itemHeight)) + statusBarHeight);
			// Set the x,y position
			topParams.x = 0;
			topParams.y = (actionBarHeight + categoryHeight + ((rowCount + 1) * itemHeight));
			// Add the view in the window manager
			windowManager.addView(customTopView, topParams);
			// Initiate the window manager layout params for custom block view
			final WindowManager.LayoutParams blkViewParams = new WindowManager.LayoutParams(
					AppUtils.getOverlayWindowType(),
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					PixelFormat.TRANSLUCENT);
			// Use Gravity left-top
			blkViewParams.gravity = Gravity.TOP | Gravity.LEFT;
			// Set width and height
			blkViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			// This covers the same area as customBottomView (552 in the example) and is added
			// after it.
			blkViewParams.height = categoryHeight + actionBarHeight + (rowCount * itemHeight);
			// Set the x,y position
			blkViewParams.x = 0;
			blkViewParams.y = 0;
			// Add the view in the window manager
			windowManager.addView(customBlockView, blkViewParams);
			customBottomView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					SystemClock.sleep(200L);
					windowManager.removeView(customBottomView);
					windowManager.removeView(midView);
					windowManager.removeView(customTopView);
					windowManager.removeView(customBlockView);
					// midView is removed before the message is posted, so the handler may add it
					// again. The value sent is ignored.
					handler.sendEmptyMessage(switchHeight);
					return false;
				}
			});
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					closeButtonCustom.setVisibility(View.VISIBLE);

				}
			}, 2000L);
			closeButtonCustom.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					windowManager.removeView(customBottomView);
					windowManager.removeView(midView);
					windowManager.removeView(customTopView);
					windowManager.removeView(customBlockView);
					context.stopService(new Intent(context, AccessActiveCustomService.class));
				}
			});

		} catch (Exception exception) {
			exception.printStackTrace();
			// A start that did not get its guide on screen ends it; a second start leaves the shown guide.
			if (customBlockView.getParent() == null) {
				removeShownViews();
				stopSelf();
			}
		}
		// Not restarted after its process dies: a restart would bring no extras to show.
		return START_NOT_STICKY;
	}
}
