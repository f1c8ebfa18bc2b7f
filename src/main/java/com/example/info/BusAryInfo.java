package com.example.info;

/**
 * Reply of Require_BusPosition for the arrival reminder; BusID stays null until a bus is near.
 */
public class BusAryInfo {
	/**
	 * Renaming a field breaks the JSON mapping.
	 */
	private String BusID;
	private String ExpInfo;//提醒内容
	public String getBusID() {
		return BusID;
	}
	public String getExpInfo() {
		return ExpInfo;
	}
}
