/*
 * Four public int edges of a rectangle, with no order enforced between them.
 */
package com.ellaza.mapdal;

/**
 * NDS坐标的矩形.
 */
public class NdsRect {
	public int left;
	public int top;
	public int right;
	public int bottom;
}
