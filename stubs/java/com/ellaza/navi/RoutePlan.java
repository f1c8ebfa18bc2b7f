// Stand-in for the navigation engine's RoutePlan (a native route-plan handle): keeps the handle only (0 here: only the engine makes them).
package com.ellaza.navi;

public class RoutePlan {
	private long mRoutePlan;

	public long getRoutePlan() {
		return mRoutePlan;
	}
}
