/*
 * Shows the sale screen by inflating the salepromotion layout in onCreate, with no other logic or
 * state.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb.water.down;

import android.app.Activity;
import android.os.Bundle;

import com.elrilia.nextlauncher.liverpaper.honeycomb.water.R;

/**
 * The screen that the sale notification opens.
 */
public class SalesPromotionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salepromotion);
	}
}
