/*
 * Pair of floats that only the constructor sets; getters read them back.
 */
package com.ellaza.map;

/**
 * 二维浮点向量, 例如图标的锚点(0..1, 相对图标宽高).
 */
public class Vector2DF {
	private float x;
	private float y;

	public Vector2DF(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
