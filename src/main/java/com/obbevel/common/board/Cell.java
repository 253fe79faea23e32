/*
 * ImageView for one board position. Its grid coordinates are fixed, while its tile type changes as
 * tiles fall, and every change of type or highlight redraws it from the activity's tile drawables.
 */
package com.obbevel.common.board;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

import com.obbevel.common.ObbevelActivity;

/**
 * One tile of the board, shown as its tile drawable. A highlighted cell cannot be taken and is
 * drawn dimmed, with the shadow tile over it.
 */
public class Cell extends ImageView {
	private final ObbevelActivity activity;
	private final int gridX;
	private final int gridY;
	private TileType type;
	private boolean highlighted = false;

	public Cell(ObbevelActivity activity, int gridX, int gridY, TileType type) {
		super(activity);
		this.activity = activity;
		this.gridX = gridX;
		this.gridY = gridY;
		setScaleType(ScaleType.FIT_CENTER);
		setType(type);
	}

	public int getGridX() {
		return gridX;
	}

	public int getGridY() {
		return gridY;
	}

	public TileType getType() {
		return type;
	}

	public void setType(TileType type) {
		this.type = type;
		redraw();
	}

	/** Every type but the balls is special. */
	public boolean isSpecial() {
		// Special means the ordinal lies outside BALL_0 to BALL_11. This test holds only while the
		// ball types stay contiguous in TileType.
		return type.ordinal() < TileType.BALL_0.ordinal() || type.ordinal() > TileType.BALL_11.ordinal();
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		redraw();
	}

	private void redraw() {
		Drawable tile = activity.getTileDrawable(type);
		// A highlighted cell draws the shadow tile as a second layer over its own tile. The
		// highlight stays with the cell object, not with its type.
		setImageDrawable(highlighted ? new LayerDrawable(new Drawable[] { tile, activity.getTileDrawable(TileType.SHADOW) }) : tile);
	}

	/** Cells are square: as tall as the grid makes them wide. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height is set to the measured width, which the grid's column width decides.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
