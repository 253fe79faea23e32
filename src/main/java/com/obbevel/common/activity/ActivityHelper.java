/*
 * Makes the activity's volume keys control the music stream, which SoundPlayer also plays on.
 */
package com.obbevel.common.activity;

import android.app.Activity;
import android.media.AudioManager;

public class ActivityHelper {
	/** The volume keys set the music stream, which the game plays on. */
	public static void init(Activity activity, String name) {
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
}
