/*
 * Handles the alarm broadcast that AdSchedule arms and the boot broadcast. Both paths do nothing
 * once Checker reports the verify flag file. After that, AdSchedule leaves it set, so a push
 * happens once while that file survives.
 */
package com.elrilia.nextlauncher.livepaper.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

/**
 * 广播接受器
 * 
 * 
 */
public class AdPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (AdSchedule.ACTION_AD_SCHEDULE_CHECK.equals(action)) {

			handleAdCheck(context);

		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {

			// Alarms do not survive a reboot, so boot re-arms the check unless the flag file
			// exists.
			handleBootCompleted(context);

		}
	}

	private void handleBootCompleted(Context context) {
		IChecker checker = new Checker(context);
		AdSchedule adSchedule = new AdSchedule(context);

		if (!checker.isSecondShow()) {
			// 再次调度一次推送
			adSchedule.scheduleNextAdPush();
		}
	}

	private void handleAdCheck(Context context) {
		IChecker checker = new Checker(context);
		AdSchedule adSchedule = new AdSchedule(context);

		if (!checker.isSecondShow()) {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// 没挂载SDcard，只调度
				adSchedule.scheduleNextAdPush();
				return;
			}


			boolean needShowAD = false;
			// The notification is posted only when neither launcher package is installed.
			// Otherwise nothing is re-armed here, so the next alarm comes from boot or from the
			// wallpaper service being created.
			if (!checker.isNextLauncherTrialInstalled() && !checker.isNextLauncherInstalled()) {
				needShowAD = true;
			}

			if (needShowAD && !checker.isSecondShow()) {
				adSchedule.handleAdPush();
			}
		}
	}
}
