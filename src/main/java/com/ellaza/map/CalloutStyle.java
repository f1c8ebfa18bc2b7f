/*
 * Mutable style values for a callout: text sizes, normal and highlighted colours, two icon ids and
 * an anchor.
 */
package com.ellaza.map;

/**
 * 气泡样式.
 */
public class CalloutStyle {
	public int titleSize;
	public int subtitleSize;
	public int titleColor;
	public int subtitleColor;
	public int titleColorHighlighted;
	public int subtitleColorHighlighted;
	public int leftIcon;
	public int rightIcon;
	public Vector2DF anchor;
}
