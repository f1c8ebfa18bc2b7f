/*
 * Plain data holder for a route's real-time bus summary: an end flag kept as a string, the route
 * id, the running bus count and a list of RouteBusInfo entries, each with a getter and setter. The
 * capitalised field names are what a field-name-based mapper such as Gson would use as keys.
 */
package com.example.info;

import java.util.ArrayList;

public class AllRouteBusInfo {
	private String IsEnd;
	private int RouteID;
	private int RunBusNum;
	private ArrayList<RouteBusInfo> RStaRealTInfoList;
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
	public int getRunBusNum() {
		return RunBusNum;
	}
	public void setRunBusNum(int runBusNum) {
		RunBusNum = runBusNum;
	}
	public ArrayList<RouteBusInfo> getRStaRealTInfoList() {
		// Returns the stored list itself, so a caller's changes alter this object.
		return RStaRealTInfoList;
	}
	public void setRStaRealTInfoList(
			ArrayList<RouteBusInfo> rStaRealTInfoList) {
		RStaRealTInfoList = rStaRealTInfoList;
	}
	
}
