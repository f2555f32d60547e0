package com.elrilia.nextlauncher.livepaper.ad;

/**
 * 检测接口: which launcher packages are installed, the trial state, and whether the ad push was
 * already shown.
 */
public interface IChecker {

	public boolean isGOLauncherInstalled();

	public boolean isNextLauncherInstalled();

	public boolean isNextLauncherInTrial();

	public boolean isNextLauncherTrialInstalled();

	public boolean isSecondShow();
}
