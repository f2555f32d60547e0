package com.elrilia.nextlauncher.liverpaper.honeycomb.water.down;

import android.app.Activity;
import android.content.Context;

public class DownLoadActivity extends Activity {

	private static final String SHARED_PREFERENCES_NAME = "preference";

	/**
	 * The flag stored under key; true while nothing is stored, so the sale runs until it is
	 * turned off.
	 */
	public static boolean getSalesPromotionSharePreference(String key, Context context) {
		return context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(key, true);
	}
}
