/*
 * Builds a shuffled list of answer choices from the capital table, where column 0 gives countries
 * and column 1 capitals. The right answer goes in first, so it is always present. Other distinct
 * values from the shuffled table are then added until count is reached.
 */
package com.obbevel.common.geo.quiz;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Answer options for a quiz question {country, capital}: exactly count distinct entries, the
 * right one among them, in random order.
 */
public class AnswerOptions {
	public static ArrayList capitals(String[] question, int count, Context context) {
		return options(question, 1, count, context);
	}

	public static ArrayList countries(String[] question, int count, Context context) {
		return options(question, 0, count, context);
	}

	private static ArrayList options(String[] question, int column, int count, Context context) {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		Collections.addAll(rows, CapitalData.load(context));
		Collections.shuffle(rows);
		ArrayList<String> options = new ArrayList<String>();
		options.add(question[column]);
		// If the table holds fewer distinct values than count, the list ends up shorter.
		for (int i = 0; i < rows.size() && options.size() < count; i++)
			if (!options.contains(rows.get(i)[column])) options.add(rows.get(i)[column]);
		Collections.shuffle(options);
		return options;
	}
}
