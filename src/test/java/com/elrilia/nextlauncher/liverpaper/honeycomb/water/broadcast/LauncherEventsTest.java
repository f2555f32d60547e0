/*
 * Sends the launcher's broadcasts to a running wallpaper and reads the frames that follow. A
 * scroll shows a half-alpha halo that fades over 300 ms. A long-click end or a long click grows
 * the halo and a mask circle until they cover the farthest screen corner, then fades them. A time
 * change moves the lit cells.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.water.broadcast;

import static com.elrilia.nextlauncher.liverpaper.honeycomb.water.broadcast.WallpaperBroadcastReceiver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import com.elrilia.nextlauncher.liverpaper.honeycomb.water.RecordingCanvas;
import com.elrilia.nextlauncher.liverpaper.honeycomb.water.RecordingCanvas.Draw;
import com.elrilia.nextlauncher.liverpaper.honeycomb.water.RunningWallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The launcher's broadcasts, sent through the Context, change what the running wallpaper draws. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class LauncherEventsTest {

	private static final long T = 1_000_000;
	/**
	 * Built for each test instance, so every test starts with a new engine on a 400 by 800 screen.
	 */
	private final RunningWallpaper w = new RunningWallpaper();

	@Test
	public void scrollShowsHalfAlphaHaloThenFadesAndHidesIt() {
		send(ACTION_SCROLL_START, 120, 300);
		Draw halo = w.frame(T).ofWidth(200).get(0);
		assertEquals(120, halo.centerX(), 0.01);
		assertEquals(300, halo.centerY(), 0.01);
		// A scroll halo is drawn at half alpha, 127.
		assertEquals(127, halo.alpha);

		send(ACTION_SCROLL_END, 0, 0);
		// The end keeps 127 in the frame where the fade starts; 150 ms in, alpha is about 63, half
		// of 127.
		assertEquals(127, w.frame(T).ofWidth(200).get(0).alpha);
		assertEquals(63, w.frame(T + 150).ofWidth(200).get(0).alpha, 1);
		w.frame(T + 301);
		// The frame at 301 ends the fade, so the next frame draws no halo.
		assertEquals(0, w.frame(T + 302).ofWidth(200).size());
	}

	@Test
	public void longClickEndGrowsHaloFromPressedPointWhileMaskClearsItThenFadesAndHides() {
		w.longPress(100, 200);
		// Only this start gives an offset, which moves the halo off the pressed point.
		Intent start = new Intent(ACTION_LONG_CLICK_START).putExtra(EXTRA_X, 10f).putExtra(EXTRA_Y, 20f);
		RunningWallpaper.send(start);
		// The halo sits at the pressed point minus the sent offset: 100 - 10 = 90 and 200 - 20 =
		// 180.
		assertEquals(90, w.frame(T).ofWidth(200).get(0).centerX(), 0.01);
		RunningWallpaper.send(new Intent(ACTION_LONG_CLICK_END));

		// Covers the farthest corner (400, 800) from (90, 180): radius 693.2, scale 6.932, 947 ms.
		RecordingCanvas frame = w.frame(T);
		// In the first frame the halo has scale 1 and the mask circle has radius 30.
		assertEquals(1, frame.ofWidth(200).get(0).scale, 1e-3);
		assertEquals(30, frame.circles.get(0)[2], 0.01);
		frame = w.frame(T + 473);
		Draw halo = frame.ofWidth(200).get(0);
		// At 473 of 947 ms the scale is 1 + 0.4995 × 5.932 ≈ 3.96, still centred on (90, 180).
		assertEquals(3.966, halo.scale, 0.01);
		assertEquals(90, halo.centerX(), 0.1);
		assertEquals(180, halo.centerY(), 0.1);
		float[] mask = frame.circles.get(0);
		assertEquals(90, mask[0], 0.01);
		assertEquals(180, mask[1], 0.01);
		// The mask radius grows in a straight line from 30 to 693.2 over the same 947 ms.
		assertEquals(30 + 473 / 947f * (693.2f - 30), mask[2], 0.1);

		// Growth ends at 947, and the frames at 948 and 949 start the fade. At 1099, 150 ms in,
		// alpha is about 127.
		w.frame(T + 948);
		w.frame(T + 949);
		assertEquals(127, w.frame(T + 1099).ofWidth(200).get(0).alpha, 1);
		w.frame(T + 1250);
		frame = w.frame(T + 1251);
		// After the 300 ms fade, neither the halo nor the mask circle is drawn.
		assertEquals(0, frame.ofWidth(200).size());
		assertEquals(0, frame.circles.size());
	}

	@Test
	public void longClickGrowsHaloAboutTheSentPoint() {
		send(ACTION_LONG_CLICK, 300, 100);
		w.frame(T);
		// Covers (0, 800) from (300, 100): radius 761.6, scale 7.616, 1045 ms.
		Draw halo = w.frame(T + 522).ofWidth(200).get(0);
		// At 522 of 1045 ms the scale is 1 + 0.4995 × 6.616 ≈ 4.31, centred on the sent point.
		assertEquals(4.308, halo.scale, 0.01);
		assertEquals(300, halo.centerX(), 0.1);
		assertEquals(100, halo.centerY(), 0.1);
	}

	@Test
	public void timeChangeMovesTheLitCells() {
		String before = w.frame(T).positions(60);
		RunningWallpaper.send(new Intent(Intent.ACTION_TIME_CHANGED));
		RecordingCanvas frame = w.frame(T);
		assertEquals(9, frame.ofWidth(60).size());
		// Same frame time, but the time-change broadcast has already moved the nine cells.
		assertNotEquals(before, frame.positions(60));
	}

	private void send(String action, float x, float y) {
		RunningWallpaper.send(new Intent(action).putExtra(EXTRA_X, x).putExtra(EXTRA_Y, y));
	}
}
