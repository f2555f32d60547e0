/*
 * Pairs an android Matrix with an alpha value; `reset` restores the identity matrix and full
 * opacity.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.water.honeycomb;

import android.graphics.Matrix;

public class XMatrix {
	private Matrix mMatrix;
	private float mAlpha;
	public XMatrix() {
		mMatrix = new Matrix();
		mAlpha = 1.0f;
	}
	
	public Matrix getMatrix() {
		return mMatrix;
	}

	public float getAlpha() {
		return mAlpha;
	}
	
	public void setAlpha(float alpha) {
		mAlpha = alpha;
	}
	
	/**
	 * Replaces the held instance, so later `reset` calls act on the given matrix.
	 */
	public void setMatrix(Matrix matrix) {
		mMatrix = matrix;
	}
	
	public void reset() {
		mMatrix.reset();
		mAlpha = 1.0f;
	}
}
