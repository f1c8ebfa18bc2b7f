// Stand-in for Baidu's speech dialog listener: gets the result Bundle, key "results_recognition" (ArrayList<String>).
package com.baidu.voicerecognition.android.ui;

import android.os.Bundle;

public interface DialogRecognitionListener {

	void onResults(Bundle results);
}
