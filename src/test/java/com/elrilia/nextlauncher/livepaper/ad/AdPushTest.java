/*
 * Runs the ad-push schedule end to end under Robolectric. Starting the wallpaper service, or
 * sending a boot broadcast, must leave one RTC_WAKEUP alarm at 21:00 some days ahead. Firing that
 * alarm posts a notification that links to the trial's market page and writes the verify file, and
 * after that nothing schedules again. Each test starts with external storage mounted and restores
 * the default time zone afterwards. Checker is also tested directly, for installed packages and
 * for the trial flag in a .check file.
 */
package com.elrilia.nextlauncher.livepaper.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.elrilia.nextlauncher.liverpaper.honeycomb.water.HoneyCombWallpaperService;
import com.elrilia.nextlauncher.liverpaper.honeycomb.water.RunningWallpaper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AdPushTest {

	private static final String LAUNCHER = "com.elrilia.nextlauncher";
	private static final String TRIAL = "com.elrilia.nextlauncher.trial";

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final ShadowNotificationManager notifications =
			shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	// The service's sale timer sets the process's default zone; the schedule is read in this one.
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void mountStorage() {
		// Mounted storage is the state every test expects;
		// checkWithStorageUnmountedOnlyReschedules overrides it for its one case.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void restoreZone() {
		// Puts the captured zone back, so the next test's 21:00 reference is computed in the same
		// zone as this one.
		TimeZone.setDefault(zone);
	}

	@Test
	public void serviceSchedulesThreeDaysOnAt21AndBootKeepsThePendingTimeUntilCancelled() {
		Robolectric.setupService(HoneyCombWallpaperService.class);
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// Expects the trigger three days from now at 21:00 in the captured zone, with up to 180
		// seconds of lateness allowed.
		assertAt21Within180s(alarm.getTriggerAtMs(), 3);

		// A boot broadcast while an alarm is pending must not add a second alarm or move the
		// trigger: the count stays one and the trigger time is unchanged.
		RunningWallpaper.send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(alarm.getTriggerAtMs(), alarms.peekNextScheduledAlarm().getTriggerAtMs());

		// A fresh AdSchedule cancels the alarm the service set, so no alarm is left pending.
		new AdSchedule(app).cancelNextAdPush();
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void bootAfterTheStoredTimeSchedulesTheNextDay() {
		// Stores a check time one second in the past under the schedule's key; boot then schedules
		// one day ahead instead of three.
		app.getSharedPreferences("preference", Context.MODE_PRIVATE).edit()
				.putLong("key_ad_push_check_time", System.currentTimeMillis() - 1000).commit();
		RunningWallpaper.send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertAt21Within180s(alarms.peekNextScheduledAlarm().getTriggerAtMs(), 1);
	}

	@Test
	public void firedAlarmPostsNotificationToTheMarketAndWritesMarkerAfterWhichNothingSchedules()
			throws Exception {
		Robolectric.setupService(HoneyCombWallpaperService.class);
		// getNextScheduledAlarm removes the alarm from the shadow's list, unlike peek. Sending its
		// PendingIntent and idling the main looper delivers the alarm as the alarm manager would.
		ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		Notification notification = notifications.getNotification(AdSchedule.AD_PUSH_NOTIFICATION_ID);
		assertEquals("Make your wallpaper come alive", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(app.getString(com.elrilia.nextlauncher.liverpaper.honeycomb.water.R.string.notify_ad_push_text),
				notification.extras.getString(Notification.EXTRA_TEXT));
		Intent market = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(AdSchedule.GOOGLE_PLAY_PACKAGENAME, market.getPackage());
		// The market URI names the trial package and has more query parameters after the
		// ampersand.
		assertTrue(market.getDataString().startsWith("market://details?id=" + TRIAL + "&"));
		assertTrue(Checker.getVerifyFile().exists());
		// Posting the notification sets no follow-up alarm.
		assertNull(alarms.peekNextScheduledAlarm());

		// With the verify file now written, neither a restarted service nor a later boot schedules
		// again.
		Robolectric.setupService(HoneyCombWallpaperService.class);
		RunningWallpaper.send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void checkWithStorageUnmountedOnlyReschedules() {
		// With storage unmounted, the check posts nothing and only reschedules three days ahead,
		// as a service start does.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		RunningWallpaper.send(new Intent(AdSchedule.ACTION_AD_SCHEDULE_CHECK));
		assertAt21Within180s(alarms.peekNextScheduledAlarm().getTriggerAtMs(), 3);
		assertEquals(0, notifications.size());
	}

	@Test
	public void checkWithTheLauncherOrItsTrialInstalledPostsNothing() {
		// Either the full launcher or its trial counts as installed. Each pass removes its
		// package, so the next pass starts with neither installed.
		for (String installed : new String[] {LAUNCHER, TRIAL}) {
			install(installed);
			RunningWallpaper.send(new Intent(AdSchedule.ACTION_AD_SCHEDULE_CHECK));
			assertEquals(0, notifications.size());
			// Neither the notification nor the verify file is written.
			assertFalse(Checker.getVerifyFile().exists());
			shadowOf(app.getPackageManager()).removePackage(installed);
		}
	}

	@Test
	public void checkerReadsInstalledLaunchersAndTheTrialFlagOnTheCheckFilesThirdLine() throws IOException {
		Checker checker = new Checker(app);
		// With no package installed, neither launcher counts as installed and the trial flag is
		// false.
		assertFalse(checker.isNextLauncherInstalled() || checker.isGOLauncherInstalled());
		assertFalse(checker.isNextLauncherInTrial());
		// With only the trial package installed and no .check file yet, isNextLauncherInTrial is
		// true.
		install(TRIAL);
		assertTrue(checker.isNextLauncherTrialInstalled());
		assertTrue(checker.isNextLauncherInTrial());

		// The .check file sits at the root of external storage. Each pass rewrites it whole with
		// try-with-resources, so the writer is closed before the checker reads it.
		File check = new File(Environment.getExternalStorageDirectory(), ".check");
		for (String flag : new String[] {"1", "0"}) {
			try (FileWriter writer = new FileWriter(check)) {
				// Only the third line changes: "1" must read as not in trial and "0" as in trial,
				// with the trial package still installed.
				writer.write("15\n1363300000000\n" + flag + "\n4\n");
			}
			assertEquals(flag.equals("0"), checker.isNextLauncherInTrial());
		}
		// No ad push has fired in this test, so isSecondShow stays false.
		assertFalse(checker.isSecondShow());
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * Builds the expected trigger as daysOn days ahead in the captured zone, at 21:00:00.000. The
	 * trigger may be up to 180 seconds late but never early: 21:01:30 gives late = 90000 and
	 * passes, while 20:59:59 gives a negative late and fails.
	 */
	private void assertAt21Within180s(long trigger, int daysOn) {
		Calendar at21 = Calendar.getInstance(zone);
		// Days are added before the clock is set, so a run at 23:00 still expects 21:00 on the
		// date daysOn ahead.
		at21.add(Calendar.DAY_OF_YEAR, daysOn);
		at21.set(Calendar.HOUR_OF_DAY, 21);
		at21.set(Calendar.MINUTE, 0);
		at21.set(Calendar.SECOND, 0);
		at21.set(Calendar.MILLISECOND, 0);
		long late = trigger - at21.getTimeInMillis();
		assertTrue("ms after 21:00: " + late, late >= 0 && late < 180_000);
	}
}
