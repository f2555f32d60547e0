package com.elrilia.nextlauncher.liverpaper.honeycomb.water.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * A class for load Bitmap with BitmapFactory.
 *
 */
public class BitmapUtil {

	/**
	 * Shared cache keyed by resource id. Entries stay until release() and are recycled there, so
	 * callers must not recycle them.
	 */
	private static HashMap<Integer, Bitmap> sBitmaps = new HashMap<Integer, Bitmap>();

	/**
	 * Obtain a Bitmap object from cache or from the given resources with the
	 * given id.
	 * 
	 * @param res
	 *            - the resources
	 * @param resId
	 *            - the bitmap id in the resources
	 * @return a Bitmap object
	 */
	public static Bitmap loadBitmap(Resources res, int resId) {
		Bitmap bitmap = sBitmaps.get(resId);
		if (bitmap == null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			try {
				bitmap = BitmapFactory.decodeResource(res, resId, opts);
				// A decode that throws leaves nothing cached, so null is returned and the next
				// call tries again.
				sBitmaps.put(resId, bitmap);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
			}
		}

		return bitmap;
	}

	/**
	 * Obtain a Bitmap object from the given resources with the given id.
	 * 
	 * @param res
	 *            - the resources
	 * @param resId
	 *            - the bitmap id in the resources
	 * @return a Bitmap object
	 */
	public static Bitmap getBitmap(Resources res, int resId) {
		// Never cached; the caller owns the result and should free it with releaseBitmap.
		Bitmap bm = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		try {
			bm = BitmapFactory.decodeResource(res, resId, opts);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}

		return bm;
	}

	public static void releaseBitmap(Bitmap bm) {
		if ((bm != null) && !bm.isRecycled()) {
			bm.recycle();
		}
	}

	/**
	 * Get the radius of a specified Bitmap object which is stored in a cache.
	 * 
	 * @param resId
	 *            - the bitmap id in the resources
	 */
	public static float getRadiusOfHalo(int resId) {
		float radius = 0.0F;
		Bitmap haloBmp = sBitmaps.get(resId);
		if (haloBmp != null) {
			// Half the cached bitmap's width, e.g. 120 px wide gives 60; an id not in the cache
			// gives 0.
			radius = Constants.HALO_RADIUS * haloBmp.getWidth();
		}

		return radius;
	}

	/**
	 * Scale a Bitmap object which keeps the scale-rate. And save the scaled
	 * Bitmap into the cache.
	 * 
	 * @param srcBmp
	 *            - the Bitmap object which will be scaled
	 * @param dstWidth
	 *            - the preferred width in the target Bitmap
	 * @param dstHeight
	 *            - the preferred height in the target Bitmap
	 * @param resId
	 *            - the bitmap id in the resources
	 */
	public static Bitmap scaleBitmap(Bitmap srcBmp, int dstWidth,
			int dstHeight, int resId) {
		int srcWidth = srcBmp.getWidth();
		int srcHeight = srcBmp.getHeight();
		if ((srcWidth != dstWidth) || (srcHeight != dstHeight)) {
			float wFactor = dstWidth / (float) srcWidth;
			float hFactor = dstHeight / (float) srcHeight;
			// The larger factor wins so the result covers both target sides, e.g. 100x50 to
			// 200x200 gives 400x200.
			if (wFactor > hFactor) {
				dstHeight = (int) (srcHeight * wFactor);
			} else {
				dstWidth = (int) (srcWidth * hFactor);
			}
			srcBmp = Bitmap.createScaledBitmap(srcBmp, dstWidth, dstHeight,
					false);
			// Replaces any cached entry for this id. The source is not recycled here.
			sBitmaps.put(resId, srcBmp);
		}

		return srcBmp;
	}

	public static void release(int resId) {
		Bitmap bmp = sBitmaps.get(resId);
		if ((bmp != null) && !bmp.isRecycled()) {
			bmp.recycle();
		}
		// Removed even when absent or already recycled.
		sBitmaps.remove(resId);
	}

	public static void release() {
		for (Map.Entry<Integer, Bitmap> entry : sBitmaps.entrySet()) {
			Bitmap bmp = entry.getValue();
			if ((bmp != null) && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
		sBitmaps.clear();
	}
}
