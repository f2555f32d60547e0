/*
 * Turns broadcasts into listener calls one for one: getIntentFilter lists the system time-change
 * action and the five launcher actions, and onReceive picks the listener method by comparing the
 * action string. The receiver keeps no state but the listener, so it must be registered with this
 * filter before any call happens. An action outside the six falls through the else-if chain and
 * calls nothing.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.water.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elrilia.nextlauncher.liverpaper.honeycomb.water.honeycomb.IBroadcastEventListener;

/**
 * Turns the system's time change and the launcher's broadcasts into listener calls. A launcher
 * sends the actions below, with the two float values in EXTRA_X and EXTRA_Y; a value that is not
 * sent reads as -1.
 */
public class WallpaperBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Every launcher action and extra starts with this prefix, so a sender must use the full
	 * string, for example PREFIX + "LAUNCHER_SCROLL_START".
	 */
	private static final String PREFIX = "com.elrilia.nextlauncher.liverpaper.honeycomb.water.";

	public static final String ACTION_SCROLL_START = PREFIX + "LAUNCHER_SCROLL_START";
	public static final String ACTION_SCROLL_END = PREFIX + "LAUNCHER_SCROLL_END";
	public static final String ACTION_LONG_CLICK_START = PREFIX + "LAUNCHER_LONG_CLICK_START";
	public static final String ACTION_LONG_CLICK = PREFIX + "LAUNCHER_LONG_CLICK";
	public static final String ACTION_LONG_CLICK_END = PREFIX + "LAUNCHER_LONG_CLICK_END";

	public static final String EXTRA_X = PREFIX + "extra.X";
	public static final String EXTRA_Y = PREFIX + "extra.Y";

	private IBroadcastEventListener mListener;

	public WallpaperBroadcastReceiver(IBroadcastEventListener listener) {
		mListener = listener;
	}

	/**
	 * Builds a new filter on each call; an action left out of it never reaches the matching branch
	 * in onReceive.
	 */
	public IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
		filter.addAction(ACTION_SCROLL_START);
		filter.addAction(ACTION_SCROLL_END);
		filter.addAction(ACTION_LONG_CLICK_START);
		filter.addAction(ACTION_LONG_CLICK);
		filter.addAction(ACTION_LONG_CLICK_END);
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Both coordinates are read for every action, even for the two branches that ignore them;
		// an intent without EXTRA_X gives x = -1.
		float x = intent.getFloatExtra(EXTRA_X, -1);
		float y = intent.getFloatExtra(EXTRA_Y, -1);
		if (Intent.ACTION_TIME_CHANGED.equals(action)) {
			mListener.onTimeChange();
		} else if (ACTION_SCROLL_START.equals(action)) {
			mListener.onLauncherScrollStart(x, y);
		} else if (ACTION_SCROLL_END.equals(action)) {
			mListener.onLauncherScrollEnd(x, y);
		} else if (ACTION_LONG_CLICK_START.equals(action)) {
			mListener.onLauncherLongClickStart(x, y);
		} else if (ACTION_LONG_CLICK.equals(action)) {
			mListener.onLauncherLongClick(x, y);
		} else if (ACTION_LONG_CLICK_END.equals(action)) {
			// Unlike the other launcher actions, the long-click end passes no coordinates.
			mListener.onLauncherLongClickEnd();
		}
	}
}
