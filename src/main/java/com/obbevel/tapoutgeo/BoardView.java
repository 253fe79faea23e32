/*
 * GridView of the board that acts as its own item click listener.
 */
package com.obbevel.tapoutgeo;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obbevel.common.board.Cell;

/**
 * The board grid. A tap on a cell goes to handleTap unless the game is busy or over.
 */
class BoardView extends GridView implements AdapterView.OnItemClickListener {
	private final TapoutGeo game;

	BoardView(Context context, TapoutGeo game) {
		super(context);
		this.game = game;
		setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap passes only when no move is being processed and the game's canMove flag is set.
		// Otherwise it is dropped.
		if (!game.gameState.isBusy() && game.canMove) game.handleTap((Cell)view);
	}
}
