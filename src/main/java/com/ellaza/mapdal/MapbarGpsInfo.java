/*
 * Plain holder of one position fix as public integer fields, plus a validity flag.
 */
package com.ellaza.mapdal;

/**
 * 一次GPS定位信息.
 */
public class MapbarGpsInfo {
	public boolean valid;
	public int longitude;
	public int latitude;
	public int altitude;
	public int hop;
	public int ori;
	public int speed;
}
