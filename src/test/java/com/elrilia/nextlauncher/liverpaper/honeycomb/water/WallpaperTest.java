/*
 * Runs the real engine through RunningWallpaper and checks frames recorded at chosen times. Each
 * frame draws the scaled background, then nine 60-wide lit cells on the comb grid, then a
 * full-screen cover. The tests also check that visibility starts and stops the draw loop on the
 * main looper, that lit cells blink and then move, and that size or rotation changes rebuild the
 * bitmaps. They check too that a long press places the halo and that a destroyed surface releases
 * everything.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;

import com.elrilia.nextlauncher.liverpaper.honeycomb.water.RecordingCanvas.Draw;
import com.elrilia.nextlauncher.liverpaper.honeycomb.water.broadcast.WallpaperBroadcastReceiver;
import com.elrilia.nextlauncher.liverpaper.honeycomb.water.util.BitmapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

/**
 * Robolectric's legacy graphics cannot draw a bitmap that lies wholly right of the target, which
 * the comb's extra column does at most widths: 400 and 800 wide leave none off screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class WallpaperTest {

	/**
	 * Frame times below are offsets from this base.
	 */
	private static final long T = 1_000_000;
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

	@Test
	public void visibleEngineLoopsAndEachFrameDrawsBackgroundLitCellsThenCover() {
		RunningWallpaper w = new RunningWallpaper();
		w.engine.onVisibilityChanged(true);
		looper.idleFor(Duration.ofMillis(200));
		// A next task time that is not zero after 200 ms shows the loop keeps posting frames.
		assertNotEquals(Duration.ZERO, looper.getNextScheduledTaskTime());

		RecordingCanvas frame = w.frame(T);
		// Eleven draws: the background first, nine cells, and the cover last.
		assertEquals(11, frame.draws.size());
		Draw background = frame.draws.get(0);
		// The background is stretched to the screen width: scale 400/90 ≈ 4.444 means a source 90
		// wide drawn 400 wide.
		assertEquals(400f / 90, background.scale, 1e-4);
		assertEquals(0, background.x, 0);
		assertEquals(9, frame.ofWidth(60).size());
		for (Draw cell : frame.ofWidth(60)) {
			assertOnComb(cell, 400);
		}
		Draw cover = frame.draws.get(10);
		assertEquals(400, cover.bitmap.getWidth());
		assertEquals(800, cover.bitmap.getHeight());
		// No layer is saved while no halo shows.
		assertEquals(0, frame.layers);

		w.engine.onVisibilityChanged(false);
		// Hiding the engine leaves no task queued, so the loop has stopped.
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
	}

	@Test
	public void litCellsBlinkInTurnAndMoveWhenTheirBlinkEnds() {
		RunningWallpaper w = new RunningWallpaper();
		RecordingCanvas first = w.frame(T);
		// The first cell starts after 111 ms and blinks up for 500 ms; its offset passes again
		// from the next frame, then it blinks down. The last cell starts after 999 ms.
		assertEquals(0, first.ofWidth(60).get(0).alpha);
		List<Draw> half = w.frame(T + 361).ofWidth(60);
		// At 361 ms the first cell is 250 ms into its 500 ms rise that began at 111, so its alpha
		// is 255 × 250/500 ≈ 127; the last cell, starting at 999, is still at 0.
		assertEquals(127, half.get(0).alpha, 1);
		assertEquals(0, half.get(8).alpha);
		assertEquals(255, w.frame(T + 611).ofWidth(60).get(0).alpha);
		w.frame(T + 612);
		// The fall starts 111 ms after the frame at 612, at 723. By 973 it is 250 of 500 ms down,
		// so alpha is back near 127.
		assertEquals(127, w.frame(T + 973).ofWidth(60).get(0).alpha, 1);

		// The frame at 2000 registers that every blink has ended; the next frame draws the cells
		// at new places, still on the comb.
		w.frame(T + 2000);
		RecordingCanvas moved = w.frame(T + 2001);
		assertEquals(9, moved.ofWidth(60).size());
		assertNotEquals(first.positions(60), moved.positions(60));
		for (Draw cell : moved.ofWidth(60)) {
			assertOnComb(cell, 400);
		}
	}

	@Test
	public void resizeAndRotationRebuildTheCombForTheNewSize() {
		RunningWallpaper w = new RunningWallpaper();
		// The surface turns landscape, 800 by 400, so the background scale becomes 800/90 and the
		// cover is rebuilt at that size.
		w.engine.onSurfaceChanged(w.holder, 0, 800, 400);
		RecordingCanvas frame = w.frame(T);
		Bitmap cover = frame.draws.get(10).bitmap;
		assertEquals(800, cover.getWidth());
		assertEquals(400, cover.getHeight());
		assertEquals(800f / 90, frame.draws.get(0).scale, 1e-4);
		for (Draw cell : frame.ofWidth(60)) {
			assertOnComb(cell, 800);
		}

		// The same size again keeps the same cover bitmap.
		w.engine.onSurfaceChanged(w.holder, 0, 800, 400);
		assertSame(cover, w.frame(T).draws.get(10).bitmap);

		// A rotation the surface has not caught up with forces a rebuild at the same size.
		Configuration portrait = new Configuration();
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		w.service.onConfigurationChanged(portrait);
		w.engine.onSurfaceChanged(w.holder, 0, 800, 400);
		assertNotSame(cover, w.frame(T).draws.get(10).bitmap);
		// The replaced cover is recycled, not just dropped.
		assertTrue(cover.isRecycled());
	}

	@Test
	public void longPressRecordsThePointAndMovingMovesTheHaloOnceItExists() {
		RunningWallpaper w = new RunningWallpaper();
		w.touch(MotionEvent.ACTION_MOVE, 50, 50);
		// A move before any long press draws no halo.
		assertEquals(0, w.frame(T).ofWidth(200).size());

		w.longPress(100, 200);
		// The halo needs both the engine's recorded long press and the launcher's start. No extras
		// are sent, so it centres on the pressed point (100, 200).
		RunningWallpaper.send(new Intent(WallpaperBroadcastReceiver.ACTION_LONG_CLICK_START));
		Draw halo = w.frame(T).ofWidth(200).get(0);
		assertEquals(100, halo.centerX(), 0.01);
		assertEquals(200, halo.centerY(), 0.01);
		// A frame with a halo saves exactly one layer.
		assertEquals(1, w.frame(T).layers);

		w.touch(MotionEvent.ACTION_MOVE, 150, 260);
		// Once the halo exists, a move carries it to the finger; at 400 ms it is fully opaque.
		halo = w.frame(T + 400).ofWidth(200).get(0);
		assertEquals(150, halo.centerX(), 0.01);
		assertEquals(260, halo.centerY(), 0.01);
		assertEquals(255, halo.alpha);
	}

	@Test
	public void destroyedSurfaceStopsLoopRecyclesAndUnregistersAndServiceClearsCache() {
		RunningWallpaper w = new RunningWallpaper();
		w.engine.onVisibilityChanged(true);
		RecordingCanvas frame = w.frame(T);
		// Destroying the surface, without hiding the engine first, is enough to stop the loop.
		w.engine.onSurfaceDestroyed(w.holder);

		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
		// The background, the first cell and the cover are recycled, and the time-change receiver
		// is unregistered.
		assertTrue(frame.draws.get(0).bitmap.isRecycled());
		assertTrue(frame.draws.get(1).bitmap.isRecycled());
		assertTrue(frame.draws.get(10).bitmap.isRecycled());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(Intent.ACTION_TIME_CHANGED)).isEmpty());

		// loadBitmap caches its result. The service's onDestroy recycles the cached halo, and the
		// next load returns a new bitmap.
		Bitmap cached = BitmapUtil.loadBitmap(w.service.getResources(), R.drawable.halo);
		w.service.onDestroy();
		assertTrue(cached.isRecycled());
		assertNotSame(cached, BitmapUtil.loadBitmap(w.service.getResources(), R.drawable.halo));
	}

	/** A cell's top-left lies on the comb: even rows from x 30, odd rows from -15, 90 apart. */
	static void assertOnComb(Draw cell, int width) {
		// Rows are 26 apart starting at y = -26, so row = round(y + 26) / 26 and y must equal 26 ×
		// row - 26. For example, y 26 gives row 2, and x 210 on that even row gives column (210 -
		// 30) / 90 = 2.
		int row = Math.round(cell.y + 26) / 26;
		assertEquals(cell.y, row * 26 - 26, 0.01);
		float first = row % 2 == 0 ? 30 : -15;
		float column = (cell.x - first) / 90;
		assertEquals(Math.round(column), column, 0.001);
		// The column must not be negative, and the cell must start inside the screen width.
		assertTrue(column >= 0 && cell.x < width);
	}
}
