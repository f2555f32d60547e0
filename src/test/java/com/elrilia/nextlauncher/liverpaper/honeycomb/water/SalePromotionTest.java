/*
 * Tests the sale promotion as the wallpaper service runs it. The service creates its sale timer
 * only while the sales_promotion preference holds. The sale notification, id 1, opens
 * SalesPromotionActivity, whose screen shows the sale line. The default time zone is restored
 * after each test.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrilia.nextlauncher.liverpaper.honeycomb.water.down.SalesPromotionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SalePromotionTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void serviceStartsTheSaleTimerOnlyWhileThePreferenceHolds() {
		// With nothing stored the preference reads true, so the first service gets a timer;
		// committing false before the second start leaves mTimer null.
		assertNotNull(ReflectionHelpers.getField(Robolectric.setupService(HoneyCombWallpaperService.class), "mTimer"));

		app.getSharedPreferences("preference", Context.MODE_PRIVATE).edit().putBoolean("sales_promotion", false).commit();
		assertNull(ReflectionHelpers.getField(Robolectric.setupService(HoneyCombWallpaperService.class), "mTimer"));
	}

	@Test
	public void saleNotificationCarriesTheSaleTextAndOpensTheSaleScreen() {
		HoneyCombWallpaperService service = Robolectric.setupService(HoneyCombWallpaperService.class);
		// Called by reflection, so the notification can be checked without the timer running.
		ReflectionHelpers.callInstanceMethod(service, "addNotification");

		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		// The ticker, title and text come from three places: notify_sale_content, the fixed title
		// "Sale", and notify_update_info.
		assertEquals(app.getString(R.string.notify_sale_content), notification.tickerText.toString());
		assertEquals("Sale", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(app.getString(R.string.notify_update_info),
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		// The content intent targets the sale screen by class name.
		assertEquals(SalesPromotionActivity.class.getName(), open.getComponent().getClassName());

		// Launches the activity with the saved intent, as tapping the notification would; the
		// first child of the content view must be the text view with the sale line.
		SalesPromotionActivity screen = Robolectric.buildActivity(SalesPromotionActivity.class, open).setup().get();
		ViewGroup content = screen.findViewById(android.R.id.content);
		assertEquals("The launcher is on sale!", ((TextView) content.getChildAt(0)).getText().toString());
	}
}
