/*
 * Read-only record of one approaching bus, filled by field name and exposed through getters only.
 */
package com.example.info;

/**
 * One coming bus in StationRealTimeInfo.RealtimeInfoList.
 */
public class RealtimeInfo {
	private String BusID;
	private String BusName;
	private String ArriveStaName;//车辆所在站
	/**
	 * Both forecast texts are kept as raw strings; nothing here parses them, so their format is
	 * the reader's concern.
	 */
	private String ForeCastInfo1;
	private String ForeCastInfo2;
	public String getBusID() {
		return BusID;
	}
	public String getBusName() {
		return BusName;
	}
	public String getArriveStaName() {
		return ArriveStaName;
	}
	public String getForeCastInfo1() {
		return ForeCastInfo1;
	}
	public String getForeCastInfo2() {
		return ForeCastInfo2;
	}
}
