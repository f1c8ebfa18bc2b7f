package com.example.info;

/**
 * A station on a route direction. The memo key is spelled "Stationmemo" here, unlike StaInfo.
 */
public class StationInfo {
	private String StationID;
	private String StationName;
	private String Stationmemo;//站点描述
	public String getStationID() {
		return StationID;
	}
	public String getStationName() {
		return StationName;
	}
	/**
	 * Note the lower-case m: the getter follows the JSON key Stationmemo.
	 */
	public String getStationmemo() {
		return Stationmemo;
	}
}
