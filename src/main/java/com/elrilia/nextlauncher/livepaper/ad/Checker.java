/*
 * Answers the ad code's questions about installed packages and flag files on external storage.
 * Package checks rely on createPackageContext failing for an absent package. The push-once flag is
 * a hidden file at the storage root, and only its existence matters. A separate file there
 * supplies the trial's over-time flag.
 */
package com.elrilia.nextlauncher.livepaper.ad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 通用检测类
 *
 *
 */
public class Checker implements IChecker {

  private Context mContext;

  public Checker(Context context) {
    mContext = context;
  }

  public static boolean isAppExist(Context context, String packgeName) {
    try {
      // This throws NameNotFoundException for a package that is not installed. Every exception is
      // logged and reported as not installed.
      context.createPackageContext(packgeName, Context.CONTEXT_IGNORE_SECURITY);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  /**
   * 获取标志位文件，标志位文件存在就不再广告推送
   */
  public static File getVerifyFile() {
    // Returns null when storage is not mounted, so callers must check for null before using the
    // file.
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      return null;
    }

    File sdDir = Environment.getExternalStorageDirectory();
    File verifyFile = new File(sdDir, ".nextlauncher_livewapper.verify");
    return verifyFile;

  }

  /**
   * 监测NextLauncherTrial试用版是否已过试用期
   */
  private boolean isNextLauncherTrialOverTime() {
    final String NXT_SDCARD_PATH_NAME = "/.check";
    String strSdcardPath = Environment.getExternalStorageDirectory().getPath();
    File checkFile = new File(strSdcardPath + NXT_SDCARD_PATH_NAME);

    if ((null != checkFile) && (checkFile.exists())) {
      try {
        BufferedReader bufRead = new BufferedReader(new FileReader(checkFile));
        try {
          // Four lines are read in a fixed order, and only the third decides the result: 1 means
          // over. The other three are parsed and dropped. A missing file gives false.
          long nTrialTime = Long.parseLong(bufRead.readLine()); // 获取试用期限（天）
          long nCheckTime = Long.parseLong(bufRead.readLine()); // 获取初始起始时间(ms)
          int isOverTimeFlg = Integer.parseInt(bufRead.readLine()); // 获取标志
          int launchTimes = Integer.parseInt(bufRead.readLine()); // 获取启动次数

          return isOverTimeFlg == 1; // 返回1, 则表示试用期已经到
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  @Override
  public boolean isGOLauncherInstalled() {
    return isAppExist(mContext, "com.gau.go.launcherex");
  }

  @Override
  public boolean isNextLauncherInstalled() {
    return isAppExist(mContext, "com.elrilia.nextlauncher");
  }

  @Override
  public boolean isNextLauncherInTrial() {
    // The trial counts as active only when its package is installed and the check file does not
    // flag it over.
    return isNextLauncherTrialInstalled() && !isNextLauncherTrialOverTime();
  }

  @Override
  public boolean isNextLauncherTrialInstalled() {
    return isAppExist(mContext, "com.elrilia.nextlauncher.trial");
  }

  @Override
  public boolean isSecondShow() {
    File verifyFile = getVerifyFile();
    // Unmounted storage gives false, so the flag is treated as absent whenever the file cannot be
    // seen.
    return verifyFile == null ? false : verifyFile.exists();
  }
}
