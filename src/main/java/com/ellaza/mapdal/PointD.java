/*
 * Plain mutable pair of doubles with public fields and no behaviour.
 */
package com.ellaza.mapdal;

/**
 * 双精度坐标点(经度x, 纬度y).
 */
public class PointD {
	public double x;
	public double y;
}
