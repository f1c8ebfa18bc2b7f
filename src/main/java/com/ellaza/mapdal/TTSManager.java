package com.ellaza.mapdal;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

/**
 * Manager of TTS, in charge of TTS output.
 */
public final class TTSManager {
	private static final String TAG = "[TTSManger]";
	
	private static final int TTS_SUCCESS = 0;
	
	private static TTSPlayerListener mPlayerListener = null;
	private static TTSPlayerListener mAttemptPlayerListener = null;
	private static TTSRoleDescription mTtsRoleDescription = null;

	private static boolean mInited = false;
	
	private static Handler mHandler = null;
	
	private static long mDelayedDurationBeforePlayTTS = 0;
	private static long mDelayedDurationAfterPlayTTS = 0;

	private static TTSTextChangeListener mTextChangeListener = null;

	public interface TTSTextChangeListener {
		void onTTSTextChange(String text);
	}
	
	public interface TTSPlayerListener {
		/**
		 * The text to play while the listener has been set and will be blocked
		 * until the job is finished.
		 *
		 * @param text The text to play.
		 */
		void onPlayTTSText(String text);
	}

	public class ErrorType {
		public static final int none = 0;

		public static final int fileError = 1;
		public static final int isPlaying = 2;
		public static final int initError = 3;
		public static final int otherError = 4;
	}

	/**
	 * Set output volume of TTS voice.
	 *
	 * @param volume volume
	 * @hide Obsolete interface
	 */
	public static void setVolume(int volume) {
		TTSPlayer.setStreamVolume(volume);
	}

	/**
	 * Get output volume of TTS voice.
	 *
	 * @return volume
	 * @hide Obsolete interface
	 */
	public static int getVolume() {
		return TTSPlayer.getStreamVolume();
	}

	/**
	 * Set output volume of current stream for the current TTS voice.
	 *
	 * @param volume Local level ( between 0 and {@link AudioManager#getStreamMaxVolume(int)})
	 * @see android.media.AudioManager#getStreamVolume(int)
	 * @see android.media.AudioManager#getStreamMaxVolume(int)
	 * @see #getStreamVolume()
	 */
	public static void setStreamVolume(int volume) {
		TTSPlayer.setStreamVolume(volume);
	}

	/**
	 * Get output volume of current stream for the current TTS voice.
	 *
	 * @return The volume for the current stream.
	 * @see android.media.AudioManager#getStreamVolume(int)
	 * @see android.media.AudioManager#getStreamMaxVolume(int)
	 * @see #setStreamVolume(int)
	 */
	public static int getStreamVolume() {
		return TTSPlayer.getStreamVolume();
	}

	/**
	 * Sets the player's volume. The actual sound volume has four kinds: <br>
	 * The voice's sound, The background sound, Navigation reminding sound, The
	 * realtime query result sound. So the real sound volume of playing a voice is
	 * (The current voice volume setting stands for a systemic sound volume)*(The
	 * sound volume of the specific sound kind). <br>
	 * Parameter value's range from 0 to 1, only takes effect on media audio. If
	 * the parameter's value is less than 0, set to 0; or more than 1, reset to 1.
	 * <br>
	 * The different volumes refer to the left speaker volume and right speaker
	 * volume. For the mode of single-channel, both speakers has the same volume.
	 * 
	 * @param leftVolume
	 *            Left-speaker volume
	 * @param rightVolume
	 *            Right-speaker volume
	 */
	public static void setPlayerVolume(float leftVolume, float rightVolume) {
		TTSPlayer.setPlayerVolume(leftVolume, rightVolume);
	}

	/**
	 * Gets the player's volume. The actual sound volume has four kinds: <br>
	 * The voice's sound, The background sound, Navigation reminding sound, The
	 * realtime query result sound. So the real sound volume of playing a voice is
	 * (The current voice volume setting stands for a systemic sound volume)*(The
	 * sound volume of the specific sound kind). <br>
	 * Parameter value's range from 0 to 1, only takes effect on media audio. <br>
	 * The different volumes refer to the left speaker volume and right speaker
	 * volume. For the mode of single-channel, both speakers has the same volume.
	 * 
	 * @param volume
	 *            A float array whose length is 2. The first volume of array
	 *            stands for the left-speaker volume, the second one stands for the
	 *            right-speaker volume.
	 */
	public static void getPlayerVolume(float[] volume) {
		TTSPlayer.getPlayerVolume(volume);
	}
	
