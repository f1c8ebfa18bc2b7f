// Stand-in for the map engine's TTSPlayer (native voice-prompt player): there is no speech engine, so
// playing does nothing and finishes at once; volumes are kept.
package com.ellaza.mapdal;

import android.media.AudioManager;

/**
 * Stream volume goes through the AudioManager passed to init while there is one, and is otherwise
 * only stored; player volumes are clamped to 0..1.
 */
public class TTSPlayer {
	private static AudioManager mAudioManager;
	private static int mStreamType = AudioManager.STREAM_MUSIC;
	private static int mStreamVolume;
	private static float mLeftVolume = 1.0f;
	private static float mRightVolume = 1.0f;

	public static void init(AudioManager audioManager, int streamType) {
		mAudioManager = audioManager;
		mStreamType = streamType;
	}

	public static void cleanup() {
		mAudioManager = null;
	}

	public static void setStreamVolume(int volume) {
		if (mAudioManager != null) {
			mAudioManager.setStreamVolume(mStreamType, volume, 0);
		}
		mStreamVolume = volume;
	}

	public static int getStreamVolume() {
		return mAudioManager != null ? mAudioManager.getStreamVolume(mStreamType) : mStreamVolume;
	}

	public static void setPlayerVolume(float leftVolume, float rightVolume) {
		mLeftVolume = Math.max(0f, Math.min(1f, leftVolume));
		mRightVolume = Math.max(0f, Math.min(1f, rightVolume));
	}

	public static void getPlayerVolume(float[] volume) {
		volume[0] = mLeftVolume;
		volume[1] = mRightVolume;
	}

	public static boolean isTTSPlayingCompeleted() {
		return true;
	}

	public static void notifyAudioThread(boolean forceStop) {
	}

	public static void playSound(String filePath) {
	}

	public static void playTTSText(String text) {
	}

	public static int playSoundInBackground(String filePath) {
		return 0;
	}

	public static void forceStop() {
	}

	public static void setDurationHint(int durationHint) {
	}

	public static void setOnAudioFocusListener(AudioManager.OnAudioFocusChangeListener listener) {
	}

	public static void enableRequestAudioFocus(boolean enable) {
	}
}
