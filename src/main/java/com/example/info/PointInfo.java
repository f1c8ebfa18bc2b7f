package com.example.info;

import java.io.Serializable;

/**
 * A chosen point handed back to the caller in a Bundle ("cc"). x and y are degrees times 100000.
 */
public class PointInfo implements Serializable {
	/**
	 * Serializable so it can travel in an Intent or a Bundle.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String address;
	/**
	 * Example: longitude 120.38 is 12038000, and ±180 degrees is ±18000000, well within int range.
	 */
	private int x;
	private int y;
	private int type;//1站点
	/**
	 * The station this point stands for when type is 1.
	 */
	private String stationID;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getStationID() {
		return stationID;
	}
	public void setStationID(String stationID) {
		this.stationID = stationID;
	}
}
