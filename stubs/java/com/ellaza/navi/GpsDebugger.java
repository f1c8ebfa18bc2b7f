// Stand-in for the navigation engine's GpsDebugger (replays recorded GPS tracks natively): there is no
// replay engine, so nothing loads and it holds no frames; it keeps the frame index and speed it is given.
package com.ellaza.navi;

public class GpsDebugger {
	private int mFrameIndex;
	private int mSpeed = 1;
	private boolean mPlaying;

	public GpsDebugger() {
	}

	public boolean load(String filePath) {
		return false;
	}

	public int getFrameNumber() {
		return 0;
	}

	public void setFrameByIndex(int index) {
		mFrameIndex = index;
	}

	public void play() {
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}

	public void stop() {
		mPlaying = false;
		mFrameIndex = 0;
	}

	public void setSpeed(int speed) {
		mSpeed = speed;
	}
}
