/*
 * Holds one game's running state for the activity: the board, the score, the 0-based level, the
 * progress towards the next level, and a busy flag that callers set while a move is under way.
 * prepareBoard gives every position a fresh Cell. removeCells later moves tile types between those
 * same Cell objects, so setBoard must be called before both.
 */
package com.obbevel.common;

import com.obbevel.common.board.Board;
import com.obbevel.common.board.Cell;

import java.util.ArrayList;
import java.util.List;

/**
 * State of one game: the board, score, level (0-based), level progress and the busy flag.
 */
public class GameState {
	private final ObbevelActivity activity;
	private Board board;
	private int score = 0;
	private int level = 0;
	private int progress = 0;
	/**
	 * BoardView drops taps while this is true, so it must be cleared once a removal has finished.
	 */
	private boolean busy = false;

	public GameState(ObbevelActivity activity) {
		this.activity = activity;
	}

	public void setBoard(Board board) {
		this.board = board;
	}

	public int getScore() {
		return score;
	}

	public void addScore(int n) {
		score += n;
	}

	public int getLevel() {
		return level;
	}

	public void nextLevel() {
		level++;
	}

	public int getProgress() {
		return progress;
	}

	public void addProgress(int n) {
		progress += n;
	}

	public void resetProgress() {
		progress = 0;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public void prepareBoard() {
		// Makes a new Cell for every row x and column y, each with a type drawn from the activity.
		for (int x = 0; x < board.getSizeX(); x++)
			for (int y = 0; y < board.getSizeY(); y++)
				board.setCell(x, y, new Cell(activity, x, y, activity.nextTileType()));
	}

	/**
	 * Removes the cells: in each column the cells above fall into the gaps, and the emptied top
	 * positions get new tiles. Returns the newly filled cells.
	 */
	public List<Cell> removeCells(List<Cell> cells) {
		List<Cell> filled = new ArrayList<Cell>();
		// Works column by column, from the bottom row up. target is the lowest row not yet filled,
		// and each kept cell copies its type down to it. Because rows only ever move down, each
		// row is read before it is overwritten. Example with 10 rows, removing rows 5 and 6 of one
		// column: rows 9 to 7 stay, row 4 goes to 6, row 3 to 5, and so on down to row 0 going to
		// 2, which leaves target at 1.
		for (int y = 0; y < board.getSizeY(); y++) {
			int target = board.getSizeX() - 1;
			for (int x = board.getSizeX() - 1; x >= 0; x--) {
				Cell cell = board.getCell(x, y);
				if (!cells.contains(cell)) board.getCell(target--, y).setType(cell.getType());
			}
			// Rows 0 to target, one per removed cell of the column, get new types. filled
			// therefore holds as many cells as were removed, as long as each listed cell is on the
			// board once. The Cell views keep their places and only their types change.
			for (; target >= 0; target--) {
				board.getCell(target, y).setType(activity.nextTileType());
				filled.add(board.getCell(target, y));
			}
		}
		return filled;
	}
}
