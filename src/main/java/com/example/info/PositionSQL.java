/*
 * Collects a start and an end point with integer coordinates; it has setters and no getters.
 */
package com.example.info;

/**
 * A stored start and end point with their coordinates.
 */
public class PositionSQL {
	private String start;
	/**
	 * Coordinates are int, unlike the double degrees in Position; their scale is whatever the
	 * caller stores.
	 */
	private int startX;
	private int startY;
	private String end;
	private int endX;
	private int endY;
	public void setStart(String start) {
		this.start = start;
	}
	public void setStartX(int startX) {
		this.startX = startX;
	}
	public void setStartY(int startY) {
		this.startY = startY;
	}
	public void setEnd(String end) {
		this.end = end;
	}
	public void setEndX(int endX) {
		this.endX = endX;
	}
	public void setEndY(int endY) {
		this.endY = endY;
	}
}
