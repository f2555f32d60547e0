/*
 * Tests three drawing helpers on their own, without the engine. The comb's cover pattern is read
 * by sampling the cover bitmap at each cell centre. The mask circle's growth and fade are traced
 * by feeding render chosen times. BitmapUtil's cache is checked for loaded and scaled bitmaps and
 * their halo radii.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.water.honeycomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.animation.Transformation;

import com.elrilia.nextlauncher.liverpaper.honeycomb.water.R;
import com.elrilia.nextlauncher.liverpaper.honeycomb.water.RecordingCanvas;
import com.elrilia.nextlauncher.liverpaper.honeycomb.water.util.BitmapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawingHelpersTest {

	private final Resources res = RuntimeEnvironment.getApplication().getResources();

	@Test
	public void coverAlternatesNormalCellsEveryTwoRowsAndLightsSpecialCellsOnlyInTheFiveZones() {
		HoneyComb comb = new HoneyComb();
		comb.init(res, 400, 800, new Paint());
		RecordingCanvas canvas = new RecordingCanvas();
		comb.render(canvas, new Paint());
		Bitmap cover = canvas.draws.get(0).bitmap;
		// Each reference colour is the centre pixel of a cell bitmap, at (30, 26).
		int[] normal = {centre(R.drawable.honeycell_normal1), centre(R.drawable.honeycell_normal2)};
		int special = centre(R.drawable.honeycell_special);

		// 32 rows of 5 cells, the last row and column partly off screen; the five zones' rows
		// and columns for that grid.
		int specials = 0;
		for (int row = 0; row < 31; row++) {
			for (int col = 0; col < 5; col++) {
				// Cell centres: even rows at x 60, odd rows at 15, 90 apart, and 26 down per row.
				// Row 1, column 2 samples (195, 26); centres at 400 or beyond are off screen and
				// skipped.
				int x = (row % 2 == 0 ? 60 : 15) + 90 * col;
				if (x >= 400) {
					continue;
				}
				int pixel = cover.getPixel(x, 26 * row);
				if (pixel == special) {
					specials++;
					// Special cells are allowed only in rows 4–10 and 20–26 at columns 0 and 3, or
					// in rows 12–18 at column 2.
					boolean corners = (row >= 4 && row <= 10 || row >= 20 && row <= 26) && (col == 0 || col == 3);
					assertTrue(row + "," + col, corners || row >= 12 && row <= 18 && col == 2);
				} else {
					// Normal cells switch colour every two rows: row 5 gives 5 / 2 % 2 = 0, the
					// first colour, and row 2 gives the second.
					assertEquals(row + "," + col, normal[row / 2 % 2], pixel);
				}
			}
		}
		// Without this check, a cover with no special cell would pass the loop.
		assertTrue(specials > 0);
	}

	@Test
	public void maskGrowsLinearlyOverItsDurationThenFadesOver300msAndStartsOverWhenReused() {
		ColorCircleMask mask = new ColorCircleMask(50, 60, 10, 110, 1000);
		long start = System.currentTimeMillis();
		mask.startAnimation();
		RecordingCanvas canvas = new RecordingCanvas();
		Transformation transformation = new Transformation();
		Paint paint = new Paint();
		for (long t : new long[] {500, 1001, 1151, 1302}) {
			// Halfway, at 500 ms, the circle has radius about 50 at full alpha; at 1001 it holds
			// radius 100. The 300 ms fade then gives about 127 at 1151 and 0 at 1302.
			mask.render(canvas, paint, transformation, start + t);
		}
		// With the mask off, render draws nothing, so five renders leave four circles.
		mask.setMask(false);
		mask.render(canvas, paint, transformation, start + 1400);

		assertEquals(4, canvas.circles.size());
		float[] half = canvas.circles.get(0);
		assertEquals(50, half[0], 0);
		assertEquals(60, half[1], 0);
		assertEquals(50, half[2], 1);
		assertEquals(255, half[3], 0);
		assertEquals(100, canvas.circles.get(1)[2], 0);
		assertEquals(255, canvas.circles.get(1)[3], 0);
		assertEquals(127, canvas.circles.get(2)[3], 1);
		assertEquals(0, canvas.circles.get(3)[3], 0);

		// Reused after the fade has ended: the new disc shows again until its own duration is over.
		mask.init(50, 60, 10, 110, 2000);
		mask.startAnimation();
		mask.render(canvas, paint, transformation, System.currentTimeMillis() + 1500);
		assertEquals(255, canvas.circles.get(4)[3], 0);
	}

	@Test
	public void bitmapCacheKeepsHaloRadiusAndScaledCoverUntilReleased() {
		// Clears the cache, so the first load below is a real load.
		BitmapUtil.release();
		Bitmap halo = BitmapUtil.loadBitmap(res, R.drawable.halo);
		assertSame(halo, BitmapUtil.loadBitmap(res, R.drawable.halo));
		assertEquals(100, BitmapUtil.getRadiusOfHalo(R.drawable.halo), 0);
		// The loaded halo records radius 100, and an id that was never loaded reads 0.
		assertEquals(0, BitmapUtil.getRadiusOfHalo(R.drawable.light), 0);

		Bitmap source = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		// Scaling to the source's own size returns the source itself and records no radius.
		assertSame(source, BitmapUtil.scaleBitmap(source, 100, 50, R.drawable.background));
		assertEquals(0, BitmapUtil.getRadiusOfHalo(R.drawable.background), 0);
		// Scaling 100×50 to 200×200 keeps the 2:1 shape and covers both target sides, giving
		// 400×200. Its recorded radius is 200, half the new width.
		Bitmap cover = BitmapUtil.scaleBitmap(source, 200, 200, R.drawable.background);
		assertEquals(400, cover.getWidth());
		assertEquals(200, cover.getHeight());
		assertEquals(200, BitmapUtil.getRadiusOfHalo(R.drawable.background), 0);

		// Releasing one id recycles that bitmap and clears its radius; release() with no argument
		// recycles the rest, including the scaled cover.
		BitmapUtil.release(R.drawable.halo);
		assertTrue(halo.isRecycled());
		assertEquals(0, BitmapUtil.getRadiusOfHalo(R.drawable.halo), 0);
		BitmapUtil.release();
		assertTrue(cover.isRecycled());
	}

	private int centre(int drawable) {
		// Samples the centre of a 60-wide cell, as it lies in the cover's first row.
		return BitmapUtil.getBitmap(res, drawable).getPixel(30, 26);
	}
}
