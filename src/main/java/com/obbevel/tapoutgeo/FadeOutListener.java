/*
 * Animation listener for the splash. When the animation ends, the splash layout is set to GONE, so
 * it also stops taking layout space, and the small label becomes visible.
 */
package com.obbevel.tapoutgeo;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

/**
 * When the splash label has faded out, it is gone and the small label shows.
 */
class FadeOutListener implements Animation.AnimationListener {
	private final LinearLayout smallLabel;
	private final LinearLayout splash;

	FadeOutListener(TapoutGeo game, LinearLayout smallLabel, LinearLayout splash) {
		this.smallLabel = smallLabel;
		this.splash = splash;
	}

	public void onAnimationEnd(Animation animation) {
		splash.setVisibility(View.GONE);
		smallLabel.setVisibility(View.VISIBLE);
	}

	/**
	 * Repeat and start need no action.
	 */
	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
