/*
 * Clickable image of one tile type, drawn with the game's tile drawable. A click tells the game to
 * remove the balls of that type together with the bonus cell.
 */
package com.obbevel.tapoutgeo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obbevel.common.GameState;
import com.obbevel.common.board.Cell;
import com.obbevel.common.board.TileType;

/** One ball colour to pick after a right answer: a click takes every ball of it. */
class ColorChoiceView extends ImageView implements View.OnClickListener {
	private final TapoutGeo game;
	private final TileType type;
	private final Cell cell;

	ColorChoiceView(Context context, TapoutGeo game, GameState gameState, TileType type, Cell cell) {
		super(context);
		this.game = game;
		this.type = type;
		this.cell = cell;
		setImageDrawable(game.getTileDrawable(type));
		setOnClickListener(this);
	}

	public void onClick(View view) {
		// cell is the bonus cell that led to this choice.
		game.removeMatchingBalls(type, cell);
	}
}
