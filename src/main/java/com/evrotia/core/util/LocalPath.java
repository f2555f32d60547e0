/*
 * Fixed names and external-storage paths for the wallpaper's folders, computed once when the class
 * loads.
 */
package com.evrotia.core.util;

import android.os.Environment;

public class LocalPath {
	
	// 应用名称
	public static final String APP_NAME = "Next Launcher Wallpaper WaterHoneyComb";
	
	public static final String PACKAGE_NAME = "com.elrilia.nextlauncher.livepaper.bulbex";
	
	// 文件根目录
	public static final String GOLAUNCHEREX_DIR = "/Next Launcher Wallpaper";
	
	// Log文件存放路径
	public static final String LOG_DIR = Environment.getExternalStorageDirectory() + GOLAUNCHEREX_DIR + "/log/";
	/**
	 * Both directory paths join the external storage root's string form with the root folder name,
	 * giving "<root>/Next Launcher Wallpaper/runtime/" here.
	 */
	public static final String RUNTIME_LOG_PATH = Environment.getExternalStorageDirectory() + GOLAUNCHEREX_DIR + "/runtime/";
}
