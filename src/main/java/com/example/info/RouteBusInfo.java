package com.example.info;

/**
 * Buses at one station of a direction (element of AllRouteBusInfo.RStaRealTInfoList).
 */
public class RouteBusInfo {
	private int RStanum;//站点序号，从0开始
	/**
	 * StopBusNum and ExpArriveBusStaNum are the counts at the station numbered RStanum.
	 */
	private int StopBusNum;//到站车辆数
	private int ExpArriveBusStaNum;//离站车辆数
	private int BusType;//1到站，2离站
	public int getRStanum() {
		return RStanum;
	}
	public int getStopBusNum() {
		return StopBusNum;
	}
	public int getExpArriveBusStaNum() {
		return ExpArriveBusStaNum;
	}
	public int getBusType() {
		return BusType;
	}
}
