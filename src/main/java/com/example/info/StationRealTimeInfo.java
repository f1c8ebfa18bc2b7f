package com.example.info;

import java.util.List;

/**
 * Real-time arrivals of one route at one station (Query_ByStationID). Field names match the JSON
 * keys; the list is null or empty when the day's service has ended.
 */
public class StationRealTimeInfo {
	/**
	 * RouteID and StationID together say which route and stop these arrivals belong to.
	 */
	private int RouteID;
	private String RouteName;
	private String StationID;
	private String StationName;
	private String EndStaInfo;//方向
	/**
	 * The same two shift lines as SegmentInfo.
	 */
	private String FirtLastShiftInfo;
	private String FirtLastShiftInfo2;
	/**
	 * Test for both null and empty before showing arrivals; each means service has ended.
	 */
	private List<RealtimeInfo> RealtimeInfoList;
	public int getRouteID() {
		return RouteID;
	}
	public String getRouteName() {
		return RouteName;
	}
	public String getStationID() {
		return StationID;
	}
	public String getStationName() {
		return StationName;
	}
	public String getEndStaInfo() {
		return EndStaInfo;
	}
	public String getFirtLastShiftInfo() {
		return FirtLastShiftInfo;
	}
	public String getFirtLastShiftInfo2() {
		return FirtLastShiftInfo2;
	}
	public List<RealtimeInfo> getRealtimeInfoList() {
		return RealtimeInfoList;
	}
}
