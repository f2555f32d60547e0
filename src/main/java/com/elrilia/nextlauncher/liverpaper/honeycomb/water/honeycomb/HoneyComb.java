package com.elrilia.nextlauncher.liverpaper.honeycomb.water.honeycomb;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;

import com.elrilia.nextlauncher.liverpaper.honeycomb.water.R;
import com.elrilia.nextlauncher.liverpaper.honeycomb.water.util.BitmapUtil;
import com.elrilia.nextlauncher.liverpaper.honeycomb.water.util.Constants;

import java.util.ArrayList;

/**
 * Builds a screen-sized honeycomb bitmap once in init; render() only copies it to the canvas.
 */
public class HoneyComb {

	/**
	 * 蜂窝小格子的宽高 // cell's width and height
	 */
	private int mCellWidth;
	private int mCellHeight;

	/**
	 * 缓存的背景 // backgroup image cached in memory
	 */
	private Bitmap mHoneyCombBmp;
	/**
	 * 偶数行，奇数列的列数 // the column number of honeycomb
	 */
	private int mColsEven;
	/**
	 * 奇数行，偶数列的列数 // the column number of honeycomb
	 */
	private int mColsOdd;
	/**
	 * 行数 // the row number of honeycomb
	 */
	private int mRows;

	/**
	 * 奇数行，偶数列的初始坐标 // init position of odd row
	 */
	private float mStartPosXOdd;
	/**
	 * 偶数行，奇数列的初始坐标 // init position of even row
	 */
	private float mStartPosXEven;
	/**
	 * 初始横坐标 // init x of honeycomb
	 */
	private float mStartPosX;
	/**
	 * 初始纵坐标 // init y of honeycomb
	 */
	private float mStartPosY;
	/**
	 * 初始纵坐标裁剪偏移量 // clip factor of y
	 */
	private float mHalf;

	/**
	 * 因子 // the horizontal factor of honeycomb,its value is 1.5f
	 */
	private float mColFactor;
	/**
	 * 因子 // half of the horizontal factor,its value equals mColFactor*0.5f
	 */
	private float mColFactorHalf;

	// <-------------------------------- publicMethods
	// ---------------------------------------------->

	/**
	 * 初始化 // init
	 * 
	 * @param screenWidth
	 * @param screenHeight
	 */
	public void init(Resources resources, int screenWidth, int screenHeight, Paint paint) {
		Bitmap honeyCellBmp1 = BitmapUtil.getBitmap(resources, R.drawable.honeycell_normal1);
		mCellWidth = honeyCellBmp1.getWidth();
		mCellHeight = honeyCellBmp1.getHeight();
		// 计算内存中所需的图片宽、高
		mColFactor = 1.5F;
		mColFactorHalf = 0.75F;
		// Columns step 1.5 cell widths, and +1 covers a partly visible column. Example: width 720,
		// cell 60 gives 720/90+1 = 9.
		mColsEven = (int) (screenWidth / (mColFactor * mCellWidth) + 1);// 偶数行显示的格子列数
		// Odd rows start 0.75 cell further left, so their width is widened by that much:
		// (720+45)/90+1 = 9.
		mColsOdd = (int) ((screenWidth + mColFactorHalf * mCellWidth) / (mColFactor * mCellWidth) + 1);// 奇数行显示的格子列数
		// Rows step half a cell height, so twice the screen height is divided. Example: 1280 high,
		// 52-pixel cell gives 49+2 = 51 rows.
		mRows = (screenHeight * 2) / (mCellHeight) + 2;// 总共显示的行数
		// honeycomb pos
		mHalf = Constants.HALF;
		// The grid starts half a cell above the top, so the first row is clipped.
		mStartPosY = -mHalf * mCellHeight;
		mStartPosXOdd = 0;
		mStartPosXEven = -mColFactorHalf * mCellWidth;
		mStartPosX = 0;

		genStaticHoneyComb(resources, paint, screenWidth, screenHeight);// 画背景图片
		// Leaves the caller's paint opaque after the background is built.
		paint.setAlpha(Constants.MAX_ALPHA);
		// This bitmap is only used to read the cell size.
		BitmapUtil.releaseBitmap(honeyCellBmp1);
	}

