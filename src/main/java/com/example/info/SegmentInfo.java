package com.example.info;

import java.util.List;

/**
 * One direction of a route and its stations. Field names match the JSON keys; "Firt" is spelled as
 * the server sends it.
 */
public class SegmentInfo {
	private int SegmentID;
	private String SegmentName;//终点方向
	private String FirtLastShiftInfo;//首末班
	private String FirtLastShiftInfo2;//第二行首末班，可为null
	/**
	 * Price text without a unit; SystemUtil.getPriceText adds the label and handles null or empty.
	 */
	private String RoutePrice;//票价
	/**
	 * RouteBusInfo.RStanum counts positions in this list, starting from 0.
	 */
	private List<StationInfo> StationList;
	public int getSegmentID() {
		return SegmentID;
	}
	public String getSegmentName() {
		return SegmentName;
	}
	public String getFirtLastShiftInfo() {
		return FirtLastShiftInfo;
	}
	public String getFirtLastShiftInfo2() {
		return FirtLastShiftInfo2;
	}
	public String getRoutePrice() {
		return RoutePrice;
	}
	public List<StationInfo> getStationList() {
		return StationList;
	}
}
