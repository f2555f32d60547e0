/*
 * Draws a black disc that grows from (mCX, mCY) for mDuration ms after startAnimation, then fades
 * it out over 300 ms. Callers pass the current time, a shared Transformation and a Paint on each
 * frame. init makes the object reusable, and setMask(false) stops all drawing.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.water.honeycomb;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.elrilia.nextlauncher.liverpaper.honeycomb.water.util.Constants;

public class ColorCircleMask implements Animation.AnimationListener {

	/**
	 * 圆心坐标 // center point
	 */
	private float mCX;
	private float mCY;

	private float mStartRadius;
	private float mEndRadius;

	/**
	 * 控制是否渲染
	 */
	private boolean mIsMask;
	
	private AlphaAnimation mAlphaAnimation;
	
	private long mStartTime;
	private int mDuration;

	public ColorCircleMask() {

	}

	public ColorCircleMask(int cx, int cy, int startRadius, int endRadius, int duration) {
		init(cx, cy, startRadius, endRadius, duration);
	}

	public void init(float cx, float cy, float startRadius, float endRadius, int duration) {
		this.mCX = cx;
		this.mCY = cy;
		this.mStartTime = 0;
		// A fade left from an earlier run would hold its final alpha 0 over the new disc.
		this.mAlphaAnimation = null;
		this.mIsMask = true;
		this.mStartRadius = startRadius;
		this.mEndRadius = endRadius;
		mDuration = duration;
	}

	public void setMask(boolean isMask) {
		this.mIsMask = isMask;
	}

	public void startAnimation() {
		this.mStartTime = System.currentTimeMillis();
	}

	public void render(Canvas canvas, Paint paint, Transformation transformation, long millisTime) {
		if (mIsMask) {
			// Without startAnimation, mStartTime stays 0, so dt is huge and the disc shows at full
			// size and starts fading at once.
			float dt = millisTime - mStartTime;
			if (dt > mDuration) {
				if (mAlphaAnimation == null) {
					mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
					mAlphaAnimation.setDuration(300);
					mAlphaAnimation.setFillEnabled(true);
					mAlphaAnimation.setFillAfter(true);
					mAlphaAnimation.start();
				}
				// Clamps growth. For example, a duration of 1000 with dt 1500 is treated as 1000,
				// so the radius stops at its full span.
				dt = mDuration;
			}
			// The radius grows linearly from 0 to end minus start. For example, radii 10 and 110
			// with dt 500 of 1000 give 50.
			float curRadius = dt / mDuration * (mEndRadius - mStartRadius);
			paint.setColor(Color.BLACK);
			float alpha = 1F;
			if (mAlphaAnimation != null) {
				// The Transformation is shared, so it is cleared to stop earlier matrix or alpha
				// values leaking into this frame's alpha.
				transformation.clear();
				mAlphaAnimation.getTransformation(millisTime, transformation);
				alpha = transformation.getAlpha();
			}
			paint.setAlpha((int) (Constants.MAX_ALPHA * alpha));
			canvas.drawCircle(mCX, mCY, curRadius, paint);
		}
	}

	/**
	 * Returns null until the growth duration has passed on some render call.
	 */
	public Animation getAnimation() {
		return mAlphaAnimation;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