	/**
	 * 画蜂窝
	 * 
	 * @param res
	 * @param paint
	 * @param screenWidth
	 * @param screenHeight
	 */
	private void genStaticHoneyComb(Resources res, Paint paint, int screenWidth, int screenHeight) {
		// 准备画布
		mHoneyCombBmp = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
		Canvas bufferCanvas = new Canvas(mHoneyCombBmp);

		// init bitmap
		Bitmap normalComb1 = BitmapUtil.getBitmap(res, R.drawable.honeycell_normal1);
		Bitmap normalComb2 = BitmapUtil.getBitmap(res, R.drawable.honeycell_normal2);

		renderNormalComb(bufferCanvas, paint, normalComb1, normalComb2);
		renderSpecialComb(res, bufferCanvas, paint);
		
		BitmapUtil.releaseBitmap(normalComb1);
		BitmapUtil.releaseBitmap(normalComb2);
	}

	/**
	 * Render Normal Honey Comb
	 * 
	 * @param canvas
	 * @param paint
	 * @param normalComb1
	 * @param normalComb2
	 */
	private void renderNormalComb(Canvas canvas, Paint paint, Bitmap normalComb1, Bitmap normalComb2) {
		float curPosX = mStartPosX;
		for (int i = 0; i < mRows; ++i) {
			// 处理偶数行 // process even row
			if (i % 2 == 0) {
				curPosX = mStartPosXOdd;
			} else {
				curPosX = mStartPosXEven;
			}
			// 奇偶行选择不同的格子背景 // choose bitmap for odd row and even row
			Bitmap bm;
			// The cell image alternates every two rows: rows 0 and 1 use normal1, rows 2 and 3 use
			// normal2.
			if (Math.floor(i / 2.0f) % 2 == 0) {
				bm = normalComb1;
			} else {
				bm = normalComb2;
			}
			// 处理偶数行每列格子 // process even column
			int colNum = i % 2 == 0 ? mColsEven : mColsOdd;
			for (int j = 0; j < colNum; ++j) {
				// Column j sits at (1.5j + 0.5) cell widths from the row start. Each row is half a
				// cell lower, so neighbouring rows interlock.
				float x = curPosX + (j * mColFactor + mHalf) * mCellWidth;
				float y = mStartPosY + i * mHalf * mCellHeight;
				canvas.drawBitmap(bm, x, y, paint);
			}
		}
	}

