// Stand-in for the map engine's DataCache (native tile cache): there is no cache, so destroying the
// old one does nothing.
package com.ellaza.mapdal;

public class DataCache {
	public static void destroyOldCache() {
	}
}
