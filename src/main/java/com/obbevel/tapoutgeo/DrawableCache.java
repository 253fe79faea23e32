/*
 * Plain holder of one Drawable field per tile kind, plus the context to load them with. The fields
 * stay null until they are filled, and nothing here loads them.
 */
package com.obbevel.tapoutgeo;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The tile drawables, each loaded once by TapoutGeo.getTileDrawable.
 */
class DrawableCache {
	final Context context;
	Drawable transDrawable, shadowDrawable, selectionDrawable, rockDrawable, bombDrawable;
	Drawable bonus0Drawable, bonus1Drawable, bonus2Drawable, bonus3Drawable, bonus4Drawable;
	Drawable ball0Drawable, ball1Drawable, ball2Drawable, ball3Drawable, ball4Drawable, ball5Drawable;
	Drawable ball6Drawable, ball7Drawable, ball8Drawable, ball9Drawable, ball10Drawable, ball11Drawable;

	DrawableCache(Context context) {
		this.context = context;
	}
}
