/*
 * The sounds a game can play. Their ordinals index SoundPlayer's sound ids.
 */
package com.obbevel.common.sound;

/** The sounds of a game; SoundPlayer.play takes the number of an event. */
public enum SoundEvent {
	START, FALL_DOWN, BLOW, GAME_OVER, NO_MOVES
}
