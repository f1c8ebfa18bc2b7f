// Stand-in for the navigation engine's RouteBase (a native route handle): keeps the handle only (0 here: only the engine makes them).
package com.ellaza.navi;

public class RouteBase {
	private long mRouteBase;

	public long getRouteBase() {
		return mRouteBase;
	}
}
