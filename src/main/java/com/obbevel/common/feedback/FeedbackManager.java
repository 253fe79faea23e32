/*
 * Singleton that vibrates for 40 ms on trigger. init must run first, because it fetches the
 * Vibrator service that trigger uses.
 */
package com.obbevel.common.feedback;

import android.content.Context;
import android.os.Vibrator;

/** Brief vibration as feedback. */
public class FeedbackManager {
	private static final FeedbackManager instance = new FeedbackManager();
	private Vibrator vibrator;

	public static FeedbackManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void trigger() {
		vibrator.vibrate(40);
	}
}
