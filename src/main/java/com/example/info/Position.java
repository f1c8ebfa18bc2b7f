package com.example.info;

/**
 * A position in degrees (JSON keys Longitude, Latitude); some screens store 1e5-scaled values in it.
 */
public class Position {
	/**
	 * Check which scale a screen uses before converting: degrees, or degrees times 100000 such as
	 * 12038000.0.
	 */
	private double Longitude;
	private double Latitude;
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
}
