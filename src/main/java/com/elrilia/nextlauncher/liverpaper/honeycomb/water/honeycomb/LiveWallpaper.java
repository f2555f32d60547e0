/*
 * Draws the honeycomb water wallpaper and animates halos in response to launcher events. The
 * constructor registers a broadcast receiver and loads three bitmaps, then `init` builds the comb
 * cover and nine blinking halo sprites. `render` paints four things in order: the background, the
 * touch halo and its erasing mask in an offscreen layer, the blinking sprites, and the comb cover
 * on top. Long-click and scroll callbacks create and move one shared touch halo. `onAnimationEnd`
 * moves each finished sprite to a new random comb and chains the touch halo's animations.
 * `release` frees the bitmaps, and `clear` unregisters the receiver.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.water.honeycomb;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import com.elrilia.nextlauncher.liverpaper.honeycomb.water.R;
import com.elrilia.nextlauncher.liverpaper.honeycomb.water.broadcast.WallpaperBroadcastReceiver;
import com.elrilia.nextlauncher.liverpaper.honeycomb.water.util.Constants;

import java.util.ArrayList;

public class LiveWallpaper implements IBroadcastEventListener, Animation.AnimationListener {

	/**
	 * Static, so it is shared by every instance; the constructor and `onScreenChanged` overwrite
	 * it with the latest screen size, and `render` uses it as the draw bounds.
	 */
	private final static RectF sScreenRect = new RectF();
	private Bitmap mSpecialCombBitmap;
	private Bitmap mBackground;
	private float mScreenWidth;
	private float mScreenHeight;
	/**
	 * 蜂巢层
	 */
	private HoneyComb mHoneyCombCover;
	/**
	 * Blinking halos; `release` sets this to null, and `render` and `onAnimationEnd` check for
	 * null.
	 */
	private ArrayList<HaloSprite> mHaloSprites;
	private Transformation mTransform;
	private Context mContext;
	private WallpaperBroadcastReceiver mBroadcastReceiver;

	private float mLongClickX;
	private float mLongClickY;
	/**
	 * Single halo reused by long-click and scroll events; it is created lazily by
	 * `ensureManualHalo` and stays null until the first such event.
	 */
	private TouchHaloSprite mManualHalo;
	private Bitmap mHaloBitmap;

	public LiveWallpaper(Context context, int screenWidth, int screenHeight) {
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
		sScreenRect.set(0, 0, mScreenWidth, mScreenHeight);
		// 初始化必要的参数
		mHoneyCombCover = new HoneyComb();
		mHaloSprites = new ArrayList<HaloSprite>();
		mTransform = new Transformation();
		mContext = context;
		initBroadcastReceiver();
		// 分配好各个小图，方便今后的管理
		Resources res = context.getResources();
		mBackground = loadBitmap(res, R.drawable.background);
		mSpecialCombBitmap = loadBitmap(res, R.drawable.light);
		mHaloBitmap = loadBitmap(res, R.drawable.halo);
		// Base radius that `growHaloToDisappear` uses to convert a target radius into a scale
		// factor.
		mHaloRadius = mHaloBitmap.getWidth() * Constants.HALO_RADIUS;

		init(screenWidth, screenHeight);
	}

	/**
	 * Launcher-supplied offset subtracted from recorded long-click coordinates;
	 * `onLauncherLongClickEnd` resets it to zero.
	 */
	private float mOffsetX = 0;
	private float mOffsetY = 0;

	public void init(int screenWidth, int screenHeight) {
		if (mHoneyCombCover != null) {
			mHoneyCombCover.release();
		}
		if (mHaloSprites != null) {
			mHaloSprites.clear();
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setAlpha(Constants.MAX_ALPHA);
		// Rebuilds the cover, which must happen before `initHaloSprites`, since sprite positions
		// come from `getRandomCombPosition`.
		mHoneyCombCover.init(mContext.getResources(), screenWidth,
				screenHeight, paint);
		// 光斑
		initHaloSprites(mContext.getResources(), screenWidth, screenHeight);
	}

	/**
	 * 更新页面比例
	 */
	public void onScreenChanged(int width, int height) {
		if (mHoneyCombCover != null) {
			mHoneyCombCover.release();
		}
		if (mHaloSprites != null) {
			mHaloSprites.clear();
		}
		mScreenWidth = width;
		mScreenHeight = height;
		sScreenRect.set(0, 0, mScreenWidth, mScreenHeight);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setAlpha(Constants.MAX_ALPHA);
		mHoneyCombCover.init(mContext.getResources(), width, height, paint);
		initHaloSprites(mContext.getResources(), width, height);

	}

	private void initBroadcastReceiver() {
		mBroadcastReceiver = new WallpaperBroadcastReceiver(this);
		mContext.registerReceiver(mBroadcastReceiver,
				mBroadcastReceiver.getIntentFilter());
	}

	/**
	 * Decodes at ARGB_8888; on OutOfMemoryError it requests a GC and returns null instead of
	 * throwing.
	 */
	private Bitmap loadBitmap(Resources res, int id) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmap = BitmapFactory.decodeResource(res, id, opt);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
		return bitmap;
	}

	private void initHaloSprites(Resources res, int screenWidth, int screenHeight) {
		mHaloSprites.clear();
		// Nine sprites share a 500 ms duration and start 111 ms apart (111, 222 … 999 ms), so they
		// light up in a staggered sequence.
		for (int i = 0; i < 9; i++) {
			HaloSprite sprite = genRandomHaloSprite(500, 111 * (i + 1));
			mHaloSprites.add(sprite);
		}
	}

	private HaloSprite genRandomHaloSprite(long duration, long startOffset) {
		PointF point = mHoneyCombCover.getRandomCombPosition();
		// 蜂光
		HaloSprite sprite = new HaloSprite(point.x, point.y, mSpecialCombBitmap);
		// 蜂光动画
		Animation haloAnimation = new AlphaAnimation(0, 1);
		haloAnimation.setStartOffset(startOffset);
		haloAnimation.setDuration(duration);
		// With REVERSE and one repeat, each cycle fades in over 500 ms and back out over 500 ms
		// before `onAnimationEnd` fires.
		haloAnimation.setRepeatMode(Animation.REVERSE);
		haloAnimation.setRepeatCount(1);
		sprite.setAnimation(haloAnimation);
		haloAnimation.setAnimationListener(this);
		haloAnimation.start();
		return sprite;
	}

	/**
	 * 计算给定坐标在目标屏幕中的位置
	 * 
	 * @param x
	 * @param width
	 * @param desWidth
	 * @param anchor
	 * @param srcScreenWidth
	 * @param screenWidth
	 * @return
	 */
	@SuppressWarnings("unused")
	private float getDstCoord(float x, float width, float desWidth, int anchor,
			float srcScreenWidth, float screenWidth) {
		float f = 0;
		switch (anchor) {
		case Constants.ANCHOR_LEFT_TOP:
			f = x / srcScreenWidth * screenWidth;
			break;
		case Constants.ANCHOR_LEFT_BOTTOM:
			f = x / srcScreenWidth * screenWidth;
			break;
		case Constants.ANCHOR_RIGHT_TOP:
			f = (x + width) / srcScreenWidth * screenWidth
					- desWidth;
			break;
		case Constants.ANCHOR_RIGHT_BOTTOM:
			f = (x + width) / srcScreenWidth * screenWidth
					- desWidth;
			break;
		case Constants.ANCHOR_CENTER:// horizontal center
			f = (width * Constants.HALF + x) / srcScreenWidth * screenWidth
					- desWidth * Constants.HALF;
			break;
		default:
			f = x / srcScreenWidth * screenWidth;
			break;
		}
		return f;
	}

	public void changeHaloPosition(float x, float y) {
		if (mManualHalo != null) {
			mLongClickX = x;
			mLongClickY = y;
			// Centres the halo on the touch point, shifted by the current launcher offset.
			mManualHalo.setPosition(x - mManualHalo.getWidth() * Constants.HALF
					- mOffsetX, y - mManualHalo.getHeight() * Constants.HALF
					- mOffsetY);
		}
	}

	public void recordLongClickPosition(float x, float y) {
		mLongClickX = x;
		mLongClickY = y;
	}

	/**
	 * Returns the distance to the farthest screen corner, so a circle of that radius around (x, y)
	 * covers the whole screen. Example: (0,0) on 480×800 gives √(480²+800²) ≈ 933.
	 */
	public float calculateCircleToCoverScreen(float x, float y,
			float screenWidth, float screenHeight) {
		float radius = 0;
		float radius1 = (float) Math.sqrt(Math.pow(x - 0, 2)
				+ Math.pow(y - 0, 2));
		float radius2 = (float) Math.sqrt(Math.pow(x - 0, 2)
				+ Math.pow(y - screenHeight, 2));
		float radius3 = (float) Math.sqrt(Math.pow(x - screenWidth, 2)
				+ Math.pow(y - 0, 2));
		float radius4 = (float) Math.sqrt(Math.pow(x - screenWidth, 2)
				+ Math.pow(y - screenHeight, 2));
		radius = radius1;
		if (radius < radius2) {
			radius = radius2;
		}
		if (radius < radius4) {
			radius = radius4;
		}
		if (radius < radius3) {
			radius = radius3;
		}
		return radius;
	}

	/**
	 * 功能简述:渲染
	 * 
	 * @param canvas
	 * @param paint
	 * @param drawTime
	 */
	public void render(Canvas canvas, Paint paint, long drawTime) {
		paint.setAlpha(Constants.MAX_ALPHA);
		canvas.drawBitmap(mBackground, null, sScreenRect, paint);
		// 外界触摸光点
		if (mManualHalo != null && mManualHalo.isVisible()) {
			// Draws into a separate layer so the CLEAR mask erases only halo pixels, not the
			// background already drawn.
			int saveCount = canvas.saveLayer(sScreenRect, null,
					Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
							| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			mManualHalo.render(canvas, paint, mTransform, drawTime);
			if (mManualHalo.isNeedRenderMask()) {
				paint.setAlpha(Constants.MAX_ALPHA);
				mManualHalo.renderMask(canvas, paint, mTransform, drawTime);
			}
			canvas.restoreToCount(saveCount);
		}
		paint.setAlpha(Constants.MAX_ALPHA);
		if (mHaloSprites != null) {
			int size = mHaloSprites.size();
			for (int i = 0; i < size; i++) {
				HaloSprite sprite = mHaloSprites.get(i);
				sprite.render(canvas, paint, mTransform, drawTime);
			}
		}
		paint.setAlpha(Constants.MAX_ALPHA);
		mHoneyCombCover.render(canvas, paint);
	}

	private float mHaloRadius;
	private PorterDuffXfermode mDestOverDuffXfermode;

	@Override
	public void onLauncherLongClickStart(float x, float y) {
		// A value of -1 means no new offset, so the previous offset is kept.
		if (x != -1 && y != -1) {
			mOffsetX = x;
			mOffsetY = y;
		}
		// Places the halo at the last recorded long-click point, converted by the offset.
		addHaloByLongClick(mLongClickX - mOffsetX, mLongClickY - mOffsetY);
	}

	public void addHaloByLongClick(float x, float y) {
		ensureManualHalo();
		mManualHalo.setVisible(true);
		mManualHalo.setPosition(x - mManualHalo.getWidth() * Constants.HALF, y
				- mManualHalo.getHeight() * Constants.HALF);
		mManualHalo.setDrawMask(false);
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(400);
		// Keeps the halo fully opaque after the 400 ms fade-in; no listener is set, so it stays
		// until a later animation replaces it.
		animation.setFillAfter(true);
		mManualHalo.setAnimation(animation);
	}

	private void ensureManualHalo() {
		if (mManualHalo == null) {
			mManualHalo = new TouchHaloSprite();
			mManualHalo.setBitmap(mHaloBitmap);
			mDestOverDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
		}
	}

	@Override
	public void onLauncherLongClickEnd() {
		float x = mLongClickX - mOffsetX;
		float y = mLongClickY - mOffsetY;

		if (mManualHalo != null && mManualHalo.isVisible()) {
			// Grows only if a halo is showing; the offsets are cleared afterwards either way.
			growHaloToDisappear(x, y, mScreenWidth, mScreenHeight);
		}
		mOffsetX = 0;
		mOffsetY = 0;
	}

	public void growHaloToDisappear(float x, float y, float width, float height) {
		float endRadius = calculateCircleToCoverScreen(x, y, width, height);
		// The mask starts at 30% of the base radius.
		float startRadius = mHaloRadius * 0.3f;
		// Duration is 100 ms per 0.7 of scale growth past 0.3. Example: endRadius = 10×mHaloRadius
		// gives (10-0.3)/0.7*100 ≈ 1385 ms.
		int duration = (int) (((endRadius / mHaloRadius - 0.3f) / 0.7f) * 100.0f);
		mManualHalo.setStartRadius(startRadius);
		mManualHalo.setEndRadius(endRadius);
		mManualHalo.setDuration(duration);
		mManualHalo.setDrawMask(true);
		mManualHalo.restartMask();
		// The scale pivots at (x, y), so the halo expands around the touch point as the mask
		// clears the same circle.
		float scale = endRadius / mHaloRadius;
		ScaleAnimation haloAnimation = new ScaleAnimation(1, scale, 1, scale, x,
				y);
		haloAnimation.setDuration(duration);
		haloAnimation.setAnimationListener(this);
		mManualHalo.startAnimation(haloAnimation);
	}

	@Override
	public void onLauncherScrollStart(float x, float y) {
		addHaloByScroll(x, y);
	}

	public void addHaloByScroll(float x, float y) {
		ensureManualHalo();
		mManualHalo.setVisible(true);
		mManualHalo.setPosition(x - mManualHalo.getWidth() * Constants.HALF, y
				- mManualHalo.getHeight() * Constants.HALF);
		mManualHalo.setAlpha(0.5f);
		// Removes any running animation so the halo sits at a steady 0.5 alpha while the scroll
		// continues.
		mManualHalo.setAnimation(null);
		mManualHalo.setDrawMask(false);
	}

	@Override
	public void onLauncherScrollEnd(float x, float y) {
		if (mManualHalo != null) {
			// Fades from the scroll alpha down to 0; the listener hides the halo when the fade
			// ends.
			AlphaAnimation animation = new AlphaAnimation(0.5f, 0);
			animation.setDuration(300);
			animation.setFillEnabled(true);
			animation.setFillAfter(true);
			animation.setAnimationListener(this);
			mManualHalo.setAnimation(animation);
			animation.start();
		}
	}

	@Override
	public void onLauncherLongClick(float x, float y) {
		ensureManualHalo();
		mManualHalo.setVisible(true);
		mManualHalo.setPosition(x - mManualHalo.getWidth() * Constants.HALF, y
				- mManualHalo.getHeight() * Constants.HALF);
		growHaloToDisappear(x, y, mScreenWidth, mScreenHeight);
	}

	public void release() {
		if (mHoneyCombCover != null) {
			mHoneyCombCover.release();
		}
		if (mHaloSprites != null) {
			mHaloSprites.clear();
			mHaloSprites = null;
		}
		if (mBackground != null && !mBackground.isRecycled()) {
			mBackground.recycle();
			mBackground = null;
		}
		if (mSpecialCombBitmap != null && !mSpecialCombBitmap.isRecycled()) {
			mSpecialCombBitmap.recycle();
			mSpecialCombBitmap = null;
		}
		if (mHaloBitmap != null && !mHaloBitmap.isRecycled()) {
			mHaloBitmap.recycle();
			mHaloBitmap = null;
		}
		if (mManualHalo != null) {
			mManualHalo.release();
			mManualHalo = null;
		}
	}

	public void clear() {
		mContext.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (mHaloSprites != null) {
			for (int i = 0; i < mHaloSprites.size(); i++) {
				HaloSprite sprite = mHaloSprites.get(i);
				// Sprites are matched by animation identity; the same animation is restarted after
				// the sprite moves, so each sprite keeps blinking indefinitely.
				if (sprite.getAnimation() == animation) {
					// 重新确定位置
					PointF point = mHoneyCombCover.getRandomCombPosition();
					sprite.setPosition(point.x, point.y);
					animation.start();
					return;
				}
			}
		}
		if (mManualHalo != null && mManualHalo.getAnimation() == animation) {
			// After the scale growth finishes, a 300 ms fade-out follows; when an alpha animation
			// ends, the halo is hidden and its mask turned off.
			if (animation instanceof ScaleAnimation) {
				AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
				alphaAnimation.setDuration(300);
				alphaAnimation.setAnimationListener(this);
				mManualHalo.setAnimation(alphaAnimation);
				alphaAnimation.start();
			} else if (animation instanceof AlphaAnimation) {
				mManualHalo.setAnimation(null);
				mManualHalo.setVisible(false);
				mManualHalo.setDrawMask(false);
			}

		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onTimeChange() {
		// 重新计算
		if (mContext != null) {
			// Rebuilds the blinking sprites at new random combs without touching the cover.
			initHaloSprites(mContext.getResources(), (int) mScreenWidth,
					(int) mScreenHeight);
		}

	}
}