	protected static void init(AudioManager audioManager, int streamType) {
		if (!mInited) {
			TTSPlayer.init(audioManager, streamType);
			mHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// Runs on the thread that created the handler; it installs any pending
					// listener before nativeCallback.
					if (mAttemptPlayerListener != null) {
						mPlayerListener = mAttemptPlayerListener;
						mAttemptPlayerListener = null;
					}
					nativeCallback();
				}
			};

			// Default role shown before any setRole; resetRole rebuilds the same value.
			mTtsRoleDescription = new TTSRoleDescription(1, "默认", null, 0);

			nativeInit(mInternalEventHandler);

			mInited = true;
		}
	}
	
	/**
	 * Set listener.
	 *
	 * @param listener
	 *            a listener implements TTSPlayerListener
	 */
	public static void setListener(TTSPlayerListener listener) {
		NativeEnv.enforceMainThread();
		// While a play is still running, the new listener is held in mAttemptPlayerListener and
		// swapped in by the main-thread handler, so the current play keeps its listener.
		if(TTSPlayer.isTTSPlayingCompeleted()){
			mPlayerListener = listener;
		}else{
			mAttemptPlayerListener = listener;
		}
	}

	public static void setTTSTextChangeListener(TTSTextChangeListener listener) {
		if (mInited) {
			mTextChangeListener = listener;
		}
	}

	private static void sendMessageToMainThread(){
		if (mInited) {
			if (mHandler != null)
				mHandler.sendEmptyMessage(0);
		}
	}
	
	private static void notifyAudioThread(boolean forceStop) {
		if (mInited) {
			// The built-in player is signalled only when no external listener handles playback.
			if (mPlayerListener == null) {
				TTSPlayer.notifyAudioThread(forceStop);
			}
		}
	}

	/**
	 * Uninit TTS engine.
	 */
	protected static void cleanup() {
		if (mInited) {
			mInited = false;
			nativeCleanup();
	 		TTSPlayer.cleanup();
		}
	}

	/**
	 * Enumerate TTS roles.
	 *
	 * @return the valid TTS roles array which defined by the member in c++
	 */
	public static TTSRoleDescription[] enumTTSRoles() {
		// Returns an empty array before init, never null.
		return mInited ? nativeEnumTTSRoles() : new TTSRoleDescription[0];
	}

	/**
	 * Get the current TTS role.
	 *
	 * @return {@link TTSRoleDescription} object
	 */
	public static TTSRoleDescription getRole() {
		return mInited ? mTtsRoleDescription : null;
	}

	/**
	 * Set the current TTS role.
	 *
	 * @param role The role you want to choose
	 */
	public static void setRole(TTSRoleDescription role) {
		if (mInited) {
			nativeSetTTSRoleByFileName(role.getFileName());
			// This lock is on the object being replaced, so two callers can hold locks on
			// different objects at the same time.
			synchronized (mTtsRoleDescription) {
				mTtsRoleDescription = role;
			}
		}
	}

	/**
	 * Reset the current TTS role to the defaults.
	 */
	public static void resetRole() {
		if (mInited) {
			nativeSetTTSRoleByFileName(null);
			synchronized (mTtsRoleDescription) {
				mTtsRoleDescription = new TTSRoleDescription(1, "默认", null, 0);
			}
		}
	}

	/**
	 * Check whether TTS has been force stopped or not
	 *
	 * @return true - force stopped, false - not force stopped
	 */
	public static boolean isForceStop() {
		return mInited ? nativeIsForceStop() : false;
	}

	private static native void nativePlayTTSText(String text);

	private static native void nativeInit(InternalEventHandler listener);
	
	private static native void nativeSetInternalListener(InternalEventHandler listener);
	
	private static native void nativeCallback();

	private static native TTSRoleDescription[] nativeEnumTTSRoles();

	private static native boolean nativeIsForceStop();

	private static native void nativeCleanup();

	private static native void nativeSetTTSRoleByFileName(String soundPath);
	
	private static interface InternalEventHandler {
		/**
		 * Play the given TTS text.
		 * 
		 * @param playText The text to play
		 */
		void onPlayTTSText(String playText);

		/**
		 * try the play the voice from file
		 * 
		 * @param filePath Voice path
		 */
		void onPlaySound(String filePath);

		/**
		 * try the play the voice from file
		 * 
		 * @param filePath Voice path
		 */
		int onPlaySoundInBackground(String filePath);

		void onForceStop();
	}
	
	private static InternalEventHandler mInternalEventHandler = new InternalEventHandler() {

		public void onPlaySound(String filePath) {
			if (!isForceStop()) {
				TTSPlayer.playSound(filePath);
			}
		}

		// Called from native code; the optional sleeps before and after block that calling thread.
		public void onPlayTTSText(final String ttsText) {
			if (mDelayedDurationBeforePlayTTS > 0) {
				try {
					Thread.sleep(mDelayedDurationBeforePlayTTS);
				} catch (InterruptedException e) {
				}
			}
			// Both the text listener and playback are skipped when force-stopped, but the delay
			// before has already been waited.
			if (!isForceStop()) {
				if (mTextChangeListener != null) {
					mTextChangeListener.onTTSTextChange(ttsText);
				}
				
				if (mPlayerListener != null) {
					mPlayerListener.onPlayTTSText(ttsText);
				} else {
					TTSPlayer.playTTSText(ttsText);
				}
				if (mDelayedDurationAfterPlayTTS > 0) {
					try {
						Thread.sleep(mDelayedDurationAfterPlayTTS);
					} catch (InterruptedException e) {
					}
				}
			}
		}

		public int onPlaySoundInBackground(String filePath) {
			// A force-stopped request reports TTS_SUCCESS without playing anything.
			return isForceStop() ? TTS_SUCCESS : TTSPlayer.playSoundInBackground(filePath);
		}

		public void onForceStop() {
			TTSPlayer.forceStop();
		}
	};

	/**
	 * Set the required audio focus duration hint for voice prompts.
	 *
	 * @param durationHint use a duration hint to influence how other audio sources should
	 * duck; see the AUDIOFOCUS_* values in {@link android.media.AudioManager}
	 * @see #enableRequestAudioFocus(boolean)
	 * @see android.media.AudioManager
	 * @see android.media.AudioManager#AUDIOFOCUS_GAIN
	 * @see android.media.AudioManager#AUDIOFOCUS_GAIN_TRANSIENT
	 * @see android.media.AudioManager#AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
	 */
	public static void setDurationHint(int durationHint) {
		if (mInited) {
			TTSPlayer.setDurationHint(durationHint);
		}
	}

	/**
	 * Set the listener notified upon audio focus change events generated for
	 * the audio output stream type used by the audio service to play voice prompts.
	 *
	 * @param listener an {@link android.media.AudioManager.OnAudioFocusChangeListener}
	 * to listen to audio focus change events
	 * @see android.media.AudioManager#requestAudioFocus(android.media.AudioManager.OnAudioFocusChangeListener,
	 * int, int)
	 */
	public static void setOnAudioFocusListener(AudioManager.OnAudioFocusChangeListener listener) {
		if (mInited) {
			TTSPlayer.setOnAudioFocusListener(listener);
		}
	}

	/**
	 * Enable or disable request for audio focus.
	 *
	 * @param enable If true,request audio focus its own to play some sounds.
	 */
	public static void enableRequestAudioFocus(boolean enable) {
		if (mInited) {
			TTSPlayer.enableRequestAudioFocus(enable);
		}
	}

	/**
	 * Sets the delayed duration before playing TTS.
	 * 
	 * @param duration
	 * @hide
	 */
	public static void setDelayedDurationBeforePlayTTS(long duration) {
		// Not guarded by mInited, so it can be set before init; zero or a negative value turns the
		// delay off.
		TTSManager.mDelayedDurationBeforePlayTTS = duration;
	}

	/**
	 * Sets the delayed duration after the end of playing TTS.
	 * 
	 * @param duration
	 * @hide
	 */
	public static void setDelayedDurationAfterPlayTTS(long duration) {
		TTSManager.mDelayedDurationAfterPlayTTS = duration;
	}
}
