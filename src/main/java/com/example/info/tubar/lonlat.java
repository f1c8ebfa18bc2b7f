package com.example.info.tubar;

/**
 * A converted point in degrees.
 */
public class lonlat {
	/**
	 * Plain degrees; multiply by 100000 for the scaled int coordinates.
	 */
	private double longitude;
	private double latitude;
	public double getLongitude() {
		return longitude;
	}
	public double getLatitude() {
		return latitude;
	}
}