	/**
	 * Render Light Honey Comb
	 * 
	 * @param resources
	 * @param canvas
	 * @param paint
	 */
	private void renderSpecialComb(Resources resources, Canvas canvas, Paint paint) {
		ArrayList<Bitmap> specialHoneyCells = new ArrayList<Bitmap>();
		// start loading special image
		int baseAmount = mRows;
		Bitmap honeyCellLightBmp = BitmapUtil.loadBitmap(resources, R.drawable.honeycell_special);
		// 随机设置总共发光的蜂窝个数 // random amount
		int amount = (int) (2 + Math.random() * (baseAmount - 1));
		addSpecialHoneyCells(specialHoneyCells, honeyCellLightBmp, amount);
		int[] startRows = new int[5];
		int[] endRows = new int[5];
		int[] startCols = new int[5];
		int[] endCols = new int[5];
		// zone 1
		startRows[0] = (int) (mRows * 0.15f);
		endRows[0] = (int) (mRows * 0.35f);
		startCols[0] = (int) (mColsOdd * 0.15f);
		endCols[0] = (int) (mColsOdd * 0.35f);
		// zone 2
		startRows[1] = (int) (mRows * 0.15f);
		endRows[1] = (int) (mRows * 0.35f);
		startCols[1] = (int) (mColsOdd * 0.65f);
		endCols[1] = (int) (mColsOdd * 0.85f);
		// zone 3
		startRows[2] = (int) (mRows * 0.65f);
		endRows[2] = (int) (mRows * 0.85f);
		startCols[2] = (int) (mColsOdd * 0.15f);
		endCols[2] = (int) (mColsOdd * 0.35f);
		// zone 4
		startRows[3] = (int) (mRows * 0.65f);
		endRows[3] = (int) (mRows * 0.85f);
		startCols[3] = (int) (mColsOdd * 0.65f);
		endCols[3] = (int) (mColsOdd * 0.85f);
		// zone 5
		startRows[4] = (int) (mRows * 0.4f);
		endRows[4] = (int) (mRows * 0.6f);
		startCols[4] = (int) (mColsOdd * 0.4f);
		endCols[4] = (int) (mColsOdd * 0.6f);

		// 按照区域随机点亮蜂窝
		float curPosX = mStartPosX;
		int totalSpecialAmount = specialHoneyCells.size();
		// Each full cycle lights one cell in every zone; the remainder (amount % 5) goes to random
		// zones. Example: 12 cells gives 2 cycles (10) and 2 left over. Picks can repeat, drawing
		// over the same cell.
		int cycles = totalSpecialAmount / 5;
		for (int k = 0; k < cycles; k++) {
			for (int i = 0; i < 5; ++i) {
				// random pos
				int lightenRow = (int) (Math.random() * (endRows[i] - startRows[i]) + startRows[i]);
				int lightenCol = (int) (Math.random() * (endCols[i] - startCols[i]) + startCols[i]);
				// 处理偶数行 // process even row
				if (lightenRow % 2 == 0) {
					curPosX = mStartPosXOdd;
				} else {
					curPosX = mStartPosXEven;
				}
				// random one
				int randIdx = (int) (Math.random() * specialHoneyCells.size());
				Bitmap specialHoneyCellBmp = specialHoneyCells.get(randIdx);
				canvas.drawBitmap(specialHoneyCellBmp, curPosX + (lightenCol * mColFactor + mHalf) * mCellWidth, mStartPosY + lightenRow * mHalf
						* mCellHeight, paint);
				specialHoneyCells.remove(specialHoneyCellBmp);
			}
		}

		int leftSpecialHoneyCellAmount = specialHoneyCells.size();
		// 随机点亮蜂窝
		for (int i = 0; i < leftSpecialHoneyCellAmount; i++) {
			int randZoneIdx = (int) (Math.random() * 5);
			// random pos
			int lightenRow = (int) (Math.random() * (endRows[randZoneIdx] - startRows[randZoneIdx]) + startRows[randZoneIdx]);
			int lightenCol = (int) (Math.random() * (endCols[randZoneIdx] - startCols[randZoneIdx]) + startCols[randZoneIdx]);
			// 处理偶数行 // process even row
			if (lightenRow % 2 == 0) {
				curPosX = mStartPosXOdd;
			} else {
				curPosX = mStartPosXEven;
			}
			// random one
			int randIdx = (int) (Math.random() * specialHoneyCells.size());
			Bitmap specialHoneyCellBmp = specialHoneyCells.get(randIdx);
			canvas.drawBitmap(specialHoneyCellBmp, curPosX + (lightenCol * mColFactor + mHalf) * mCellWidth, mStartPosY + lightenRow * mHalf
					* mCellHeight, paint);
			specialHoneyCells.remove(specialHoneyCellBmp);
		}

		specialHoneyCells.clear();
		
		BitmapUtil.release(R.drawable.honeycell_special);
	}

	private void addSpecialHoneyCells(ArrayList<Bitmap> specialHoneyCells, Bitmap specialHoneyCell, int amount) {
		for (int i = 0; i < amount; i++) {
			specialHoneyCells.add(specialHoneyCell);
		}
	}

	/**
	 * 渲染 // render
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void render(Canvas canvas, Paint paint) {
		canvas.drawBitmap(mHoneyCombBmp, 0, 0, paint);
	}

	/**
	 * 释放资源 // release resource
	 */
	public void release() {
		Log.d("KEVIN", "HoneyComb ：release()");
		// The guard lets release() run twice. After it, render() needs init() again.
		if (mHoneyCombBmp != null && !mHoneyCombBmp.isRecycled()) {
			mHoneyCombBmp.recycle();
			mHoneyCombBmp = null;
		}
	}

	/**
	 * 随机获得一个蜂窝的绘制坐标 // random get the drawing position of any honey comb
	 * 
	 * @return
	 */
	public PointF getRandomCombPosition() {
		// Uses the same layout as renderNormalComb: even rows use mColsEven and start at
		// mStartPosXOdd.
		int randomRow = (int) (mRows * Math.random());
		float curPosX = mStartPosX;
		int curColumn;
		if (randomRow % 2 == 0) {
			curPosX = mStartPosXOdd;
			curColumn = mColsEven;
		} else {
			curPosX = mStartPosXEven;
			curColumn = mColsOdd;
		}
		int randomCol = (int) (Math.random() * curColumn);
		float x = curPosX + (randomCol * mColFactor + mHalf) * mCellWidth;
		float y = mStartPosY + randomRow * mHalf * mCellHeight;
		return new PointF(x, y);
	}

}
