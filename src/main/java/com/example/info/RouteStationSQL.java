/*
 * One mutable row type serves routes, stations and buses alike; which fields are filled depends on
 * the kind of row, and the rest stay null or zero.
 */
package com.example.info;

/**
 * A favourite or history row of routes, stations and buses. routeID is -1 for a bare station.
 */
public class RouteStationSQL {
	/**
	 * Stays 0 until set; rows from the DBHelper table get ids from 1 up, since SQLite's
	 * autoincrement starts at 1.
	 */
	private int id;
	private String name;
	/**
	 * The int default is 0, not -1, so a bare station row must call setRouteID(-1) explicitly.
	 */
	private int routeID;
	private String routeName;
	private String stationID;
	private String stationName;
	/**
	 * Kept separately from stationName so a station can show its description next to its name.
	 */
	private String stationMemo;
	private String poiPosition;
	private String truckName;//车辆
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getRouteID() {
		return routeID;
	}
	public void setRouteID(int routeID) {
		this.routeID = routeID;
	}
	public String getRouteName() {
		return routeName;
	}
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}
	public String getStationID() {
		return stationID;
	}
	public void setStationID(String stationID) {
		this.stationID = stationID;
	}
	public String getStationName() {
		return stationName;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public String getStationMemo() {
		return stationMemo;
	}
	public void setStationMemo(String stationMemo) {
		this.stationMemo = stationMemo;
	}
	public String getPoiPosition() {
		return poiPosition;
	}
	public void setPoiPosition(String poiPosition) {
		this.poiPosition = poiPosition;
	}
	public String getTruckName() {
		return truckName;
	}
	public void setTruckName(String truckName) {
		this.truckName = truckName;
	}
}
