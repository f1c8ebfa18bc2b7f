/*
 * Mutable name, address and Point position. The empty constructor starts pos at (0,0) rather than
 * null, while the other keeps the caller's Point object itself.
 */
package com.ellaza.mapdal;

import android.graphics.Point;

/**
 * 收藏点/兴趣点: 名称, 地址和位置(经纬度乘以100000的整数).
 */
public class PoiFavorite {
	public String name;
	public String address;
	public Point pos;

	public PoiFavorite() {
		pos = new Point();
	}

	public PoiFavorite(String name, String address, Point pos) {
		this.name = name;
		this.address = address;
		this.pos = pos;
	}
}
