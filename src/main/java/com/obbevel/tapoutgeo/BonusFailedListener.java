/*
 * Dialog button listener that, after a failed bonus, hands the bonus cell alone to the game's
 * removal animation.
 */
package com.obbevel.tapoutgeo;

import android.content.DialogInterface;

import com.obbevel.common.board.Cell;

import java.util.ArrayList;

/** Continue, after a wrong answer, removes the bonus cell alone. */
class BonusFailedListener implements DialogInterface.OnClickListener {
	private final TapoutGeo game;
	private final Cell cell;

	BonusFailedListener(TapoutGeo game, Cell cell) {
		this.game = game;
		this.cell = cell;
	}

	public void onClick(DialogInterface dialog, int which) {
		// animateRemoval takes a list, so the single cell is wrapped in one.
		ArrayList selected = new ArrayList();
		selected.add(cell);
		game.animateRemoval(selected, 1);
	}
}
