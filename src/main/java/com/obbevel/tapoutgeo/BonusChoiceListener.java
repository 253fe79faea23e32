/*
 * Click listener for the quiz answer list.
 */
package com.obbevel.tapoutgeo;

import android.content.DialogInterface;

import com.obbevel.common.board.Cell;

/** The quiz answer: the right one wins the colour choice, any other fails the bonus. */
class BonusChoiceListener implements DialogInterface.OnClickListener {
	private final TapoutGeo game;
	private final int rightIndex;
	private final Cell cell;

	BonusChoiceListener(TapoutGeo game, int rightIndex, Cell cell) {
		this.game = game;
		this.rightIndex = rightIndex;
		this.cell = cell;
	}

	public void onClick(DialogInterface dialog, int which) {
		// which is the index of the clicked item, so rightIndex must be the right answer's
		// position in the list shown.
		if (which == rightIndex) game.showCorrectAnswer(cell);
		else game.showBonusFailed(cell);
	}
}
