package com.example.info;

import java.util.List;

/**
 * The all-routes reply (Require_AllRouteData): the time stamp of the server's route data and the
 * routes. Field names match the JSON keys.
 */
public class AllRouteDataInfo {
	/**
	 * The time stamp stays text as sent. Renaming a field breaks the JSON mapping.
	 */
	private String TimeStamp;
	private List<AllRouteInfo> RouteList;

	public String getTimeStamp() {
		return TimeStamp;
	}

	public List<AllRouteInfo> getRouteList() {
		return RouteList;
	}
}
