/*
 * Singleton that loops one music resource. init stores the context and resource; start builds a
 * looping MediaPlayer when none exists and plays it; stop stops and releases it.
 */
package com.obbevel.common.sound;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Loops the background music. stop() releases the player; start() makes a new one when needed.
 */
public class MusicPlayer {
	private static final MusicPlayer instance = new MusicPlayer();
	private Context context;
	private int resId;
	private MediaPlayer player;

	public static MusicPlayer getInstance() {
		return instance;
	}

	public void init(Context context, int resId) {
		this.context = context;
		this.resId = resId;
	}

	public void start() {
		if (player == null) {
			// MediaPlayer.create returns null when the resource cannot be played.
			player = MediaPlayer.create(context, resId);
			// Without a player, start does nothing, and the next call tries again.
			if (player == null) return;
			player.setLooping(true);
		}
		player.start();
	}

	public void stop() {
		if (player == null) return;
		player.stop();
		player.release();
		// Clearing the field makes the next start build a fresh player.
		player = null;
	}
}
