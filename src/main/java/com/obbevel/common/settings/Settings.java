/*
 * Wraps a private SharedPreferences file named by the caller. It holds one-time flags for the rock
 * and bomb explanations and the best score, and it checks whether the full version is installed.
 */
package com.obbevel.common.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.obbevel.common.ObbevelActivity;

/**
 * The game's saved settings, and the check for the full version.
 */
public class Settings {
	private static final String ROCK_SHOWN = "rockShown";
	private static final String BOMB_SHOWN = "bombShown";
	private static final String BEST_SCORE = "bestScore";

	private final ObbevelActivity activity;
	private final SharedPreferences preferences;

	public Settings(ObbevelActivity activity, String name) {
		this.activity = activity;
		preferences = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public ObbevelActivity getActivity() {
		return activity;
	}

	public boolean isRockShown() {
		return preferences.getBoolean(ROCK_SHOWN, false);
	}

	/**
	 * The flags are only ever set to true here. commit writes at once, so the value is kept even
	 * if the app stops right afterwards.
	 */
	public void setRockShown() {
		preferences.edit().putBoolean(ROCK_SHOWN, true).commit();
	}

	public boolean isBombShown() {
		return preferences.getBoolean(BOMB_SHOWN, false);
	}

	public void setBombShown() {
		preferences.edit().putBoolean(BOMB_SHOWN, true).commit();
	}

	public int getBestScore() {
		// Returns 0 until a best score has been saved.
		return preferences.getInt(BEST_SCORE, 0);
	}

	public void setBestScore(int score) {
		preferences.edit().putInt(BEST_SCORE, score).commit();
	}

	/** True only when the full version's package is installed. */
	public boolean isFullVersion() {
		try {
			// Only the lookup's success matters; the returned package info is not used.
			activity.getPackageManager().getPackageInfo(activity.getFullVersionPackage(), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
