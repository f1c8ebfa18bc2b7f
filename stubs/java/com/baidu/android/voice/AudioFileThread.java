// Stand-in for Baidu's speech SDK audio-file thread: the app never starts one, it only calls exit().
package com.baidu.android.voice;

public class AudioFileThread extends Thread {

	public void exit() {
		interrupt();
	}
}
