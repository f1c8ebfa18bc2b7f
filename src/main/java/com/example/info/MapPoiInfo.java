/*
 * Mutable holder for one end point of a trip, filled through setters; station marks a bus station
 * point and stationID carries that station's ID.
 */
package com.example.info;

/**
 * A start or end point of a trip plan. poiPosition is "longitude,latitude" in degrees.
 */
public class MapPoiInfo {
	private String poiName;
	private String memo;
	/**
	 * Split on the comma, longitude comes first: "120.38,36.07" gives longitude 120.38 and
	 * latitude 36.07.
	 */
	private String poiPosition;
	/**
	 * Defaults to false, so a point counts as a station only after setStation(true).
	 */
	private boolean station;
	private String stationID;
	public String getPoiName() {
		return poiName;
	}
	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getPoiPosition() {
		return poiPosition;
	}
	public void setPoiPosition(String poiPosition) {
		this.poiPosition = poiPosition;
	}
	public boolean isStation() {
		return station;
	}
	public void setStation(boolean station) {
		this.station = station;
	}
	public String getStationID() {
		return stationID;
	}
	public void setStationID(String stationID) {
		this.stationID = stationID;
	}
}
