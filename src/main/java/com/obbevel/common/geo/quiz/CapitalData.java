/*
 * Loads the country and capital table from a raw resource and caches it in a static field. Later
 * calls return the same array without reading the resource again.
 */
package com.obbevel.common.geo.quiz;

import android.content.Context;

import com.obbevel.common.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Countries and their capitals, read once from res/raw/capitals.txt ("country;capital" a line).
 */
public class CapitalData {
	private static String[][] data;

	public static String[][] load(Context context) {
		if (data != null) return data;
		List<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(R.raw.capitals), StandardCharsets.UTF_8))) {
			// Lines without a semicolon are skipped. The limit of 2 keeps any later semicolons
			// inside the second field.
			for (String line; (line = reader.readLine()) != null;)
				if (line.contains(";")) rows.add(line.split(";", 2));
		} catch (IOException e) {
			// A read failure becomes an unchecked exception, and data stays null, so the next call
			// tries again.
			throw new IllegalStateException(e);
		}
		data = rows.toArray(new String[0][]);
		return data;
	}
}
