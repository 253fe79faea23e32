/*
 * Runs a tap-to-clear tile game as an Android activity. onCreate sets up sound, ads, settings and
 * a fading splash, then startNewGame builds a header (score, progress bar, level) above a grid of
 * cells backed by a Board. A tap goes through handleTap, which gathers a connected group, a bomb
 * blast or a capital quiz. animateRemoval then fades and scores the chosen cells, and a delayed
 * runnable removes them. checkMatches rescans the board, flags cells in groups under three and
 * ends the game when no move is left. nextTileType picks new tiles, adding ball types as the level
 * rises, and addProgress advances levels.
 */
package com.obbevel.tapoutgeo;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obbevel.common.GameState;
import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.activity.ActivityHelper;
import com.obbevel.common.ads.AdHelper;
import com.obbevel.common.board.Board;
import com.obbevel.common.board.Cell;
import com.obbevel.common.board.TileType;
import com.obbevel.common.effects.FloatingText;
import com.obbevel.common.feedback.FeedbackManager;
import com.obbevel.common.geo.quiz.AnswerOptions;
import com.obbevel.common.geo.quiz.CapitalData;
import com.obbevel.common.popup.PopupHelper;
import com.obbevel.common.score.ScoreCounter;
import com.obbevel.common.settings.Settings;
import com.obbevel.common.sound.MusicPlayer;
import com.obbevel.common.sound.SoundEvent;
import com.obbevel.common.sound.SoundPlayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class TapoutGeo extends ObbevelActivity {
	/**
	 * Number of ball types at the lowest levels; nextTileType adds up to eight more as the level
	 * rises.
	 */
	private static int baseBallTypes = 3;
	/**
	 * Answer count for the capital quiz before level bonuses; handleTap adds one each past levels
	 * 9, 19 and 29, so there are at most 7 answers.
	 */
	private static int bonusChoiceBase = 4;

	/**
	 * Also created on demand by getSoundResource and getTileDrawable when still null, so whichever
	 * of them runs first sets it up.
	 */
	private DrawableCache drawableCache;
	private LinearLayout headerLayout;
	private TextView levelText;
	private ProgressBar progressBar;
	private ScoreCounter scoreCounter;
	public LinearLayout boardLayout;
	/**
	 * Used both as the grid's column count and in the Board's dimensions, so changing it resizes
	 * both.
	 */
	public int boardSize = 8;
	public int textColor = Color.YELLOW;
	public int progressTarget = 100;
	boolean levelCompleted = false;
	Board board = null;
	GameState gameState = new GameState(this);
	BoardAdapter boardAdapter;
	/**
	 * In this class it is only cleared, by checkMatches when no move is left.
	 */
	boolean canMove = true;
	/**
	 * Set by checkMatches to the largest group of three or more, or to a lone bomb or BONUS_3 cell
	 * when no such group exists; null there means game over.
	 */
	ArrayList bestMove = null;
	/**
	 * Kept so removeMatchingBalls can dismiss the color choice dialog before it removes cells.
	 */
	Dialog correctDialog = null;

	@Override
	protected final int getMusicResource() {
		return R.raw.music;
	}

	@Override
	public final String getFullVersionPackage() {
		return "com.obbevel.tapoutgeo.full";
	}

	@Override
	public final Context getGameContext() {
		return this;
	}

	@Override
	public final int getSoundResource(SoundEvent event) {
		// GAME_OVER and NO_MOVES fall through the switch and keep this default; events with no
		// case return 0.
		int resource = R.raw.gameover;
		if(drawableCache == null) drawableCache = new DrawableCache(this);
		switch (event) {
		case START:
			resource = R.raw.tapout_start;
			break;
		case BLOW:
			resource = R.raw.blow;
			break;
		case FALL_DOWN:
			resource = R.raw.fall_down;
			break;
		case GAME_OVER:
		case NO_MOVES:
			break;
		default:
			resource = 0;
			break;
		}
		return resource;
	}

	@Override
	public void onCreate(Bundle bundle) {
		com.chartboost.sdk.Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");

		super.onCreate(bundle);
		drawableCache = new DrawableCache(this);

		ActivityHelper.init(this, "tapoutgeo");
		SoundPlayer.getInstance().init(this);
		MusicPlayer.getInstance().init(this, R.raw.music);
		FeedbackManager.getInstance().init(this);

		// settings and popupHelper must exist before the startNewGame call below, because its
		// checkMatches call reads both when the new board has no move.
		settings = new Settings(this, "tapoutgeo");
		popupHelper = new PopupHelper(settings);
		adHelper = new AdHelper(this, "YOUR_AD_UNIT_ID");
		adHelper.setInterstitialId("YOUR_SECOND_AD_UNIT_ID");

		scoreCounter = new ScoreCounter();
		setContentView(R.layout.main);
		// The screen metrics feed both the banner size check and the scaling of the splash
		// bitmaps.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		boardLayout = findViewById(R.id.l);
		boardLayout.setOrientation(LinearLayout.VERTICAL);
		boardLayout.setGravity(Gravity.FILL_VERTICAL);
		// The banner is attached only when the screen is at least 320 pixels tall; otherwise the
		// ad layout stays empty.
		if (displayMetrics.heightPixels >= 320) {
			RelativeLayout adLayout = findViewById(R.id.adLayout);
			adHelper.attachBanner(adLayout);
		}
		startNewGame(false);

		LinearLayout splashLayout = findViewById(R.id.l2);
		ImageView splashImage = new ImageView(this);
		// If loading fails, including on OutOfMemoryError, the error is swallowed and the splash
		// view is added with no image.
		try {
			Bitmap bitmap = loadScaledBitmap(R.drawable.label, displayMetrics.widthPixels, displayMetrics.heightPixels);
			splashImage.setImageBitmap(bitmap);
			adjustImageView(splashImage);
		} catch(OutOfMemoryError e) {
		} catch(Exception ex) {
		}
		TableLayout.LayoutParams labelParams =
			new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		splashLayout.addView(splashImage, labelParams);

		final LinearLayout smallLabelLayout = findViewById(R.id.l3);
		ImageView smallLabelImage = new ImageView(this);
		// Unlike the splash above, only Exception is caught here.
		try {
			Bitmap bitmap = loadScaledBitmap(R.drawable.label_trans, displayMetrics.widthPixels, displayMetrics.heightPixels);
			smallLabelImage.setImageBitmap(bitmap);
			adjustImageView(smallLabelImage);
		} catch(Exception ex) {
		}
		smallLabelLayout.addView(smallLabelImage, labelParams);
		// The full-screen splash fades over 2000 ms, and FadeOutListener receives both label
		// layouts to act on as the fade's events fire.
		Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		anim.setDuration(2000);
		anim.setAnimationListener(new FadeOutListener(this, smallLabelLayout, splashLayout));
		splashLayout.startAnimation(anim);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only HELP_DIALOG builds a dialog; any other id returns null.
		Dialog dialog = null;
		switch (id) {
		case HELP_DIALOG:
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.help);
			dialog.setTitle(R.string.help);
			dialog.setCanceledOnTouchOutside(true);

			break;
		}
		return dialog;
	}

	@Override
	public final void startNewGame(boolean showAd) {
		// onCreate passes false, so the first game starts without an interstitial.
		if(showAd) adHelper.showInterstitial();
		// A fresh GameState and Board replace the old ones, so the previous game's state is
		// dropped.
		gameState = new GameState(this);
		board = new Board(boardSize + 2, boardSize);
		levelCompleted = false;

		gameState.setBoard(board);
		MusicPlayer.getInstance().start();

		// Clears the previous header and grid so each game rebuilds them from scratch.
		boardLayout.removeAllViews();

		headerLayout = new LinearLayout(this);
		headerLayout.setHorizontalGravity(Gravity.CENTER);

		headerLayout.setPadding(2, 2, 2, 2);
		headerLayout.removeAllViews();
		TableLayout headerTable = new TableLayout(this);
		headerTable.setStretchAllColumns(true);
		TableRow headerCountRow = new TableRow(this);
		headerCountRow.setGravity(Gravity.CENTER_VERTICAL);

		scoreCounter.addTo(headerCountRow, gameState.getScore());

		// A horizontal bar whose look is replaced below by custom rounded drawables.
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);

		float[] outerR = new float[] {5, 5, 5, 5, 5, 5, 5, 5 };
		RoundRectShape outer = new RoundRectShape(outerR, null, null);

		ShapeDrawable progressFill = new ShapeDrawable(outer);

		progressFill.getPadding(new Rect(0, 35, 0, 25));
		ShapeDrawable progressTrack = new ShapeDrawable(outer);
		progressTrack.getPaint().setColor(Color.GRAY);

		progressTrack.getPadding(new Rect(0, 35, 0, 25));
		progressFill.getPaint().setColor(Color.YELLOW);

		// The yellow fill is clipped from the left, so the visible width follows the bar's
		// progress.
		ClipDrawable progressClip = new ClipDrawable(progressFill, Gravity.LEFT, ClipDrawable.HORIZONTAL);

		Drawable[] progressDrawables = { progressTrack, progressClip };
		LayerDrawable progressDrawable = new LayerDrawable(progressDrawables);
		// These ids tell ProgressBar which layer is the track and which is the clipped fill it
		// resizes with the progress.
		progressDrawable.setId(0, android.R.id.background);
		progressDrawable.setId(1, android.R.id.progress);

		progressDrawable.setBounds(0, 30, 0, 20);
		progressBar.setProgressDrawable(progressDrawable);

		progressBar.setProgress(0);

		// Added at 80 by 8 pixels; addProgress moves it between 0 and 100.
		headerCountRow.addView(progressBar, 80, 8);
		levelText = new TextView(this);
		levelText.setGravity(Gravity.CENTER_HORIZONTAL);

		levelText.setTypeface(typeface);
		levelText.setTextSize(18);
		levelText.setTextColor(textColor);
		// Levels are stored 0-based and shown 1-based.
		String str = String.format(getResources().getString(R.string.level), gameState.getLevel() + 1);
		levelText.setText(str);
		headerCountRow.addView(levelText);
		headerTable.addView(headerCountRow);
		headerLayout.addView(headerTable);
		boardLayout.addView(headerLayout);
		BoardView boardGrid = new BoardView(this, this);
		setupBoardGrid(boardGrid, headerLayout, board);
		boardGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

		boardGrid.setNumColumns(boardSize);
		boardGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		// prepareBoard runs after setBoard and before the adapter is built, so the adapter is
		// given the prepared board.
		gameState.prepareBoard();
		boardAdapter = new BoardAdapter(this, board);
		boardGrid.setAdapter(boardAdapter);
		boardLayout.addView(boardGrid);
		boardLayout.invalidate();
		gameState.setBusy(false);

		// The new board is checked at once, so a starting board with no move ends the game right
		// away.
		checkMatches();
		onBoardReady();
	}

	@Override
	public final void refreshBoard() {
		// Redraws the cells through the adapter after the board's contents change.
		boardAdapter.notifyDataSetChanged();
	}

	private void showBonusDialog(int n) {
		Builder alert = new AlertDialog.Builder(this);
		// n selects every part. The title is geobonus for 3, bonus_failed for 4 and
		// bonus_discovery otherwise. The icon is ROCK for 0, BOMB for 1, BONUS_3 for 3 and BONUS_4
		// otherwise. The message follows as bonus1, bonus2, bonus4 or bonus5, and the button reads
		// continue only for 4. nextTileType passes 0 on the first rock and 1 on the first bomb.
		alert.setTitle((n==3)?R.string.geobonus:((n==4)?R.string.bonus_failed:R.string.bonus_discovery));
		TileType t = TileType.BOMB;
		if(n == 0) t = TileType.ROCK;
		else if(n == 1) t = TileType.BOMB;
		else if(n == 3) t = TileType.BONUS_3;
		else t = TileType.BONUS_4;

		alert.setMessage((n==0)?R.string.bonus1:(n==1)?R.string.bonus2:((n==3)?R.string.bonus4:R.string.bonus5))
		.setCancelable(false)
		.setIcon(getTileDrawable(t))
		.setPositiveButton((n==4)?R.string.dialog_continue:R.string.dialog_ok, new BonusDialogListener(this));
		AlertDialog dialog = alert.create();
		dialog.show();
	}
	@Override
	public final Drawable getTileDrawable(TileType tile) {
		// Each tile's drawable is loaded once, and later calls return the same cached instance for
		// every cell showing that tile.
		if(drawableCache == null) drawableCache = new DrawableCache(this);
		DrawableCache cache = drawableCache;
		Drawable drawable;
		switch (tile) {
		case TRANS:
			if(cache.transDrawable == null) cache.transDrawable = cache.context.getResources().getDrawable(R.drawable.trans);
			drawable = cache.transDrawable;
			break;
		case SHADOW:
			if(cache.shadowDrawable == null) cache.shadowDrawable = cache.context.getResources().getDrawable(R.drawable.shadow);
			drawable = cache.shadowDrawable;
			break;
		case BONUS_0:
			if(cache.bonus0Drawable == null) cache.bonus0Drawable = cache.context.getResources().getDrawable(R.drawable.bonus_0);
			drawable = cache.bonus0Drawable;
			break;
		case BONUS_1:
			if(cache.bonus1Drawable == null) cache.bonus1Drawable = cache.context.getResources().getDrawable(R.drawable.bonus_1);
			drawable = cache.bonus1Drawable;
			break;
		case BONUS_2:
			if(cache.bonus2Drawable == null) cache.bonus2Drawable = cache.context.getResources().getDrawable(R.drawable.bonus_2);
			drawable = cache.bonus2Drawable;
			break;
		case BONUS_3:
			if(cache.bonus3Drawable == null) cache.bonus3Drawable = cache.context.getResources().getDrawable(R.drawable.bonus_3);
			drawable = cache.bonus3Drawable;
			break;
		case BONUS_4:
			if(cache.bonus4Drawable == null) cache.bonus4Drawable = cache.context.getResources().getDrawable(R.drawable.bonus_4);
			drawable = cache.bonus4Drawable;
			break;
		case SELECTION:
			if(cache.selectionDrawable == null) cache.selectionDrawable = cache.context.getResources().getDrawable(R.drawable.selection);
			drawable = cache.selectionDrawable;
			break;
		case BALL_0:
			if(cache.ball0Drawable == null) cache.ball0Drawable = cache.context.getResources().getDrawable(R.drawable.ball_0);
			drawable = cache.ball0Drawable;
			break;
		case BALL_1:
			if(cache.ball1Drawable == null) cache.ball1Drawable = cache.context.getResources().getDrawable(R.drawable.ball_1);
			drawable = cache.ball1Drawable;
			break;
		case BALL_2:
			if(cache.ball2Drawable == null) cache.ball2Drawable = cache.context.getResources().getDrawable(R.drawable.ball_2);
			drawable = cache.ball2Drawable;
			break;
		case BALL_3:
			if(cache.ball3Drawable == null) cache.ball3Drawable = cache.context.getResources().getDrawable(R.drawable.ball_3);
			drawable = cache.ball3Drawable;
			break;
		case BALL_4:
			if(cache.ball4Drawable == null) cache.ball4Drawable = cache.context.getResources().getDrawable(R.drawable.ball_4);
			drawable = cache.ball4Drawable;
			break;
		case BALL_5:
			if(cache.ball5Drawable == null) cache.ball5Drawable = cache.context.getResources().getDrawable(R.drawable.ball_5);
			drawable = cache.ball5Drawable;
			break;
		case BALL_6:
			if(cache.ball6Drawable == null) cache.ball6Drawable = cache.context.getResources().getDrawable(R.drawable.ball_6);
			drawable = cache.ball6Drawable;
			break;
		case BALL_7:
			if(cache.ball7Drawable == null) cache.ball7Drawable = cache.context.getResources().getDrawable(R.drawable.ball_7);
			drawable = cache.ball7Drawable;
			break;
		case BALL_8:
			if(cache.ball8Drawable == null) cache.ball8Drawable = cache.context.getResources().getDrawable(R.drawable.ball_8);
			drawable = cache.ball8Drawable;
			break;
		case BALL_9:
			if(cache.ball9Drawable == null) cache.ball9Drawable = cache.context.getResources().getDrawable(R.drawable.ball_9);
			drawable = cache.ball9Drawable;
			break;
		case BALL_10:
			if(cache.ball10Drawable == null) cache.ball10Drawable = cache.context.getResources().getDrawable(R.drawable.ball_10);
			drawable = cache.ball10Drawable;
			break;
		case BALL_11:
			if(cache.ball11Drawable == null) cache.ball11Drawable = cache.context.getResources().getDrawable(R.drawable.ball_11);
			drawable = cache.ball11Drawable;
			break;
		case ROCK:
			if(cache.rockDrawable == null) cache.rockDrawable = cache.context.getResources().getDrawable(R.drawable.rock);
			drawable = cache.rockDrawable;
			break;
		case BOMB:
			if(cache.bombDrawable == null) cache.bombDrawable = cache.context.getResources().getDrawable(R.drawable.bomb);
			drawable = cache.bombDrawable;
			break;
		// Tile types without a case throw IllegalArgumentException.
		default:
			throw new IllegalArgumentException();
		}
		return drawable;
	}
	@Override
	public final boolean checkMatches() {
		// Scans every cell row by row, grouping unvisited non-special cells with collectSameType;
		// processed stops a group from being rebuilt from its other members.
		bestMove = null;

		ArrayList processed = new ArrayList();
		ArrayList nonMatching = new ArrayList();
		int maxGroup = 0;
		ArrayList maxGroupContent = null;
		for (int j = 0;j < board.getSizeY(); j++) {
			for (int i = 0;i < board.getSizeX(); i++) {
				Cell cell = board.getCell(i, j);
				// A bomb or BONUS_3 cell seen here becomes the fallback move only if nothing is
				// chosen yet. A later group of three or more still replaces it, because maxGroup
				// is still 0.
				if (processed.contains(cell) || cell.isSpecial())	{
					if((cell.getType() == TileType.BOMB || cell.getType() == TileType.BONUS_3)) {
						if(maxGroupContent == null ) {
							maxGroupContent = new ArrayList();
							maxGroupContent.add(cell);
						}
					}
					continue;
				}
				ArrayList ll = collectSameType(cell, null, cell.getType());
				processed.addAll(ll);
				// Keeps the largest group of three or more. On a tie the first found in the scan
				// wins: groups of 4 and then 4 keep the first.
				if (ll.size() > maxGroup && ll.size() >= 3) {
					maxGroup = ll.size();
					maxGroupContent = ll;
				}
				// Cells in groups of fewer than three are flagged highlighted after the scan;
				// cells of larger groups have the flag cleared at once.
				if (ll.size() < 3) {
					nonMatching.addAll(ll);
				} else {
					unmarkHighlighted(ll);
				}
			}
		}
		markHighlighted(nonMatching);
		bestMove = maxGroupContent;
		// With no group of three and no bomb or BONUS_3 cell there is no move, so feedback fires,
		// music stops, canMove is cleared and the game-over popup shows.
		if(bestMove == null) {
			FeedbackManager.getInstance().trigger();
			MusicPlayer.getInstance().stop();
			canMove = false;
			// The level is passed 1-based, as the header shows it, with "+" added for the full
			// version.
			popupHelper.showGameOver(gameState, (gameState.getLevel() + 1) + (settings.isFullVersion()?"+":""));
		}
		// The result is always false; the outcome is held in bestMove and canMove.
		return false;
	}
	/**
	 * Adds n to the stored progress and maps it onto the bar with integer math, with 70 units
	 * filling it: progress 35 gives 35*100/70 = 50 percent. Returns true only when the level
	 * completes.
	 */
	protected final boolean addProgress(int n) {
		boolean levelDone = true;
		gameState.addProgress(n);
		int percent = gameState.getProgress();
		percent = percent * 100 / 70;
		// At 70 or more units the level advances, progress resets, the bar returns to 0 and the
		// header shows the new level. levelCompleted is set here and cleared in startNewGame.
		if (percent >= 100) {
			progressBar.setProgress(100);
			gameState.nextLevel();
			gameState.resetProgress();

			levelCompleted = true;
			progressBar.setProgress(0);
			String str = String.format(getResources().getString(R.string.level), gameState.getLevel() + 1);
			levelText.setText(str);
			// An interstitial is shown when the new 0-based level is a multiple of 5, which the
			// header shows as level 6, 11 and so on.
			if (gameState.getLevel() % 5 == 0) adHelper.showInterstitial();
		} else {
			progressBar.setProgress(percent);
			levelDone = false;
		}
		return levelDone;
	}
	/**
	 * Shows a notice that can't be cancelled, with the BONUS_3 icon; its button passes the cell to
	 * BonusFailedListener.
	 */
	protected final void showBonusFailed(final Cell cell) {
		Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.bonus_failed);
		alert.setMessage(R.string.bonus5)
		.setCancelable(false)
		.setIcon(getTileDrawable(TileType.BONUS_3))
		.setPositiveButton(R.string.dialog_continue, new BonusFailedListener(this, cell));
		AlertDialog dialog = alert.create();
		dialog.show();
	}
	/**
	 * Builds a dialog that can't be cancelled, with one color choice per tile type present on the
	 * board, each carrying the cell. correctDialog keeps it so removeMatchingBalls can dismiss it.
	 */
	protected final void showCorrectAnswer(Cell cell) {
		Builder dialog = new AlertDialog.Builder(this);
		LinearLayout choiceLayout = new LinearLayout(this);
		choiceLayout.setVerticalGravity(Gravity.CENTER);
		choiceLayout.setPadding(4, 4, 4, 4);
		TableLayout choiceTable = new TableLayout(this);
		choiceTable.setStretchAllColumns(true);
		TableRow choiceRow = new TableRow(this);

		addColorChoices(choiceRow, cell);
		choiceTable.addView(choiceRow);

		choiceLayout.addView(choiceTable);
		dialog.setTitle(R.string.correct_answer);
		dialog.setCancelable(false).setIcon(getTileDrawable(TileType.BONUS_3));
		dialog.setView(choiceLayout);
		correctDialog = dialog.create();
		correctDialog.show();
	}
	private void addColorChoices(TableRow row, Cell cell) {
		// Holds the tile types already offered, so each distinct non-special type gets one
		// ColorChoiceView, in the order first met while scanning column by column.
		Vector already = new Vector();
		for (int i = 0;i < board.getSizeX(); i++) {
			for (int j = 0;j < board.getSizeY(); j ++) {
				Cell bc = board.getCell(i, j);
				if(!bc.isSpecial())
					if(!already.contains(bc.getType())) {
						row.addView(new ColorChoiceView(this, this, gameState, bc.getType(), cell));
						already.add(bc.getType());
					}
			}
		}
	}
	protected final void removeMatchingBalls(TileType tile, Cell selectedCell) {
		if(correctDialog != null) correctDialog.dismiss();
		// selectedCell goes first, then every non-special cell of the chosen type anywhere on the
		// board, so the removal is not limited to a connected group.
		ArrayList selected = new ArrayList();
		selected.add(selectedCell);
		for (int i = 0;i < board.getSizeX(); i++) {
			for (int j = 0;j < board.getSizeY(); j ++) {
				Cell bc = board.getCell(i, j);
				if(!bc.isSpecial())
					if(bc.getType() == tile)
						selected.add(bc);
			}
		}
		// Sound 1 is the same one handleTap uses for ordinary group removals.
		animateRemoval(selected, 1);
	}

	/**
	 * Plays the given sound, fades the cells out, and scores them. The actual removal runs after
	 * the fade ends. Always returns true.
	 */
	public final boolean animateRemoval(ArrayList selected, int sound) {
		// The sound id goes straight to SoundPlayer: 1 for groups and color clears, 2 for bomb
		// blasts.
		SoundPlayer.getInstance().play(sound);
		FeedbackManager.getInstance().trigger();

		// One Animation instance is shared by all the cells, so they fade together over 70 ms.
		Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);

		anim.reset();
		anim.setDuration(70);
		anim.setAnimationListener(new RemovalAnimationListener(this));

		int points = 0;

		for (int i = 0;i < selected.size(); i++) {
			Cell cell = (Cell)selected.get(i);
			cell.startAnimation(anim);

			// Each cell scores the level plus its index in the list. At level 2, four cells give
			// 2+3+4+5 = 14, which is k*level + k(k-1)/2.
			points = points + gameState.getLevel() + i;
		}

		boardLayout.invalidate();

		gameState.addScore(points);
		scoreCounter.setScore(gameState.getScore());
		FloatingText.show(this, findViewById(R.id.l), "+" + points, typeface);

		// The cells go to RemovalDelayRunnable once the fade's duration has passed; the score is
		// already added by then.
		new Handler().postDelayed(new RemovalDelayRunnable(this, selected), anim.getDuration());

		return true;
	}
	/**
	 * Sets the highlighted flag on each listed cell; checkMatches passes the cells of groups under
	 * three.
	 */
	private static void markHighlighted(ArrayList cells) {
		Iterator iter = cells.iterator();
		while (iter.hasNext()) {
			Cell cell = (Cell)iter.next();
			cell.setHighlighted(true);
		}
	}

	/**
	 * Clears the highlighted flag; checkMatches passes each group of three or more.
	 */
	private static void unmarkHighlighted(ArrayList ll) {
		Iterator iter = ll.iterator();
		while (iter.hasNext()) {
			Cell cell = (Cell)iter.next();
			cell.setHighlighted(false);
		}
	}

	@Override
	public final TileType nextTileType() {
		// n counts the level thresholds passed, which widens the random range. Levels 0-1 draw
		// from 3 ball types, level 2 from 4, level 5 from 5, level 10 from 6, level 14 from 7,
		// level 19 from 8, level 24 from 9, level 30 from 10 and level 36 on from 11.
		int n = 0;
		if(gameState.getLevel() >= 2) ++n;
		if(gameState.getLevel() >= 5) ++n;
		if(gameState.getLevel() > 9) ++n;
		if(gameState.getLevel() > 13) ++n;
		if(gameState.getLevel() > 18) ++n;
		if(gameState.getLevel() > 23) ++n;
		if(gameState.getLevel() > 29) ++n;
		if(gameState.getLevel() > 35) ++n;

		// typeIndex runs from 0 to n+2; at level 12 n is 3, so BALL_0 to BALL_5 can appear.
		int typeIndex = (int)(Math.random() * (n+baseBallTypes));

		// ballChance is uniform over 0 to level-1 and always 0 at level 0. A rock needs 1 (level 7
		// on) and a bomb needs 2 (level 11 on), so each has a 1 in level chance: at level 10 a
		// rock comes one time in ten and a bomb never.
		int ballChance = (int)(Math.random() * gameState.getLevel());
		boolean placeRock = ballChance == 1 && gameState.getLevel() >= 7;
		boolean placeBomb = ballChance == 2 && gameState.getLevel() >= 11;
		
		if(placeRock) {
			// The first rock or bomb ever placed sets a settings flag and shows its intro dialog
			// only that once.
			if(!settings.isRockShown()) {
				settings.setRockShown();
				showBonusDialog(0);
			}
			return TileType.ROCK;
		}
		if(placeBomb) {
			if(!settings.isBombShown()) {
				settings.setBombShown();
				showBonusDialog(1);
			}
			return TileType.BOMB;
		}
		if(typeIndex == 0) return TileType.BALL_0;
		else if(typeIndex == 1) return TileType.BALL_1;
		else if(typeIndex == 2) return TileType.BALL_2;
		else if(typeIndex == 3) return TileType.BALL_3;
		else if(typeIndex == 4) return TileType.BALL_4;
		else if(typeIndex == 5) return TileType.BALL_5;
		else if(typeIndex == 6) return TileType.BALL_6;
		else if(typeIndex == 7) return TileType.BALL_7;
		else if(typeIndex == 8) return TileType.BALL_8;
		else if(typeIndex == 9) return TileType.BALL_9;
		else if(typeIndex == 10) return TileType.BALL_10;
		else if(typeIndex == 11) return TileType.BALL_11;
		else return TileType.BALL_0;
	}

	/**
	 * Ignores the tap when the tapped cell's type no longer matches the board cell at its grid
	 * position. Every path returns true.
	 */
	public final boolean handleTap(Cell cell) {
		if(cell.getType() != board.getCell(cell.getGridX(), cell.getGridY()).getType()) return true;
		if (!cell.isSpecial()) {
			// Busy is set while the group is checked and cleared only when fewer than three cells
			// connect; a removal leaves it set.
			gameState.setBusy(true);
			ArrayList ll = collectSameType(cell, null, cell.getType());
			if(ll.size() >= 3)
				animateRemoval(ll, 1);
			else {
				gameState.setBusy(false);
			}
		}
		if(cell.getType() == TileType.BOMB) {
			gameState.setBusy(true);
			// A bomb clears its eight neighbours and chains through any bombs among them, with
			// sound 2.
			ArrayList ll = collectBombChain(cell, null);
			animateRemoval(ll, 2);
		}
		if(cell.getType() == TileType.BONUS_3) {
			gameState.setBusy(true);

			Builder dialog = new AlertDialog.Builder(this).setCancelable(false);

			Context context = getBaseContext();

			// Picks a random capital entry. Direction 0 uses capital_of with question[0] in the
			// title and offers capitals, with question[1] correct. Direction 1 uses is_the_capital
			// with question[1] and offers countries, with question[0] correct.
			int questionIndex = (int)(Math.random() * CapitalData.load(context).length);

			String[] question = CapitalData.load(context)[questionIndex];
			int direction = (int)(Math.random() * 2);
			dialog.setTitle(direction==0?String.format(getResources().getString(R.string.capital_of), question[0]):String.format(getResources().getString(R.string.is_the_capital), question[1]));

			// The answer count grows by one past levels 9, 19 and 29: level 15 gives 5 options and
			// level 30 gives 7.
			int itemCount = bonusChoiceBase + ((gameState.getLevel()>9)?1:0) + ((gameState.getLevel()>19)?1:0) + ((gameState.getLevel()>29)?1:0);
			ArrayList items;

			if(direction == 0)
				items = AnswerOptions.capitals(question, itemCount, getBaseContext());
			else
				items = AnswerOptions.countries(question, itemCount, getBaseContext());

			CharSequence[] itemNames = new CharSequence[itemCount];
			// This is the index of the correct answer among the options, or -1 if it is absent;
			// only the first itemCount entries of items are shown, and BonusChoiceListener
			// receives this index with the cell.
			int selectedItem = items.indexOf((direction==0)?question[1]:question[0]);
			for (int i = 0;i < itemCount; i++) itemNames[i] = (CharSequence)items.get(i);

			dialog.setCancelable(false)
			.setIcon(getTileDrawable(TileType.BONUS_3))
			.setItems(itemNames, new BonusChoiceListener(this, selectedItem, cell));
			AlertDialog quizDialog = dialog.create();
			quizDialog.show();
			return true;
		}
		return true;
	}
	/**
	 * Gathers the cell plus every in-bounds neighbour in eight directions. A neighbour that is a
	 * bomb and not yet listed recurses, so adjacent bombs spread the blast. Two bombs side by side
	 * yield both 3x3 areas merged without duplicates. st is shared through the recursion and
	 * returned.
	 */
	private ArrayList collectBombChain(Cell cell, ArrayList st) {
		if(st == null) st = new ArrayList();
		if (!st.contains(cell)) {
			st.add(cell);
		}
		if(cell.getGridX() < board.getSizeX() - 1) {
			Cell candidate = board.getCell(cell.getGridX() + 1, cell.getGridY());
			if(candidate.getType() == TileType.BOMB && !st.contains(candidate))
				st = collectBombChain(candidate, st);
			else if(!st.contains(candidate)) st.add(candidate);

			// x + 1, y + 1
			if(cell.getGridY() < board.getSizeY() - 1) {
				candidate = board.getCell(cell.getGridX() + 1, cell.getGridY() + 1);
				if(candidate.getType() == TileType.BOMB && !st.contains(candidate))
					st = collectBombChain(candidate, st);
				else if(!st.contains(candidate)) st.add(candidate);
			}
			// x + 1, y - 1
			if(cell.getGridY() > 0) {
				candidate = board.getCell(cell.getGridX() + 1, cell.getGridY() - 1);
				if(candidate.getType() == TileType.BOMB && !st.contains(candidate))
					st = collectBombChain(candidate, st);
				else if(!st.contains(candidate)) st.add(candidate);
			}

		}
		if(cell.getGridX() > 0) {
			// x - 1, y
			Cell candidate = board.getCell(cell.getGridX() - 1, cell.getGridY());
			if(candidate.getType() == TileType.BOMB && !st.contains(candidate))
				st = collectBombChain(candidate, st);
			else if(!st.contains(candidate)) st.add(candidate);
			// x - 1, y + 1
			if(cell.getGridY() < board.getSizeY() - 1) {
				candidate = board.getCell(cell.getGridX() - 1, cell.getGridY() + 1);
				if(candidate.getType() == TileType.BOMB && !st.contains(candidate))
					st = collectBombChain(candidate, st);
				else if(!st.contains(candidate)) st.add(candidate);
			}
			// x - 1, y - 1
			if(cell.getGridY() > 0) {
				candidate = board.getCell(cell.getGridX() - 1, cell.getGridY() - 1);
				if(candidate.getType() == TileType.BOMB && !st.contains(candidate))
					st = collectBombChain(candidate, st);
				else if(!st.contains(candidate)) st.add(candidate);
			}
		}
		if(cell.getGridY() < board.getSizeY() - 1) {
			Cell candidate = board.getCell(cell.getGridX(), cell.getGridY() + 1);
			if(candidate.getType() == TileType.BOMB && !st.contains(candidate))
				st = collectBombChain(candidate, st);
			else if(!st.contains(candidate)) st.add(candidate);
		}
		if(cell.getGridY() > 0) {
			Cell candidate = board.getCell(cell.getGridX(), cell.getGridY() - 1);
			if(candidate.getType() == TileType.BOMB && !st.contains(candidate))
				st = collectBombChain(candidate, st);
			else if(!st.contains(candidate)) st.add(candidate);
		}
		return st;
	}

	/**
	 * Flood-fills from cell through its four orthogonal neighbours, adding cells of the given tile
	 * or ROCK and recursing from each, so a rock links the groups on both its sides. Bombs and
	 * BONUS_3 never join, even when tile is one of them. Only the top-level call adds the starting
	 * cell.
	 */
	private ArrayList collectSameType(Cell cell, ArrayList st, TileType tile) {
		if (st == null) {
			st = new ArrayList();
			st.add(cell);
		}
		Cell current = null;
		if(cell.getGridY() > 0) 
			current = board.getCell(cell.getGridX(), cell.getGridY() - 1);
		if (current != null && (current.getType() == tile || current.getType() == TileType.ROCK))
			if (!st.contains(current))
				if (current.getType() != TileType.BOMB && current.getType() != TileType.BONUS_3) {
					st.add(current);
					st = collectSameType(current, st, tile);
				}

		current = null;
		if(cell.getGridY() < board.getSizeY() - 1) 
			current = board.getCell(cell.getGridX(), cell.getGridY() + 1);
		if (current != null && (current.getType() == tile || current.getType() == TileType.ROCK))
			if (!st.contains(current))
				if (current.getType() != TileType.BOMB && current.getType() != TileType.BONUS_3) {
					st.add(current);
					st = collectSameType(current, st, tile);
				}

		current = null;
		if(cell.getGridX() < board.getSizeX() - 1) 
			current = board.getCell(cell.getGridX() + 1, cell.getGridY());
		if (current != null && (current.getType() == tile || current.getType() == TileType.ROCK))
			if (!st.contains(current))
				if (current.getType() != TileType.BOMB && current.getType() != TileType.BONUS_3) {
					st.add(current);
					st = collectSameType(current, st, tile);
				}

		current = null;
		if(cell.getGridX() > 0) 
			current = board.getCell(cell.getGridX() - 1, cell.getGridY());
		if (current != null && (current.getType() == tile || current.getType() == TileType.ROCK))
			if (!st.contains(current))
				if (current.getType() != TileType.BOMB && current.getType() != TileType.BONUS_3) {
					st.add(current);
					st = collectSameType(current, st, tile);
				}

		// Each call returns a new list built from a HashSet, so each recursive result must be
		// reassigned to st, and the result is not in scan order.
		Set set = new HashSet(st);
		st =new ArrayList(set);
		return st;
	}
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

}
