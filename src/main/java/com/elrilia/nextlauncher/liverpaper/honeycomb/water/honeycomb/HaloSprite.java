package com.elrilia.nextlauncher.liverpaper.honeycomb.water.honeycomb;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.elrilia.nextlauncher.liverpaper.honeycomb.water.util.Constants;

/**
 * 控制精灵的结构
 */
public class HaloSprite {

	private Bitmap mBitmap;
	private float mAlpha;
	/**
	 * 当前的动画. // current animation
	 */
	private Animation mCurAnimation;

	private float mX;
	private float mY;
	private boolean mIsVisible;

	public HaloSprite(float x, float y, Bitmap bitmap) {
		mX = x;
		mY = y;
		mBitmap = bitmap;
		mIsVisible = true;
	}

	public HaloSprite() {
		this(0.0f, 0.0f, null);
	}

	public void setAlpha(float alpha) {
		mAlpha = alpha;
	}

	public float getAlpha() {
		return mAlpha;
	}

	public void setPosition(float curX, float curY) {
		mX = curX;
		mY = curY;
	}

	public void setVisible(boolean visible) {
		mIsVisible = visible;
	}

	public boolean isVisible() {
		return mIsVisible;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	/**
	 * Needs a bitmap. The no-argument constructor leaves it null.
	 */
	public int getWidth() {
		return mBitmap.getWidth();
	}

	public int getHeight() {
		return mBitmap.getHeight();
	}

	public float getCenterX() {
		return mX + getWidth() / 2.0f;
	}

	public float getCenterY() {
		return mY + getHeight() / 2.0f;
	}

	public void release() {

	}

	/**
	 * 设置当前动画. // set current animation
	 * 
	 * @param animation
	 */
	public void setAnimation(Animation animation) {
		mCurAnimation = animation;
		if (mCurAnimation != null) {
			// Reset clears progress left from an earlier run, so a reused animation starts over.
			mCurAnimation.reset();
		}
	}

	/**
	 * 获得当前的动画. // get current animation
	 * 
	 * @return
	 */
	public Animation getAnimation() {
		return mCurAnimation;
	}

	/**
	 * 开始动画 // startAnimation
	 * 
	 * @param animation
	 */
	public void startAnimation(Animation animation) {
		// A start time of -1 makes the animation begin at the time of its first getTransformation
		// call.
		animation.setStartTime(-1);
		setAnimation(animation);
	}

	/**
	 * 渲染器 // renderer
	 * 
	 * @param canvas
	 * @param paint
	 * @param transformation
	 * @param millisTime
	 */
	public void render(Canvas canvas, Paint paint, Transformation transformation, long millisTime) {
		if (mIsVisible) {
			// The transformation is shared between callers, so it is cleared first. The sprite
			// position is applied after the animation sets its own matrix and alpha (a scale
			// replaces the matrix), beneath that matrix.
			transformation.clear();
			if (mCurAnimation != null) {
				mCurAnimation.getTransformation(millisTime, transformation);// 计算出当前的Transformation
			} else {
				// Without an animation, mAlpha is used. It defaults to 0, so a sprite never given
				// setAlpha draws fully transparent.
				transformation.setAlpha(mAlpha);
			}
			// 应用精灵的起始坐标
			transformation.getMatrix().preTranslate(getX(), getY());// 变换图片位置
			paint.setAlpha((int) (transformation.getAlpha() * Constants.MAX_ALPHA));// 设置Alpha
			canvas.drawBitmap(mBitmap, transformation.getMatrix(), paint);// 根据Transformation绘图
		}
	}

}
