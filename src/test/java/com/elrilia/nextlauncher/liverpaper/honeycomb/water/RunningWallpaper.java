package com.elrilia.nextlauncher.liverpaper.honeycomb.water;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.elrilia.nextlauncher.liverpaper.honeycomb.water.honeycomb.LiveWallpaper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The wallpaper started as the picker starts it: service, engine, engine onCreate and surface
 * created. The engine's surface gives no canvas here, so frames are rendered into a
 * RecordingCanvas at chosen times.
 */
public class RunningWallpaper {

	public final HoneyCombWallpaperService service = Robolectric.setupService(HoneyCombWallpaperService.class);
	public final WallpaperService.Engine engine = service.onCreateEngine();
	public final SurfaceHolder holder = engine.getSurfaceHolder();

	public RunningWallpaper() {
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
	}

	public LiveWallpaper wallpaper() {
		return ReflectionHelpers.getField(engine, "mLiveWallpaper");
	}

	public RecordingCanvas frame(long time) {
		RecordingCanvas canvas = new RecordingCanvas();
		wallpaper().render(canvas, new Paint(), time);
		return canvas;
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Puts a finger down and holds it past the long-press timeout. */
	public void longPress(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Sends a broadcast through the Context, as the launcher or the system does. */
	public static void send(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
