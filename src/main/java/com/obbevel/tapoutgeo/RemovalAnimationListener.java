/*
 * Animation listener that redraws the board through the game once the removal animation ends;
 * repeat and start do nothing.
 */
package com.obbevel.tapoutgeo;

import android.view.animation.Animation;

/** When the cells have faded out, the board is drawn again. */
class RemovalAnimationListener implements Animation.AnimationListener {
	private final TapoutGeo game;

	RemovalAnimationListener(TapoutGeo game) {
		this.game = game;
	}

	public void onAnimationEnd(Animation animation) {
		game.refreshBoard();
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
