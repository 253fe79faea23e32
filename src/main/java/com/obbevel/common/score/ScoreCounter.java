/*
 * Creates the yellow score TextView in a header row and updates its text.
 */
package com.obbevel.common.score;

import android.graphics.Color;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * The score shown in the header.
 */
public class ScoreCounter {
	private TextView scoreText;

	public void addTo(TableRow row, int score) {
		scoreText = new TextView(row.getContext());
		scoreText.setTextColor(Color.YELLOW);
		scoreText.setTextSize(18);
		setScore(score);
		row.addView(scoreText);
	}

	/**
	 * addTo must run first, because it creates scoreText.
	 */
	public void setScore(int score) {
		scoreText.setText(String.valueOf(score));
	}
}
