/*
 * Puts a yellow 28 sp text in the centre of the activity's content frame. It then animates the
 * text upward by a quarter of the anchor's height while fading it to transparent over one second,
 * and finally removes it. The anchor is used only for its height.
 */
package com.obbevel.common.effects;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FloatingText {
	/**
	 * Shows the text over the middle of the anchor; it floats up, fades out and is removed.
	 */
	public static void show(Activity activity, View anchor, String text, Typeface typeface) {
		final ViewGroup content = activity.findViewById(android.R.id.content);
		final TextView view = new TextView(activity);
		view.setText(text);
		view.setTypeface(typeface);
		view.setTextSize(28);
		view.setTextColor(Color.YELLOW);
		content.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		view.animate().translationY(-anchor.getHeight() / 4f).alpha(0f).setDuration(1000).withEndAction(new Runnable() {
			public void run() {
				// Removing the view at the end keeps finished labels from piling up in the content
				// frame.
				content.removeView(view);
			}
		});
	}
}
