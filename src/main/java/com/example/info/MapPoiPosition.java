package com.example.info;

/**
 * Start or end point of the last plan for the map screen; x and y are degrees times 100000.
 */
public class MapPoiPosition {
	private String name;
	/**
	 * Example: 120.38 degrees is stored as 12038000, so divide by 100000 to get degrees back.
	 */
	private int x;
	private int y;

	public MapPoiPosition(String name, int x, int y) {
		this.name = name;
		this.x = x;
		this.y = y;
	}
	public String getName() {
		return name;
	}
	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
}
