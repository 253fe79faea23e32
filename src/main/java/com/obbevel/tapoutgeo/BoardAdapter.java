/*
 * Adapts the board to a GridView, with one item per cell in row order.
 */
package com.obbevel.tapoutgeo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obbevel.common.board.Board;

/**
 * One grid item per cell, row by row; the item view is the cell itself.
 */
class BoardAdapter extends BaseAdapter {
	private final Board board;

	BoardAdapter(TapoutGeo game, Board board) {
		this.board = board;
	}

	public int getCount() {
		return board.getSizeX() * board.getSizeY();
	}

	public Object getItem(int position) {
		// position / columns gives the row and position % columns the column. With 8 columns,
		// position 27 is row 3, column 3.
		return board.getCell(position / board.getSizeY(), position % board.getSizeY());
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns the cell view itself, so convertView is never reused and each position always
		// shows the same Cell.
		return (View)getItem(position);
	}
}
