// Stand-in for the map engine's ReverseGeocoder (native reverse geocoding): it holds no native
// handles, so releasing them does nothing.
package com.ellaza.poiquery;

public class ReverseGeocoder {
	public static void cleanupAllInternalHandles() {
	}
}
