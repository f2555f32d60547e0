/*
 * Computes the next ad-check time, arms an RTC_WAKEUP alarm that broadcasts
 * ACTION_AD_SCHEDULE_CHECK, and posts the promotional notification when AdPushReceiver asks for
 * it. The chosen time is persisted in the "preference" file, so repeated scheduling reuses one
 * future instant instead of moving it. scheduleNextAdPush and cancelNextAdPush build the same
 * broadcast with the same request code, so cancel removes exactly the alarm that schedule set.
 * handleAdPush also creates Checker's verify file, which every caller tests before scheduling
 * again.
 */
package com.elrilia.nextlauncher.livepaper.ad;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.elrilia.nextlauncher.liverpaper.honeycomb.water.R;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

/**
 * 调度类
 * 
 * 
 */
public class AdSchedule {

	// 广告推送消息通知
	public static final int AD_PUSH_NOTIFICATION_ID = -15663351;

	/**
	 * AdPushReceiver compares incoming actions with this constant, so the alarm intent and the
	 * receiver stay matched only through it.
	 */
	public static final String ACTION_AD_SCHEDULE_CHECK = "com.elrilia.nextlauncher.liverpaper.honeycomb.water.AD_PUSH_CHECK";
	public static final int AD_PUSH_CHECK_REQUEST_CODE = 65537;

	private static final String SHARED_PREFERENCES_NAME = "preference";

	// 推送检测时间key列
	private static final String KEY_AD_PUSH_CHECK_TIME = "key_ad_push_check_time";

	// 窗口为180秒
	private static final int CACHE_WINDOWS = 180;
	// 默认检测时间点，为21:00
	private static final int DEFAULT_CHECK_HOUR = 21;

	private Context mContext;

	public static final String GOOGLE_PLAY_PACKAGENAME = "com.android.vending";

	public static final String GO_LAUNCHER_GA = "market://details?id=com.gau.go.launcherex&referrer=utm_source%3DNextLauncherWallpaper_Notice%26utm_medium%3Dbanner%26utm_campaign%3DNextLauncherWallpaper";

	public AdSchedule(Context context) {
		mContext = context;
	}

	private Intent getMarketIntent(
    String ga, String marketPackageName) {

		// setPackage limits the view intent to the store app. The new-task flag lets it start from
		// a notification's PendingIntent outside any existing task.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ga));
		intent.setPackage(marketPackageName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public void handleAdPush() {
		// 推送通知消息
		showAdPushNotification();

		// 留下标志位
		File file = Checker.getVerifyFile();
		// The file is null when storage is unmounted. Then no flag is written and isSecondShow
		// stays false, so the push can repeat. A creation failure is only logged.
		if (file != null && !file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void showAdPushNotification() {
	  
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, getMarketIntent("market://details?id=com.elrilia.nextlauncher.trial&referrer=utm_source%3DNextLiveWallpaper%26utm_medium%3DHyperlink%26utm_campaign%3DSeaIce", GOOGLE_PLAY_PACKAGENAME), 0);
		Notification notification = null;
		// API 11 and later use Notification.Builder. Older versions fill the Notification fields
		// and a custom RemoteViews layout with the same title and text.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			notification = new Notification.Builder(mContext)
				.setSmallIcon(R.drawable.icon)
				.setAutoCancel(true)
				.setContentTitle(mContext.getString(R.string.notify_ad_push_title))
				.setContentText(mContext.getString(R.string.notify_ad_push_text))
				.setContentIntent(contentIntent)
				.getNotification();
			// 去掉震动
			notification.defaults &= ~Notification.DEFAULT_VIBRATE;
			notification.vibrate = null;
		} else {
			notification = new Notification();

			notification.icon = R.drawable.icon;
			RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.layout_notification);

			contentView.setTextViewText(R.id.title, mContext.getString(R.string.notify_ad_push_title));
			contentView.setTextViewText(R.id.result, mContext.getString(R.string.notify_ad_push_text));

			notification.contentView = contentView;
			notification.contentIntent = contentIntent;
			// Plain assignment leaves only auto-cancel set, so tapping clears the notification.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
      // 去掉震动
      notification.defaults &= ~Notification.DEFAULT_VIBRATE;
      notification.vibrate = null;
		}
		
		NotificationManager notificationManager = (NotificationManager)mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 通知用户广告推送
		notificationManager.notify(AD_PUSH_NOTIFICATION_ID, notification);
	}

	/**
   * 接下来推送时间
   */
	private long getNextAdPushTime() {
		// There are three cases for the stored value. 0 means never scheduled and moves to three
		// days from now. A past time moves to tomorrow. A future time is returned unchanged and
		// nothing is written.
		SharedPreferences sp = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
	  long preTime = sp.getLong(KEY_AD_PUSH_CHECK_TIME, 0);
	  boolean preTimeChange = false;

	  Calendar calendar = Calendar.getInstance();
	  calendar.getTimeInMillis();
	  if (preTime == 0) {
		  // 首次，那么3天后推送
		  calendar.add(Calendar.DAY_OF_YEAR, 3);
		  preTimeChange = true;
	  } else if (preTime < calendar.getTimeInMillis()) {
		  // 时间已过，改为第二天的随机时间
		  calendar.add(Calendar.DAY_OF_YEAR, 1);
	    preTimeChange = true;
	  }

	  if (preTimeChange) {
	    // 设置时间为21点后某个随机值
	    int second = (int) (Math.random() * CACHE_WINDOWS);
      calendar.set(Calendar.HOUR_OF_DAY, DEFAULT_CHECK_HOUR);
      calendar.set(Calendar.MILLISECOND, 0);
      calendar.set(Calendar.MINUTE, second / 60);
      calendar.set(Calendar.SECOND, second % 60);

	    preTime = calendar.getTimeInMillis();
	    // commit() writes synchronously, so later calls, even after a restart, keep returning this
	    // time while it is still in the future.
	    sp.edit().putLong(KEY_AD_PUSH_CHECK_TIME, preTime).commit();
	  }

	  return preTime;
	}

  /**
   * 设置定期检测
   */
	public void scheduleNextAdPush() {
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ACTION_AD_SCHEDULE_CHECK);
		// The action and request code identify the PendingIntent. Setting an equal one again
		// replaces the earlier alarm instead of adding another.
		PendingIntent sender = PendingIntent.getBroadcast(mContext, AD_PUSH_CHECK_REQUEST_CODE, intent, 0);
		am.set(AlarmManager.RTC_WAKEUP, getNextAdPushTime(), sender);

	}

	/**
   * 取消广告推送调度
   */
	public void cancelNextAdPush() {
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ACTION_AD_SCHEDULE_CHECK);
		PendingIntent sender = PendingIntent.getBroadcast(mContext, AD_PUSH_CHECK_REQUEST_CODE, intent, 0);
		// An equal PendingIntent, with the same action and request code, is built so the system
		// matches and removes the scheduled alarm.
		am.cancel(sender);
	}
}
