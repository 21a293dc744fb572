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
 * Shows four overlay windows around one row of a settings list. Top and block cover the area above
 * the row, mid sits on the row, and bot covers the rest below it. A touch on mid moves this frame
 * to a second position through handler.
 */
public class AccessActiveService extends Service {
	public Context context;
	public WindowManager  windowManager;
	public View topView, midView, botView, blockView;
	public int actionbarHeight, screenHeight, statusbarHeight, switchHeight, itemHeight;
	public int categoryHeight,count;
	public String text;
	public TextView textView;
	public ImageView closeButton;
	public CloseWatcher closeWatcher;
	@Override
	public void onCreate() {
		super.onCreate();
		context=this;
		closeWatcher = new CloseWatcher(this);
		// Both callbacks assume all four views are attached. removeView on a view that is not in
		// the window manager throws.
		closeWatcher.callback = new CloseWatcher.Callback() {

			@Override
			public void onDismiss() {
				windowManager.removeView(topView);
				windowManager.removeView(midView);
				windowManager.removeView(botView);
				windowManager.removeView(blockView);
				context.stopService(new Intent(context, AccessActiveService.class));
				stopSelf();
			}

			@Override
			public void onClose() {
				windowManager.removeView(topView);
				windowManager.removeView(midView);
				windowManager.removeView(botView);
				windowManager.removeView(blockView);
				context.stopService(new Intent(context, AccessActiveService.class));
				stopSelf();
			}
		};
		closeWatcher.receiver = closeWatcher.new Receiver();
		closeWatcher.start();
		// This must be set before onStartCommand or any callback uses it; the callbacks above only
		// read it later.
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		topView=View.inflate(context, R.layout.service_access_active_top, null);
		midView = View.inflate(context, R.layout.service_access_active_mid, null);
		botView=View.inflate(context, R.layout.service_access_active_bot, null);
		blockView = View.inflate(context, R.layout.service_access_active_block, null);
		closeButton = (ImageView) botView.findViewById(R.id.iv_service_access_active_bot_close);
		textView = (TextView) botView.findViewById(R.id.tv_service_access_active_bot);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (windowManager != null) { windowManager = null; }
		closeWatcher.stop();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		WindowManager.LayoutParams params;
		try{
			// Blocks the main thread for 500 ms before the extras are read and the windows are
			// added.
			SystemClock.sleep(500);
			// Keys must match the sender exactly, including the leading space in "
			// ActionbarHeight". A missing int key reads as 0. A null intent throws here, and the
			// catch below then skips every window.
			count = intent.getExtras().getInt("Mutils");
			actionbarHeight = intent.getExtras().getInt(" ActionbarHeight");
			// Height of one list row. For example, PrefHeight 250 and Category Height 100 give
			// 150.
			itemHeight = intent.getExtras().getInt("PrefHeight")-intent.getExtras().getInt("Category Height");
			screenHeight = intent.getExtras().getInt("Screen Height");
			statusbarHeight = intent.getExtras().getInt("Statusbar Height");
			categoryHeight = intent.getExtras().getInt("Category Height");
			switchHeight = intent.getExtras().getInt("Switch Height");
			text=intent.getStringExtra("Text Accessibility");

			textView.setText(text);
			params = new WindowManager.LayoutParams(AppUtils.getOverlayWindowType(),
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			// Covers everything above the target row. For example, category 100, action bar 168,
			// count 2 and item 150 give 568.
			params.height = categoryHeight+actionbarHeight+count*itemHeight;
			params.x = 0;
			params.y = 0;


			try{
				windowManager.addView(topView, params);
			}catch(RuntimeException e){
				throw e;
			}catch(Exception e){
				e.printStackTrace();
			}

			// Not touchable, so touches on the target row pass through to the window beneath.
			params = new WindowManager.LayoutParams(AppUtils.getOverlayWindowType(),
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = itemHeight;
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.x = 0;
			// Starts right under the top window, at 568 with the numbers above.
			params.y = actionbarHeight+categoryHeight+count*itemHeight;
			windowManager.addView(midView, params);

			params = new WindowManager.LayoutParams(AppUtils.getOverlayWindowType(),
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			// Chosen so that y + height = screenHeight - statusbarHeight. With screen 1920 and
			// status bar 63, y is 718 and height is 1139.
			params.height = screenHeight-(actionbarHeight+categoryHeight+statusbarHeight+(count+1)*itemHeight);
			params.x = 0;
			params.y = actionbarHeight+categoryHeight+(count+1)*itemHeight;
			windowManager.addView(botView, params);

			params = new WindowManager.LayoutParams(AppUtils.getOverlayWindowType(),
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			// Same rectangle as topView.
			params.height = actionbarHeight+categoryHeight+count*itemHeight;
			params.x = 0;
			params.y = 0;
			windowManager.addView(blockView, params);


			midView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// All four views are removed before handler re-adds the same View objects,
					// because adding a view that is still attached throws. msg.what carries
					// switchHeight, but handleMessage does not read it.
					SystemClock.sleep(200);
					windowManager.removeView(topView);
					windowManager.removeView(midView);
					windowManager.removeView(botView);
					windowManager.removeView(blockView);
					handler.sendEmptyMessage(switchHeight);
					return false;
				}
			});

			// The close button appears 2 s after the windows are added.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					closeButton.setVisibility(View.VISIBLE);
				}
			},2000);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					windowManager.removeView(topView);
					windowManager.removeView(midView);
					windowManager.removeView(botView);
					windowManager.removeView(blockView);
					context.stopService(new Intent(context, AccessActiveService.class));
				}
			});
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// Not restarted after its process dies: a restart would bring no extras to show.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	/**
	 * Second position of the frame. Created when the service is constructed, so it runs on the
	 * main looper. It is reached only after midView's touch listener has removed all four views.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override

		public boolean handleMessage(Message msg) {
			SystemClock.sleep(200);
			// Below API 22 the highlight goes over the action bar area at y 0, and top and block
			// collapse to height 0. From API 22 on, the highlight is the switchHeight strip under
			// the action bar.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
				WindowManager.LayoutParams params = new WindowManager.LayoutParams(AppUtils.getOverlayWindowType(),
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						PixelFormat.TRANSLUCENT);
				params.gravity = Gravity.LEFT | Gravity.TOP;
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = 0;
				params.x = 0;
				params.y = 0;
				try {
					windowManager.addView(topView, params);
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					e.printStackTrace();
				}

				params = new WindowManager.LayoutParams(AppUtils.getOverlayWindowType(),
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
								| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = actionbarHeight;
				params.gravity = Gravity.LEFT | Gravity.TOP;
				params.x = 0;
				params.y = 0;
				windowManager.addView(midView, params);

				params = new WindowManager.LayoutParams(AppUtils.getOverlayWindowType(),
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						PixelFormat.TRANSLUCENT);
				params.gravity = Gravity.LEFT | Gravity.TOP;
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				// Again y + height = screenHeight - statusbarHeight.
				params.height = screenHeight - (actionbarHeight + statusbarHeight );
				params.x = 0;
				params.y = actionbarHeight ;
				windowManager.addView(botView, params);

				params = new WindowManager.LayoutParams(AppUtils.getOverlayWindowType(),
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						PixelFormat.TRANSLUCENT);
				params.gravity = Gravity.LEFT | Gravity.TOP;
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = 0;
				params.x = 0;
				params.y = 0;
				windowManager.addView(blockView, params);

			} else {
				WindowManager.LayoutParams params = new WindowManager.LayoutParams(AppUtils.getOverlayWindowType(),
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						PixelFormat.TRANSLUCENT);
				params.gravity = Gravity.LEFT | Gravity.TOP;
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = actionbarHeight;
				params.x = 0;
				params.y = 0;
				try {
					windowManager.addView(topView, params);
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					e.printStackTrace();
				}

				params = new WindowManager.LayoutParams(AppUtils.getOverlayWindowType(),
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
								| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSLUCENT);
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = switchHeight;
				params.gravity = Gravity.LEFT | Gravity.TOP;
				params.x = 0;
				params.y = actionbarHeight;
				windowManager.addView(midView, params);

				params = new WindowManager.LayoutParams(AppUtils.getOverlayWindowType(),
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						PixelFormat.TRANSLUCENT);
				params.gravity = Gravity.LEFT | Gravity.TOP;
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = screenHeight - (actionbarHeight + switchHeight + statusbarHeight );
				params.x = 0;
				params.y = actionbarHeight + switchHeight;
				windowManager.addView(botView, params);

				params = new WindowManager.LayoutParams(AppUtils.getOverlayWindowType(),
						WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						PixelFormat.TRANSLUCENT);
				params.gravity = Gravity.LEFT | Gravity.TOP;
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.height = actionbarHeight;
				params.x = 0;
				params.y = 0;
				windowManager.addView(blockView, params);
			}
			// From this position a touch on mid removes all windows and stops the service instead
			// of moving again.
			midView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					SystemClock.sleep(200);
					windowManager.removeView(topView);
					windowManager.removeView(midView);
					windowManager.removeView(botView);
					windowManager.removeView(blockView);

					context.stopService(new Intent(context, AccessActiveService.class));
					return false;
				}
			});

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					closeButton.setVisibility(View.VISIBLE);
				}
			}, 2000);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					windowManager.removeView(topView);
					windowManager.removeView(midView);
					windowManager.removeView(botView);
					windowManager.removeView(blockView);
					context.stopService(new Intent(context, AccessActiveService.class));
				}
			});

			return false;
		};
	});




}
