package com.example.info;

/**
 * State of one bus (Require_BusState). Field names match the JSON keys as spelled; an empty or null
 * Busid means no bus was found.
 */
public class BusInfo {
	/**
	 * Test Busid for both null and "" before using the other fields.
	 */
	private String Busid;
	private String BusName;
	private String Routename;
	private String OnoffworkInfo;//工作时间
	private String CurrShiftInfo;//当前班次
	/**
	 * The name is kept as spelled to match the JSON key.
	 */
	private String Rundirtion;//下一站
	private String NextShiftInfo;//下一班次
	/**
	 * These are plain degrees as doubles, not scaled text as in ADDateInfo.
	 */
	private double Longitude;
	private double Latitude;
	public String getBusid() {
		return Busid;
	}
	public String getBusName() {
		return BusName;
	}
	public String getRoutename() {
		return Routename;
	}
	public String getOnoffworkInfo() {
		return OnoffworkInfo;
	}
	public String getCurrShiftInfo() {
		return CurrShiftInfo;
	}
	public String getRundirtion() {
		return Rundirtion;
	}
	public String getNextShiftInfo() {
		return NextShiftInfo;
	}
	public double getLongitude() {
		return Longitude;
	}
	public double getLatitude() {
		return Latitude;
	}
}
