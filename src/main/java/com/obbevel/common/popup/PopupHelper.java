/*
 * Shows the game-over dialog for the settings' activity and keeps the saved best score up to date.
 */
package com.obbevel.common.popup;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obbevel.common.GameState;
import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.R;
import com.obbevel.common.settings.Settings;
import com.obbevel.common.sound.SoundEvent;
import com.obbevel.common.sound.SoundPlayer;

public class PopupHelper {
	private final Settings settings;

	public PopupHelper(Settings settings) {
		this.settings = settings;
	}

	/**
	 * Shows the level, the score and the best score, which it keeps in the settings. The dialog
	 * cannot be cancelled; its button starts a new game.
	 */
	public void showGameOver(GameState gameState, String level) {
		final ObbevelActivity activity = settings.getActivity();
		// The best score is saved before the message is built, so a new record shows as both the
		// score and the best score.
		if (gameState.getScore() > settings.getBestScore()) settings.setBestScore(gameState.getScore());
		SoundPlayer.getInstance().play(SoundEvent.GAME_OVER.ordinal());
		// level arrives as a ready-made string, so the caller decides how it reads. The dialog
		// cannot be cancelled, which leaves its button as the only way out; the button starts a
		// new game with an ad.
		new AlertDialog.Builder(activity)
			.setTitle(R.string.game_over)
			.setMessage(activity.getString(R.string.game_over_text, level, gameState.getScore(), settings.getBestScore()))
			.setCancelable(false)
			.setPositiveButton(R.string.new_game, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					activity.startNewGame(true);
				}
			})
			.show();
	}
}
