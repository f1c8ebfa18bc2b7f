package com.example.info;

/**
 * A station with its position in degrees (Query_StaByStationCode). Field names match the JSON keys.
 * StationPostion (spelled so) is the position object of the nearby-station lists.
 */
public class StaInfo {
	private String StationID;
	private String StationName;
	private String StationMemo;
	/**
	 * Query_StaByStationCode fills these, while the nearby lists fill StationPostion, so Gson
	 * leaves the other at 0 or null.
	 */
	private double Longitude;
	private double Latitude;
	private Position StationPostion;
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
	public void setLongitude(double longitude) {
		Longitude = longitude;
	}
	public double getLatitude() {
		return Latitude;
	}
	public void setLatitude(double latitude) {
		Latitude = latitude;
	}
	public Position getStationPostion() {
		return StationPostion;
	}
}
