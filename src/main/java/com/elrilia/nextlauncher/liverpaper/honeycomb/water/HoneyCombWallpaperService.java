/*
 * Runs a live wallpaper where each engine drives a LiveWallpaper, redrawing it on a Handler loop
 * while visible and passing it drag and long-press positions. On creation, the service also arms
 * the ad-check alarm unless the flag file exists. When the sales_promotion preference is set, it
 * starts a timer that posts a promotion notification inside a fixed window. mScreenMode, mWidth
 * and mHeight are shared by the service and its engines. onCreateEngine and onConfigurationChanged
 * set the mode, and each engine's onSurfaceChanged updates the mode and the size.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.water;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.elrilia.nextlauncher.livepaper.ad.AdSchedule;
import com.elrilia.nextlauncher.livepaper.ad.Checker;
import com.elrilia.nextlauncher.livepaper.ad.IChecker;
import com.elrilia.nextlauncher.liverpaper.honeycomb.water.down.DownLoadActivity;
import com.elrilia.nextlauncher.liverpaper.honeycomb.water.down.SalesPromotionActivity;
import com.elrilia.nextlauncher.liverpaper.honeycomb.water.honeycomb.LiveWallpaper;
import com.elrilia.nextlauncher.liverpaper.honeycomb.water.util.BitmapUtil;
import com.elrilia.nextlauncher.liverpaper.honeycomb.water.util.Constants;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class HoneyCombWallpaperService extends WallpaperService {

	private int mWidth;
	private int mHeight;
	/**
	 * True means landscape. Both the service and the engines write it, and engines compare it with
	 * their own mode to detect rotation.
	 */
	private boolean mScreenMode = false;
	private Timer mTimer;
	private NotificationManager mNotifiManager;

	public static final String PACKAGE_NAME = "com.elrilia.nextlauncher";

	@Override
	public void onCreate() {
		super.onCreate();
		scheduleAdPush();
		checkIsSalePromotion();
	}

	/**
	 * 调度广告推送
	 */
	private void scheduleAdPush() {
		IChecker checker = new Checker(getApplicationContext());
		if (!checker.isSecondShow()) {
			// 可以进行推送
			AdSchedule adSchedule = new AdSchedule(getApplicationContext());
			adSchedule.scheduleNextAdPush();
		}
	}

	private void checkIsSalePromotion() {
		// The timer starts only when the preference is true at creation. The task re-reads it
		// later to stop early.
		if (DownLoadActivity.getSalesPromotionSharePreference("sales_promotion", getApplicationContext())) {
			setAlarm();
		}
	}

	public void setAlarm() {

		final Date beginDate = new Date(113, 2, 15, 18, 0, 0); // 2013年3月15日 18:00
		final Date endDate = new Date(113, 2, 18, 18, 0, 0);// 2013年3月18日 18:00

		TimeZone timeZone = TimeZone.getTimeZone("GMT-5");
		// This sets the process-wide default time zone, which affects all later Calendar and Date
		// work in this process, including the task's current time.
		TimeZone.setDefault(timeZone);

		// true makes the timer thread a daemon thread.
		mTimer = new Timer(true);
		TimerTask task = new TimerTask() {

			public void run() {
				// 取得系统的日期
				Calendar calendar = Calendar.getInstance();
				Date currentdate = calendar.getTime();

				// Notification id 1 is the one addNotification posts; cancelling it and the timer
				// ends the promotion.
				if (currentdate.after(beginDate) && currentdate.before(endDate)) {
					// Inside the window, a cleared preference ends the promotion. Otherwise the
					// notification is posted again on each tick.
					if (!DownLoadActivity.getSalesPromotionSharePreference("sales_promotion", getApplicationContext())) {
						if (mNotifiManager != null) {
							mNotifiManager.cancel(1);
						}
						if (mTimer != null) {
							mTimer.cancel();
						}
						return;
					}
					addNotification();
				} else {
					// Before the window nothing happens and the timer keeps ticking. After the
					// window, the notification and the timer are both cancelled.
					if (currentdate.after(endDate)) {
						if (mNotifiManager != null) {
							mNotifiManager.cancel(1);
						}
						if (mTimer != null) {
							mTimer.cancel();
						}
					}
				}

			}
		};
		// The first run comes two minutes after scheduling (120,000 ms), then every two hours
		// (2*1000*60*60 = 7,200,000 ms).
		mTimer.schedule(task, 2 * 1000 * 60, 2 * 1000 * 60 * 60);
	}

	private void addNotification() {
		Context context = getApplicationContext();
		Resources resources = context.getResources();

		// Stored in the field so the timer task can cancel later. It stays null until the first
		// post, hence the null checks in the task.
		mNotifiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification();

		notification.icon = R.drawable.icon;
		notification.tickerText = resources.getString(R.string.notify_sale_content);
		// Auto-cancel removes the notification on tap. Only the default sound is requested.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.audioStreamType = Notification.STREAM_DEFAULT;

		Intent noti = new Intent(context, SalesPromotionActivity.class);
		PendingIntent intentNoti = PendingIntent.getActivity(getApplicationContext(), 0, noti, 0);

		// setLatestEventInfo fills the standard layout and makes a tap open
		// SalesPromotionActivity.
		notification.setLatestEventInfo(context, resources.getString(R.string.notify_update_tips), resources
				.getString(R.string.notify_update_info), intentNoti);

		mNotifiManager.notify(1, notification);
	}

	@Override
	public Engine onCreateEngine() {
		
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;

		// The mode comes from the display size. For example, 720x1280 gives false, 1280x720 gives
		// true, and a square screen counts as landscape.
		if (mWidth < mHeight) {
			mScreenMode = false;
		} else {
			mScreenMode = true;
		}		
		return new HoneyCombEngine();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any orientation other than portrait, including undefined, is treated as landscape.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mScreenMode = false;
		} else {
			mScreenMode = true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BitmapUtil.release();
	}

	/**
	 * Same probe as Checker.isAppExist: a missing package makes createPackageContext throw, and
	 * any exception yields false.
	 */
	public static boolean isAppExist(Context context, String packgeName) {
		try {
			context.createPackageContext(packgeName, Context.CONTEXT_IGNORE_SECURITY);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	class HoneyCombEngine extends Engine implements GestureDetector.OnGestureListener {

		private final Handler mHandler = new Handler();
		private boolean mVisible = false;
		private GestureDetector mGestureDetector;
		private LiveWallpaper mLiveWallpaper;
		private Paint mPaint;
		private static final int INTERVAL = 30;
		/**
		 * This is the delay in milliseconds after one frame ends before the next starts. Render
		 * time is added on top, so the rate stays below 50 frames per second.
		 */
		private static final int DELAY = 20;

		HoneyCombEngine() {

		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			mGestureDetector = new GestureDetector(this);
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setAlpha(Constants.MAX_ALPHA);

			// Built with the service's current size. The surface's actual size arrives later
			// through onSurfaceChanged.
			mLiveWallpaper = new LiveWallpaper(HoneyCombWallpaperService.this.getApplicationContext(), mWidth, mHeight);

		}

		private void drawFrame() {
			SurfaceHolder holder = getSurfaceHolder();
			long startTime = System.currentTimeMillis();
			Canvas c = null;
			try {
				// When the canvas cannot be locked, the frame is skipped, but the loop is still
				// re-posted below.
				c = holder.lockCanvas();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (c != null) {
				mLiveWallpaper.render(c, mPaint, startTime);
				try {
					holder.unlockCanvasAndPost(c);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// Removing before posting keeps at most one pending frame, so repeated visibility
			// changes cannot start parallel loops.
			mHandler.removeCallbacks(mRunnable);

			if (mVisible) {

				mHandler.postDelayed(mRunnable, DELAY);
			}
		}

		private final Runnable mRunnable = new Runnable() {
			public void run() {
				drawFrame();
			}
		};

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			mLiveWallpaper.init(mWidth, mHeight);
		}
		private boolean mEngineMode;
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {

			// This reads as "valid size that changed" OR "engine mode differs from the service
			// mode". The second part catches a rotation that onConfigurationChanged already
			// recorded. For example, 720x1280 to 1280x720 sets both modes true and resizes
			// LiveWallpaper.
			if (width > 0 && height > 0 && (mWidth != width || mHeight != height) || mEngineMode != HoneyCombWallpaperService.this.mScreenMode) {

				if (width < height) {
					mEngineMode = mScreenMode = false;

				} else {
					mEngineMode = mScreenMode = true;
				}
				mWidth = width;		
				mHeight = height;
				mLiveWallpaper.onScreenChanged(width, height);
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// The draw loop stops before LiveWallpaper is released, so no queued frame renders
			// with released resources.
			mVisible = false;
			mHandler.removeCallbacks(mRunnable);
			mLiveWallpaper.release();
			mLiveWallpaper.clear();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			mVisible = visible;
			if (visible) {
				// Starts the loop at once; drawFrame keeps re-posting itself while mVisible stays
				// true.
				mHandler.post(mRunnable);
			} else {
				mHandler.removeCallbacks(mRunnable);
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mHandler.removeCallbacks(mRunnable);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			// Every event reaches the detector first so it can time long presses. Move events also
			// drag the halo to the finger.
			mGestureDetector.onTouchEvent(event);
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					mLiveWallpaper.changeHaloPosition(event.getX(), event.getY());
					break;

				case MotionEvent.ACTION_UP:
					break;
			}
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// Only the long press is passed to LiveWallpaper. The other gesture callbacks do
			// nothing and return false.
			mLiveWallpaper.recordLongClickPosition(e.getX(), e.getY());
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}

}
