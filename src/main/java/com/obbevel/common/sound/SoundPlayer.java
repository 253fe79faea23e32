/*
 * Singleton that loads one sound per SoundEvent into a SoundPool in init and plays them by event
 * ordinal, so init must come before play.
 */
package com.obbevel.common.sound;

import android.media.AudioManager;
import android.media.SoundPool;

import com.obbevel.common.ObbevelActivity;

/**
 * Plays the short sounds of the SoundEvents from one SoundPool.
 */
public class SoundPlayer {
	private static final SoundPlayer instance = new SoundPlayer();
	private SoundPool soundPool;
	private final int[] soundIds = new int[SoundEvent.values().length];

	public static SoundPlayer getInstance() {
		return instance;
	}

	public void init(ObbevelActivity activity) {
		soundPool = new SoundPool(SoundEvent.values().length, AudioManager.STREAM_MUSIC, 0);
		for (SoundEvent event : SoundEvent.values()) {
			int resource = activity.getSoundResource(event);
			// A resource of 0 means the game has no sound for the event. Its id stays 0, and play
			// skips it.
			soundIds[event.ordinal()] = resource == 0 ? 0 : soundPool.load(activity, resource, 1);
		}
	}

	/** Plays the sound of the event with ordinal n. */
	public void play(int n) {
		// Plays at full volume on both sides, priority 0, with no loop and at normal rate.
		if (soundIds[n] != 0) soundPool.play(soundIds[n], 1f, 1f, 0, 0, 1f);
	}
}
