/*
 * Pair of public int fields that the constructor sets and callers can change afterwards.
 */
package com.ellaza.poiquery;

/**
 * 结果在路线上的位置.
 */
public class SideInfo {
	public int x;
	public int y;

	public SideInfo(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
