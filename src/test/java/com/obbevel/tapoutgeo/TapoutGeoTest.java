/*
 * Robolectric tests that start the full game activity and drive it through its views. They tap
 * grid items, idle the main looper so pending work runs, click dialog buttons, and read the
 * shadows of dialogs, the sound pool and the media players. Most tests lay a checker pattern of
 * BALL_0 and BALL_1 with no group, then set a few cells to build one case. The expected scores
 * follow n * (n - 1) / 2 for n taken cells, and the level text shows the 0-based level plus one.
 */
package com.obbevel.tapoutgeo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.adnetwork.AdNetwork;
import com.obbevel.common.board.Cell;
import com.obbevel.common.board.TileType;
import com.obbevel.common.geo.quiz.AnswerOptions;
import com.obbevel.common.geo.quiz.CapitalData;
import com.obbevel.common.sound.MusicPlayer;
import com.obbevel.common.sound.SoundPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TapoutGeoTest {
	/**
	 * Every MediaPlayer made during a test, in creation order, collected by the shadow's create
	 * listener.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private ActivityController<TapoutGeo> controller;
	private TapoutGeo game;

	@Before
	public void setUp() {
		// The MusicPlayer singleton outlives each test. Stopping it drops any player left from an
		// earlier test, so the new activity's resume makes one that the listener records.
		MusicPlayer.getInstance().stop();
		// Every data source reports a 1000 ms length and no preparation delay, so the shadow
		// players can be created and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// setup runs create, start and resume, so the board and the music exist before each test
		// body runs.
		controller = Robolectric.buildActivity(TapoutGeo.class).setup();
		game = controller.get();
	}

	private Cell cell(int x, int y) {
		return game.board.getCell(x, y);
	}

	/** A board with no group: BALL_0 and BALL_1 as on a chess board. */
	private void checker() {
		// (x + y) even gives BALL_0, so no two neighbours ever share a type.
		for (int x = 0; x < 10; x++)
			for (int y = 0; y < 8; y++) cell(x, y).setType((x + y) % 2 == 0 ? TileType.BALL_0 : TileType.BALL_1);
	}

	private void set(TileType type, int... xy) {
		for (int i = 0; i < xy.length; i += 2) cell(xy[i], xy[i + 1]).setType(type);
	}

	/**
	 * Positions are row * 8 + column, matching the adapter's row order. The same number serves as
	 * the item id.
	 */
	private void tap(int x, int y) {
		((GridView)game.boardLayout.getChildAt(1)).performItemClick(cell(x, y), x * 8 + y, x * 8 + y);
	}

	private static void idle() {
		// Runs main-looper work due within the next 200 ms, which the removal tests need before
		// checking the refilled board.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private TableRow header() {
		// The header row sits three levels down in the board layout's first child. Its children
		// are the score text, the progress bar and the level text.
		return (TableRow)((ViewGroup)((ViewGroup)game.boardLayout.getChildAt(0)).getChildAt(0)).getChildAt(0);
	}

	private String headerText(int i) {
		return ((TextView)header().getChildAt(i)).getText().toString();
	}

	private int count(TileType type) {
		int n = 0;
		for (int x = 0; x < 10; x++)
			for (int y = 0; y < 8; y++) if (cell(x, y).getType() == type) n++;
		return n;
	}

	/** Size of the same-coloured group around (x, y), found afresh for the check. */
	private int group(boolean[][] seen, int x, int y, TileType type) {
		// seen makes each position count once while the search spreads to the four neighbours. A
		// position that is off the board, already seen or of another type counts 0.
		if (x < 0 || y < 0 || x > 9 || y > 7 || seen[x][y] || cell(x, y).getType() != type) return 0;
		seen[x][y] = true;
		return 1 + group(seen, x + 1, y, type) + group(seen, x - 1, y, type) + group(seen, x, y + 1, type) + group(seen, x, y - 1, type);
	}

	private static boolean played(int resId) throws Exception {
		// Reads the singleton's private pool by reflection, then asks its shadow whether a
		// resource was played.
		Field pool = SoundPlayer.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool)pool.get(SoundPlayer.getInstance())).wasResourcePlayed(resId);
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message() {
		return shadowOf(latest()).getMessage().toString();
	}

	private MediaPlayer music() {
		// The last player made is the one the current music uses.
		return players.get(players.size() - 1);
	}

	private Set<TileType> draw() {
		Set<TileType> types = new HashSet<TileType>();
		// 500 draws make it very likely that every type the level allows turns up at least once.
		for (int i = 0; i < 500; i++) types.add(game.nextTileType());
		return types;
	}

	private void levelUp(int levels) {
		// Raises the level directly, without playing through it.
		for (int i = 0; i < levels; i++) game.gameState.nextLevel();
	}

	private static long explanations() {
		// Counts the explanation dialogs shown so far, picked out by title.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& "New tile".equals(String.valueOf(shadowOf((AlertDialog)d).getTitle()))).count();
	}

	@Test
	public void startShowsSplashHeaderBoardBannerSoundAndMusic() throws Exception {
		ViewGroup splash = game.findViewById(R.id.l2);
		assertNotNull(((ImageView)splash.getChildAt(0)).getDrawable());
		// The clock has passed 2000 ms during setup, and the splash is then checked as gone.
		assertTrue(SystemClock.uptimeMillis() >= 2000);
		assertEquals(View.GONE, splash.getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.l3).getVisibility());
		assertEquals("0", headerText(0));
		assertEquals(0, ((ProgressBar)header().getChildAt(1)).getProgress());
		assertEquals("Level 1", headerText(2));
		assertEquals(Color.YELLOW, ((TextView)header().getChildAt(2)).getCurrentTextColor());
		assertEquals(8, ((GridView)game.boardLayout.getChildAt(1)).getNumColumns());
		assertEquals(80, ((GridView)game.boardLayout.getChildAt(1)).getAdapter().getCount());
		for (int x = 0; x < 10; x++)
			for (int y = 0; y < 8; y++) {
				Cell cell = cell(x, y);
				// A new game draws only the first three ball types.
				assertTrue(cell.getType().ordinal() - TileType.BALL_0.ordinal() < 3 && !cell.isSpecial());
				assertTrue(cell.getDrawable().getIntrinsicWidth() > 0);
				// A cell is highlighted, that is drawn as a LayerDrawable, exactly when its group
				// has fewer than three cells.
				assertEquals(group(new boolean[10][8], x, y, cell.getType()) < 3, cell.getDrawable() instanceof LayerDrawable);
			}
		// One child: the banner.
		assertEquals(1, ((ViewGroup)game.findViewById(R.id.adLayout)).getChildCount());
		assertTrue(played(R.raw.tapout_start));
		assertTrue(music().isPlaying());
	}

	@Test
	public void takingAGroupScoresFallsAndRefills() {
		checker();
		set(TileType.BALL_2, 5, 2, 5, 3, 5, 4, 6, 3);
		// The group is four BALL_2 cells, so the score is 0 + 1 + 2 + 3 = 6.
		tap(5, 3);
		assertEquals(6, game.gameState.getScore());
		assertEquals("6", headerText(0));
		ViewGroup content = game.findViewById(android.R.id.content);
		assertEquals("+6", ((TextView)content.getChildAt(content.getChildCount() - 1)).getText().toString());
		idle();
		// Column 3 lost rows 5 and 6, so row 4's BALL_1 falls to row 6 and row 3's BALL_0 to row
		// 5. Row 5 of column 2 takes row 4's BALL_0, and row 7 did not move.
		assertEquals(TileType.BALL_1, cell(6, 3).getType());
		assertEquals(TileType.BALL_0, cell(5, 3).getType());
		assertEquals(TileType.BALL_0, cell(5, 2).getType());
		assertEquals(TileType.BALL_0, cell(7, 3).getType());
		// Four removed cells show as 4 * 100 / 70, which integer division makes 5.
		assertEquals(4 * 100 / 70, ((ProgressBar)header().getChildAt(1)).getProgress());
		assertFalse(game.gameState.isBusy());
	}

	@Test
	public void aGroupOfTwoStaysAndTheNextTapWorks() {
		checker();
		set(TileType.BALL_2, 0, 0, 0, 1);
		tap(0, 0);
		idle();
		// Two cells are not a group, so nothing is scored or removed, and the game is not left
		// busy.
		assertEquals(0, game.gameState.getScore());
		assertEquals(TileType.BALL_2, cell(0, 0).getType());
		set(TileType.BALL_2, 0, 2);
		tap(0, 1);
		// With a third cell the group is taken: 0 + 1 + 2 = 3.
		assertEquals(3, game.gameState.getScore());
	}

	@Test
	public void aFullBarBringsTheNextLevelTheBonusMoreColoursAndAnAd() {
		// Level index 4 with progress 67. The three-cell group below brings it to 70, which
		// completes the level.
		levelUp(4);
		game.gameState.addProgress(67);
		int ads = AdNetwork.interstitialRequests;
		checker();
		set(TileType.BALL_2, 9, 0, 9, 1, 9, 2);
		tap(9, 1);
		idle();
		assertEquals("Level 6", headerText(2));
		assertEquals(0, ((ProgressBar)header().getChildAt(1)).getProgress());
		// Completing the level also places exactly one geo bonus and requests one interstitial.
		assertEquals(1, count(TileType.BONUS_3));
		assertEquals(ads + 1, AdNetwork.interstitialRequests);
		// At level index 5, BALL_4 can be drawn but BALL_5 cannot yet.
		Set<TileType> types = draw();
		assertTrue(types.contains(TileType.BALL_4));
		assertFalse(types.contains(TileType.BALL_5));
	}

	@Test
	public void noMoveLeftEndsTheGameAndItsButtonStartsANewOne() throws Exception {
		levelUp(2);
		game.gameState.addScore(5);
		checker();
		game.checkMatches();
		AlertDialog over = latest();
		// Level index 2 shows as Level 3, and the score of 5 becomes the best score.
		assertEquals("Level 3\nScore: 5\nBest score: 5", message());
		assertFalse(shadowOf(over).isCancelable());
		assertTrue(played(R.raw.gameover));
		// Game over leaves the music player released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music()).getState());
		over.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, game.gameState.getScore());
		assertEquals("Level 1", headerText(2));
		assertEquals("0", headerText(0));
		// The new game starts from zero, and the music plays again.
		assertTrue(music().isPlaying());
	}

	@Test
	public void rocksAndBombsComeFromTheirLevelsAndAreExplainedOnce() {
		levelUp(6);
		Set<TileType> types = draw();
		// At level indexes 6, 10 and 11 the draws hold no rock or bomb, then rocks only, then
		// bombs too.
		assertFalse(types.contains(TileType.ROCK) || types.contains(TileType.BOMB));
		levelUp(4);
		types = draw();
		assertTrue(types.contains(TileType.ROCK) && !types.contains(TileType.BOMB));
		levelUp(1);
		assertTrue(draw().contains(TileType.BOMB));
		// Each new tile's explanation has been shown once.
		assertEquals(2, explanations());
		// A second activity shares the saved settings, so reaching the same levels shows no
		// explanation again.
		game = Robolectric.buildActivity(TapoutGeo.class).setup().get();
		levelUp(11);
		draw();
		assertEquals(2, explanations());
	}

	@Test
	public void aRockJoinsAGroupButCannotBeTakenAlone() {
		checker();
		set(TileType.BALL_2, 9, 0, 9, 2);
		set(TileType.ROCK, 9, 1, 0, 0);
		// A rock alone, between BALL_1 neighbours, gives nothing and leaves the game free.
		tap(0, 0);
		idle();
		assertEquals(0, game.gameState.getScore());
		assertEquals(TileType.ROCK, cell(0, 0).getType());
		assertFalse(game.gameState.isBusy());
		tap(9, 2);
		// The rock joins the two BALL_2 cells beside it into a group of three, worth 0 + 1 + 2.
		assertEquals(0 + 1 + 2, game.gameState.getScore());
	}

	@Test
	public void aBombBlowsItsNeighboursAndTheBombsNextToThem() throws Exception {
		checker();
		set(TileType.BOMB, 5, 3, 5, 4);
		tap(5, 3);
		assertEquals(66, game.gameState.getScore()); // rows 4 to 6 of columns 2 to 5: 0 + 1 + ... + 11
		assertTrue(played(R.raw.blow));
	}

	private int rightAnswer(AlertDialog quiz) {
		String title = shadowOf(quiz).getTitle().toString();
		for (String[] row : CapitalData.load(game)) {
			// The title names either a country, asking for its capital, or a capital, asking for
			// its country. The answer's index among the items is what a click needs, and -1 means
			// no row matched.
			if (title.equals(game.getString(R.string.capital_of, row[0])))
				return Arrays.asList(shadowOf(quiz).getItems()).indexOf(row[1]);
			if (title.equals(game.getString(R.string.is_the_capital, row[1])))
				return Arrays.asList(shadowOf(quiz).getItems()).indexOf(row[0]);
		}
		return -1;
	}

	@Test
	public void theGeoBonusQuizWinsAColourOrFails() {
		checker();
		set(TileType.BONUS_3, 9, 0);
		tap(9, 0);
		AlertDialog quiz = latest();
		// The quiz offers four answers.
		assertEquals(4, shadowOf(quiz).getItems().length);
		shadowOf(quiz).clickOnItem(rightAnswer(quiz));
		ViewGroup colours = (ViewGroup)((ViewGroup)((ViewGroup)shadowOf(latest()).getView()).getChildAt(0)).getChildAt(0);
		// A checker board holds only two colours, so two choices appear.
		assertEquals(2, colours.getChildCount());
		colours.getChildAt(0).performClick();
		idle();
		assertEquals(40 * 41 / 2, game.gameState.getScore()); // the bonus and the 40 balls of BALL_0
		assertEquals(0, count(TileType.BONUS_3));
		assertFalse(game.gameState.isBusy());

		set(TileType.BONUS_3, 9, 0);
		tap(9, 0);
		quiz = latest();
		// Any index but the right one fails the bonus.
		shadowOf(quiz).clickOnItem(rightAnswer(quiz) == 0 ? 1 : 0);
		assertEquals("Bonus failed", shadowOf(latest()).getTitle().toString());
		// Continue removes the bonus cell, so none is left afterwards.
		latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, count(TileType.BONUS_3));
		assertFalse(game.gameState.isBusy());
	}

	@Test
	public void answerOptionsHoldCountDistinctEntriesWithTheAnswer() {
		Context context = RuntimeEnvironment.getApplication();
		String[] question = CapitalData.load(context)[0];
		List capitals = AnswerOptions.capitals(question, 7, context);
		// Seven distinct capitals, with the answer among them. The set size shows there are no
		// duplicates.
		assertEquals(7, new HashSet(capitals).size());
		assertEquals(7, capitals.size());
		assertTrue(capitals.contains(question[1]));
		List countries = AnswerOptions.countries(question, 5, context);
		assertEquals(5, new HashSet(countries).size());
		assertEquals(5, countries.size());
		assertTrue(countries.contains(question[0]));
	}

	@Test
	public void theHelpMenuShowsHelpThatATapOutsideCloses() {
		Menu menu = new RoboMenu(game);
		game.onCreateOptionsMenu(menu);
		assertEquals("Help", menu.getItem(0).getTitle().toString());
		game.onOptionsItemSelected(menu.getItem(0));
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		assertEquals("Help", shadowOf(help).getTitle().toString());
		ArrayList<View> text = new ArrayList<View>();
		help.getWindow().getDecorView().findViewsWithText(text, "Tap a group", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, text.size());
		// A touch outside the dialog closes it.
		help.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -100, -100, 0));
		assertFalse(help.isShowing());
	}

	@Test
	public void soundsMusicAndVibrationFollowTheGame() throws Exception {
		assertTrue(played(R.raw.tapout_start));
		checker();
		set(TileType.BALL_2, 9, 0, 9, 1, 9, 2);
		tap(9, 1);
		assertTrue(played(R.raw.fall_down));
		// Taking a group also plays the fall sound and vibrates.
		assertTrue(shadowOf((Vibrator)game.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music()).getState());
		// Resuming makes exactly one new player, because pause released the old one.
		int made = players.size();
		controller.resume();
		assertEquals(made + 1, players.size());
		assertTrue(music().isPlaying());
	}

	@Test
	public void theFullVersionAddsAPlusToTheGameOverLevel() {
		checker();
		game.checkMatches();
		assertTrue(message().startsWith("Level 1\n"));
		PackageInfo full = new PackageInfo();
		// Installing the full version's package turns the level text into Level 1+.
		full.packageName = "com.obbevel.tapoutgeo.full";
		shadowOf(game.getPackageManager()).installPackage(full);
		game.checkMatches();
		assertTrue(message().startsWith("Level 1+\n"));
	}
}
