// Stand-in for Baidu's speech SDK client (com.baidu.voicerecognition.android): no device recognition here; speech
// input goes through BaiduASRDigitalDialog's text field. Only the members this app calls.
package com.baidu.voicerecognition.android;

import android.content.Context;

public class VoiceRecognitionClient {

	private static VoiceRecognitionClient instance;

	public interface VoiceClientStatusChangeListener {
		void onClientStatusChange(int status, Object obj);

		void onError(int errorType, int errorCode);

		void onNetworkStatusChange(int status, Object obj);
	}

	public static synchronized VoiceRecognitionClient getInstance(Context context) {
		if (instance == null) {
			instance = new VoiceRecognitionClient();
		}
		return instance;
	}

	public void setTokenApis(String apiKey, String secretKey) {
	}

	public void stopVoiceRecognition() {
	}

	/** No microphone is read, so the level is always 0. */
	public int getCurrentDBLevelMeter() {
		return 0;
	}
}
