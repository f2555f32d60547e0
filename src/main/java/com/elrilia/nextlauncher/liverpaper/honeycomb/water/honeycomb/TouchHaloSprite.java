/*
 * A halo sprite that can erase a growing circle. `restartMask` arms the mask and clears its start
 * time. The first `renderMask` call then records that frame's time, and each later call draws a
 * CLEAR circle whose radius grows linearly from the start radius to the end radius over the set
 * duration.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.water.honeycomb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.animation.Transformation;

public class TouchHaloSprite extends HaloSprite {
	private boolean mDrawMask;
	private float mDuration;
	private float mStartRadius;
	private float mEndRadius;
	private long mStartTime;
	private PorterDuffXfermode mClearXfermode;

	public TouchHaloSprite() {
		this(0, 0, 0, 0, null);
	}

	public TouchHaloSprite(float startRadius, float endRadius,
			float x, float y, Bitmap bitmap) {
		super(x, y, bitmap);
		mStartRadius = startRadius;
		mEndRadius = endRadius;
		mDrawMask = false;
		mClearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	}

	public void setDuration(float duration) {
		mDuration = duration;
	}

	public void setStartRadius(float startRadius) {
		mStartRadius = startRadius;
	}

	public void setEndRadius(float endRadius) {
		mEndRadius = endRadius;
	}

	public boolean isNeedRenderMask() {
		return mDrawMask;
	}

	public void setDrawMask(boolean draw) {
		mDrawMask = draw;
	}

	public void restartMask() {
		setDrawMask(true);
		mStartTime = 0;
	}

	public void renderMask(Canvas canvas, Paint paint, Transformation transform,
			long drawingTime) {
		if (mDrawMask) {
			// Zero marks the timer as unstarted, so timing begins on the first frame drawn after
			// `restartMask`.
			if (mStartTime == 0) {
				mStartTime = drawingTime;
			}
			float elapsedTime = drawingTime - mStartTime;
			if (elapsedTime > mDuration) {
				elapsedTime = mDuration;
			}
			// Example: start 30, end 330, duration 300, 150 ms elapsed gives 30+150 = 180 px;
			// elapsed time is clamped so the radius stops at the end radius.
			float width = (elapsedTime / mDuration)
					* (mEndRadius - mStartRadius);
			paint.setXfermode(mClearXfermode);
			paint.setColor(Color.BLACK);
			canvas.drawCircle(getCenterX(), getCenterY(), mStartRadius + width, paint);
			// Resets the xfermode so later draws with the shared paint are not erased.
			paint.setXfermode(null);
		}
	}

}
