package com.example.info;

import java.util.List;

/**
 * One route with its directions (Require_RouteStatData). Field names match the JSON keys.
 */
public class RouteStationInfo {
	private int RouteID;
	private String RouteName;
	private List<SegmentInfo> SegmentList;//方向，[0]第一个方向，[1]第二个方向
	public int getRouteID() {
		return RouteID;
	}
	public String getRouteName() {
		return RouteName;
	}
	/**
	 * Index 0 is the first direction and 1 the second; check the size before reading [1].
	 */
	public List<SegmentInfo> getSegmentList() {
		return SegmentList;
	}
}
