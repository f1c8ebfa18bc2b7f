// Stand-in for the map engine's WorldManager (native world/region data manager): keeps only its
// inited flag, which is all this app and PoiQuery ask of it.
package com.ellaza.mapdal;

public class WorldManager {
	private static final WorldManager mInstance = new WorldManager();
	private volatile boolean mInited = false;

	private WorldManager() {
	}

	public static WorldManager getInstance() {
		return mInstance;
	}

	public void init() {
		mInited = true;
	}

	public boolean isInited() {
		return mInited;
	}

	public void cleanup() {
		mInited = false;
	}
}
