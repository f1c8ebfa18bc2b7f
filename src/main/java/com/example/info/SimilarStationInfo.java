package com.example.info;

/**
 * A station found by name (Query_StaByStationNameOri). Field names match the JSON keys.
 */
public class SimilarStationInfo {
	private String StationID;
	private String StationName;
	private String StationMemo;
	/**
	 * Plain degrees here, unlike PointInfo's scaled ints; multiply by 100000 to convert.
	 */
	private double Longitude;
	private double Latitude;
	public String getStationID() {
		return StationID;
	}
	public String getStationName() {
		return StationName;
	}
	public String getStationMemo() {
		return StationMemo;
	}
	public double getLongitude() {
		return Longitude;
	}
	public double getLatitude() {
		return Latitude;
	}
}
