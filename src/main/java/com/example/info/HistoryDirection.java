/*
 * Holds one searched trip as plain values: a name, memo and position for each end, plus a flag and
 * an ID. It has no logic, and the caller fills it through the setters.
 */
package com.example.info;

/**
 * A searched trip (table HistoryDC): the B fields are the start, the E fields the end.
 */
public class HistoryDirection {
	private String bPoiName;
	private String bMemo;
	/**
	 * The position is kept as text, so the caller must format it when storing and parse it when
	 * reading.
	 */
	private String bPoiPosition;
	/**
	 * Read through BisStation, not a get-prefixed getter.
	 */
	private boolean bStation;
	private String bStationID;
	private String ePoiName;
	private String eMemo;
	private String ePoiPosition;
	/**
	 * Read through EisStation, the end-point counterpart of BisStation.
	 */
	private boolean eStation;
	private String eStationID;
	public String getBPoiName() {
		return bPoiName;
	}
	public void setBPoiName(String bPoiName) {
		this.bPoiName = bPoiName;
	}
	public String getBMemo() {
		return bMemo;
	}
	public void setBMemo(String bMemo) {
		this.bMemo = bMemo;
	}
	public String getBPoiPosition() {
		return bPoiPosition;
	}
	public void setBPoiPosition(String bPoiPosition) {
		this.bPoiPosition = bPoiPosition;
	}
	public boolean BisStation() {
		return bStation;
	}
	public void setBStation(boolean bStation) {
		this.bStation = bStation;
	}
	public String getBStationID() {
		return bStationID;
	}
	public void setBStationID(String bStationID) {
		this.bStationID = bStationID;
	}
	public String getEPoiName() {
		return ePoiName;
	}
	public void setEPoiName(String ePoiName) {
		this.ePoiName = ePoiName;
	}
	public String getEMemo() {
		return eMemo;
	}
	public void setEMemo(String eMemo) {
		this.eMemo = eMemo;
	}
	public String getEPoiPosition() {
		return ePoiPosition;
	}
	public void setEPoiPosition(String ePoiPosition) {
		this.ePoiPosition = ePoiPosition;
	}
	public boolean EisStation() {
		return eStation;
	}
	public void setEStation(boolean eStation) {
		this.eStation = eStation;
	}
	public String getEStationID() {
		return eStationID;
	}
	public void setEStationID(String eStationID) {
		this.eStationID = eStationID;
	}
}
