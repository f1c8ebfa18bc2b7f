// Stand-in for Baidu's speech SDK recording thread: the app never starts one, it only calls exit().
package com.baidu.android.voice;

public class AudioRecordThread extends Thread {

	public void exit() {
		interrupt();
	}
}
