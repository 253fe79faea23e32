/*
 * Runnable that finishes a removal. It drops the cells from the board state and counts them
 * towards the level. If that completed a level, it places a bonus. It then redraws, checks for
 * matches and lets taps through again.
 */
package com.obbevel.tapoutgeo;

import com.obbevel.common.board.Cell;
import com.obbevel.common.board.TileType;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes the faded cells, adds them to the level progress and, when that completes a level,
 * turns one newly filled cell into the geo bonus.
 */
class RemovalDelayRunnable implements Runnable {
	private final TapoutGeo game;
	private final ArrayList cells;

	RemovalDelayRunnable(TapoutGeo game, ArrayList cells) {
		this.game = game;
		this.cells = cells;
	}

	public void run() {
		List<Cell> filled = game.gameState.removeCells(cells);
		game.addProgress(cells.size());
		if (game.levelCompleted) {
			// filled has one cell per removed cell, so it is not empty here. A random one becomes
			// BONUS_3, and the flag is cleared so only one bonus appears per completed level.
			filled.get((int)(Math.random() * filled.size())).setType(TileType.BONUS_3);
			game.levelCompleted = false;
		}
		game.refreshBoard();
		game.checkMatches();
		// busy is cleared last, so taps stay blocked until the board has been refilled, redrawn
		// and checked.
		game.gameState.setBusy(false);
	}
}
