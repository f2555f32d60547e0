/*
 * Shared numeric values for the water honeycomb wallpaper: timing, alpha, halo sizing and anchor
 * codes.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.water.util;

/**
 * A gene of constants.
 *
 */
public class Constants {
	
	/**
	 * The duration of a delay play.
	 */
	public static final int DELAY_DURATION = 500;

	public static final int MAX_ALPHA = 255;

	/**
	 * BitmapUtil.getRadiusOfHalo multiplies this by the cached halo bitmap's width, so a
	 * 200-pixel-wide halo yields a radius of 100.
	 */
	public static final float HALO_RADIUS = 0.5F;

	public static final float HALF = 0.5F;

	public static final int ANCHOR_LEFT_TOP = 1;
	
	public static final int ANCHOR_LEFT_BOTTOM = 2;
	
	public static final int ANCHOR_RIGHT_TOP = 3;
	
	public static final int ANCHOR_RIGHT_BOTTOM = 4;
	
	public static final int ANCHOR_CENTER = 5;
}
