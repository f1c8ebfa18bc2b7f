/*
 * Data holder for one route segment's map data: an end flag kept as a string, the route and
 * segment ids, the positions of buses within the segment and a list of connection strings for the
 * segment. The getters hand back the stored lists themselves, so callers share and can change
 * them.
 */
package com.example.info;

import java.util.ArrayList;
import java.util.List;

public class RouteMapBusInfo {
	/**
	 * Kept as a String rather than a boolean, so callers must compare its text.
	 */
	private String IsEnd;//是否终点
	private int RouteID; //路线ID
	private int SegmentID;//路段ID
	private List<BusPosInfo> BusPosList;//路段内公交的位置集合
	private ArrayList<String> StalineCon;//路段位置连接信息
	public String getIsEnd() {
		return IsEnd;
	}
	public void setIsEnd(String isEnd) {
		IsEnd = isEnd;
	}
	public int getRouteID() {
		return RouteID;
	}
	public void setRouteID(int routeID) {
		RouteID = routeID;
	}
	public int getSegmentID() {
		return SegmentID;
	}
	public void setSegmentID(int segmentID) {
		SegmentID = segmentID;
	}
	public List<BusPosInfo> getBusPosList() {
		return BusPosList;
	}
	public void setBusPosList(List<BusPosInfo> busPosList) {
		BusPosList = busPosList;
	}
	public ArrayList<String> getStalineCon() {
		return StalineCon;
	}
	public void setStalineCon(ArrayList<String> stalineCon) {
		StalineCon = stalineCon;
	}
	
	
	
}
