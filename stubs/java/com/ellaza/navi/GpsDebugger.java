// Stand-in for the navigation engine's GpsDebugger (replays recorded GPS tracks natively): there is no
// replay engine, so nothing loads, it holds no frames, and the player controls do nothing.
package com.ellaza.navi;

public class GpsDebugger {
	public boolean load(String filePath) {
		return false;
	}

	public int getFrameNumber() {
		return 0;
	}

	public void setFrameByIndex(int index) {
	}

	public void play() {
	}

	public void pause() {
	}

	public void stop() {
	}

	public void setSpeed(int speed) {
	}
}
