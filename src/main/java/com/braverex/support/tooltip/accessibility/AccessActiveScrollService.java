package com.braverex.support.tooltip.accessibility;

import android.animation.Animator;
import android.animation.ValueAnimator;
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

/**
 * Shows a full-screen, non-touchable overlay with an animated hand over the app, plus a bottom
 * strip holding a close button.
 */
public class AccessActiveScrollService extends Service {
	public Context context;
	public WindowManager windowManager;
	public View scrollView, blockView;
	public ImageView closeButton, handView;
	public TextView textView;
	public CloseWatcher closeWatcher;
	public ValueAnimator viewAnimator;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		this.closeWatcher = new CloseWatcher(this);
		this.closeWatcher.callback = new CloseWatcher.Callback() {
			@Override
			public void onClose() {
				removeShownViews();
				context.stopService(new Intent(context, AccessActiveScrollService.class));
				stopSelf();
			}

			@Override
			public void onDismiss() {
				removeShownViews();
				context.stopService(new Intent(context, AccessActiveScrollService.class));
				stopSelf();
			}
		};
		this.closeWatcher.receiver = this.closeWatcher.new Receiver();
		this.closeWatcher.start();
		// Create a new windowManager
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Create a custom view
		scrollView = View.inflate(context,
				R.layout.service_access_active_scroll, null);
		blockView = View.inflate(context, R.layout.service_access_active_scroll_block, null);
		handView = (ImageView) scrollView.findViewById(R.id.iv_service_access_active_scroll_hand);
		closeButton = (ImageView) blockView.findViewById(R.id.iv_service_access_active_scroll_close);
		textView = (TextView) scrollView.findViewById(R.id.tv_service_access_active_scroll_view);

	}

	public void removeShownViews() {
		for (View view : new View[]{blockView, scrollView}) {
			if (view.getParent() != null) windowManager.removeView(view);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (windowManager != null) {
			windowManager = null;
		}
		if (viewAnimator != null) {
			viewAnimator.cancel();
		}
		this.closeWatcher.stop();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			SystemClock.sleep(500L);
			// LayoutParams needs an int, so the pixel value is rounded.
			int closeButtonHeight = Math.round(AppUtils.dpToPx(context, 60.0F));
			int screenHeight = intent.getExtras().getInt("Screen Height");
			int statusBarHeight = intent.getExtras().getInt("Statusbar Height");
			String text = intent.getStringExtra("Samsung Accessibility");
			textView.setText(text);
			// Initiate the layout params for the view
			final WindowManager.LayoutParams textParams = new WindowManager.LayoutParams(
					AppUtils.getOverlayWindowType(),
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			// Use Gravity left-top
			textParams.gravity = Gravity.TOP | Gravity.LEFT;
			// Set width and height
			textParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			// For example, screen 1920 and status bar 72 give 1848. FLAG_NOT_TOUCHABLE lets
			// touches pass through to the app underneath.
			textParams.height = screenHeight - statusBarHeight;
			// Set the x,y position
			textParams.x = 0;
			textParams.y = 0;
			windowManager.addView(scrollView, textParams);
			// Initiate the layout params for the block layout
			final WindowManager.LayoutParams blkViewParams = new WindowManager.LayoutParams(
					AppUtils.getOverlayWindowType(),
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					PixelFormat.TRANSLUCENT);
			// Use Gravity left-bottom
			blkViewParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
			// Set width and height
			blkViewParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			// With BOTTOM gravity, y 0 places the strip flush against the bottom edge.
			blkViewParams.height = closeButtonHeight;
			// Set the x,y position
			blkViewParams.x = 0;
			blkViewParams.y = 0;
			// Add the view to the window manager
			windowManager.addView(blockView, blkViewParams);
			// The close button becomes visible 2 s after the views are added.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					closeButton.setVisibility(View.VISIBLE);

				}
			}, 2000L);
			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					windowManager.removeView(blockView);
					windowManager.removeView(scrollView);
					context.stopService(new Intent(context, AccessActiveScrollService.class));
				}
			});
			// Animation that moves handView upward, repeated
			viewAnimator = ValueAnimator.ofFloat(0.0F, AppUtils.dpToPx(context,
					150.0F));
			// Each run moves the hand 150 dp over 2000 ms.
			viewAnimator.setDuration(2000L);
			final float initialPosition = AppUtils.dpToPx(context,
					310.0F);

			viewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {

					// The hand's Y position goes from 310 dp up to 160 dp during each run.
					handView.setY(initialPosition - (float) animation.getAnimatedValue());

				}
			});
			viewAnimator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animator) {

				}

				@Override
				public void onAnimationEnd(Animator animator) {

				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override

				public void onAnimationRepeat(Animator animator) {

					// A start delay applies to the first run only, so each repeat pauses for 500 ms.
					viewAnimator.pause();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							viewAnimator.resume();

						}
					}, 500L);

				}

			});
			// A repeat count of 100 means 101 runs, each after a 500 ms pause, about 252 s.
			viewAnimator.setRepeatCount(100);
			viewAnimator.setStartDelay(500L);
			viewAnimator.start();

			scrollView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Remove the views on a touch outside the window
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						// This blocks the main thread for 500 ms before both views are removed.
						SystemClock.sleep(500L);

						windowManager.removeView(blockView);
						windowManager.removeView(scrollView);
						context.stopService(new Intent(context, AccessActiveScrollService.class));
					}
					return false;
				}
			});

		} catch (Exception exception) {
			exception.printStackTrace();
			// A start that did not get its guide on screen ends it; a second start leaves the shown guide.
			if (blockView.getParent() == null) {
				removeShownViews();
				stopSelf();
			}
		}

		// Not restarted after its process dies: a restart would bring no extras to show.
		return START_NOT_STICKY;
	}

}
