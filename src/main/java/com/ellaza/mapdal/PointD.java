package com.ellaza.mapdal;

/**
 * 双精度坐标点(经度x, 纬度y).
 */
public class PointD {
	public double x;
	public double y;

	public PointD() {
	}

	public PointD(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
