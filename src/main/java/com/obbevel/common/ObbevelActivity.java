/*
 * Base Activity shared by the games. Subclasses supply the music, sounds, tile drawables, tile
 * types and game flow through the abstract methods, while this class holds the helpers and display
 * data used across them. The background music follows the life cycle: it is released on pause and
 * built again on resume. setupBoardGrid and loadScaledBitmap are sizing helpers, and
 * setupBoardGrid needs displayMetrics to be set beforehand.
 */
package com.obbevel.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbevel.common.ads.AdHelper;
import com.obbevel.common.board.Board;
import com.obbevel.common.board.TileType;
import com.obbevel.common.popup.PopupHelper;
import com.obbevel.common.settings.Settings;
import com.obbevel.common.sound.MusicPlayer;
import com.obbevel.common.sound.SoundEvent;
import com.obbevel.common.sound.SoundPlayer;

/**
 * Base activity of the games: shared fields, the help menu, the music over the activity's life
 * and the sizing of the board grid.
 */
public abstract class ObbevelActivity extends Activity {
	/** Id of the help dialog that the options menu opens. */
	protected static final int HELP_DIALOG = 200;

	public Settings settings;
	public PopupHelper popupHelper;
	public AdHelper adHelper;
	public DisplayMetrics displayMetrics;
	public Typeface typeface = Typeface.DEFAULT_BOLD;

	protected abstract int getMusicResource();

	public abstract String getFullVersionPackage();

	public abstract Context getGameContext();

	public abstract int getSoundResource(SoundEvent event);

	public abstract void startNewGame(boolean showAd);

	public abstract void refreshBoard();

	public abstract Drawable getTileDrawable(TileType tile);

	public abstract boolean checkMatches();

	public abstract TileType nextTileType();

	/**
	 * Decodes a resource, scaled down by a power of two until it fits width x height.
	 */
	public final Bitmap loadScaledBitmap(int resId, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the image size, so no pixels are loaded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), resId, options);
		// Doubles sample until both sides fit. For a 2000 x 1000 image into 600 x 600, a sample of
		// 2 gives 1000 x 500, still too wide, and 4 gives 500 x 250, which fits.
		int sample = 1;
		while (options.outWidth / sample > width || options.outHeight / sample > height) sample *= 2;
		// A fresh Options clears inJustDecodeBounds, so the second decode loads pixels at the
		// chosen power of two.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeResource(getResources(), resId, options);
	}

	public final void adjustImageView(ImageView imageView) {
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	/**
	 * Sizes the grid so that its square cells fit the screen below the status bar, the action bar
	 * and the header.
	 */
	public final void setupBoardGrid(GridView grid, LinearLayout header, Board board) {
		// UNSPECIFIED lets the header report its natural height before it has been laid out.
		header.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int height = displayMetrics.heightPixels - header.getMeasuredHeight();
		TypedValue actionBar = new TypedValue();
		// The action bar height is taken off only when there is an action bar and the theme
		// defines its size.
		if (getActionBar() != null && getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBar, true))
			height -= TypedValue.complexToDimensionPixelSize(actionBar.data, displayMetrics);
		// A zero identifier means the platform has no such dimension, and nothing is taken off.
		int statusBar = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (statusBar != 0) height -= getResources().getDimensionPixelSize(statusBar);
		// sizeY is the column count and sizeX the row count. For example, 1080 px across 8 columns
		// gives 135, and 1600 px over 10 rows gives 160. The smaller value, 135, keeps square
		// cells inside both limits, for a 1080 x 1350 grid.
		int cellSize = Math.min(displayMetrics.widthPixels / board.getSizeY(), height / board.getSizeX());
		grid.setColumnWidth(cellSize);
		grid.setLayoutParams(new LinearLayout.LayoutParams(cellSize * board.getSizeY(), cellSize * board.getSizeX()));
	}

	public final void onBoardReady() {
		// Events go to SoundPlayer by ordinal, which indexes its table of sound ids.
		SoundPlayer.getInstance().play(SoundEvent.START.ordinal());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item id doubles as the dialog id that onOptionsItemSelected opens.
		menu.add(Menu.NONE, HELP_DIALOG, Menu.NONE, R.string.help);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Other items go to the framework's default handling.
		if (item.getItemId() != HELP_DIALOG) return super.onOptionsItemSelected(item);
		showDialog(HELP_DIALOG);
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing the player here means no music plays while the activity is in the background.
		MusicPlayer.getInstance().stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// init comes before start so that a player made by start uses this activity and its music
		// resource.
		MusicPlayer.getInstance().init(this, getMusicResource());
		MusicPlayer.getInstance().start();
	}
}
