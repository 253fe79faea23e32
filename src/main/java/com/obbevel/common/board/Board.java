/*
 * Fixed-size grid of Cells indexed [row][column]. getSizeY reads row 0, so the board needs at
 * least one row.
 */
package com.obbevel.common.board;

/**
 * The cells of a board. x is the row, counted from the top, and y the column.
 */
public class Board {
	private final Cell[][] cells;

	public Board(int sizeX, int sizeY) {
		cells = new Cell[sizeX][sizeY];
	}

	public int getSizeX() {
		return cells.length;
	}

	public int getSizeY() {
		return cells[0].length;
	}

	public Cell getCell(int x, int y) {
		return cells[x][y];
	}

	public void setCell(int x, int y, Cell cell) {
		cells[x][y] = cell;
	}
}
