package com.elrilia.nextlauncher.liverpaper.honeycomb.water;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/** Records each bitmap drawn (where its top-left lands, its scale and alpha) and each circle. */
public class RecordingCanvas extends Canvas {

	public static class Draw {
		public final Bitmap bitmap;
		public final float x, y, scale;
		public final int alpha;

		Draw(Bitmap bitmap, float x, float y, float scale, Paint paint) {
			this.bitmap = bitmap;
			this.x = x;
			this.y = y;
			this.scale = scale;
			this.alpha = paint.getAlpha();
		}

		public float centerX() {
			return x + scale * bitmap.getWidth() / 2;
		}

		public float centerY() {
			return y + scale * bitmap.getHeight() / 2;
		}
	}

	public final List<Draw> draws = new ArrayList<>();
	/** cx, cy, radius and alpha of each circle. */
	public final List<float[]> circles = new ArrayList<>();
	public int layers;

	@Override
	public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
		draws.add(new Draw(bitmap, dst.left, dst.top, dst.width() / bitmap.getWidth(), paint));
	}

	@Override
	public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
		float[] v = new float[9];
		matrix.getValues(v);
		draws.add(new Draw(bitmap, v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y], v[Matrix.MSCALE_X], paint));
	}

	@Override
	public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
		draws.add(new Draw(bitmap, left, top, 1, paint));
	}

	@Override
	public void drawCircle(float cx, float cy, float radius, Paint paint) {
		circles.add(new float[] {cx, cy, radius, paint.getAlpha()});
	}

	@Override
	public int saveLayer(RectF bounds, Paint paint, int saveFlags) {
		return ++layers;
	}

	@Override
	public void restoreToCount(int saveCount) {
	}

	/** The draws of bitmaps this wide: 60 for the lit cells, 200 for the touch halo. */
	public List<Draw> ofWidth(int width) {
		List<Draw> found = new ArrayList<>();
		for (Draw draw : draws) {
			if (draw.bitmap.getWidth() == width) {
				found.add(draw);
			}
		}
		return found;
	}

	/** The top-left corners of the draws of bitmaps this wide, in drawing order. */
	public String positions(int width) {
		StringBuilder s = new StringBuilder();
		for (Draw draw : ofWidth(width)) {
			s.append(draw.x).append(',').append(draw.y).append(' ');
		}
		return s.toString();
	}
}
