package com.example.tools;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * One button of AnimationBottom: its two pictures, its text and where it is drawn.
 */
public class Element {
	public Bitmap bmp_default;
	public Bitmap bmp_selected;
	public String text;
	/**
	 * Created here so setRect can fill it in place; drawing before setRect uses an empty rect.
	 */
	public Rect rect = new Rect();

	public Element(Bitmap bmp_default, Bitmap bmp_selected) {
		this.bmp_default = bmp_default;
		this.bmp_selected = bmp_selected;
	}

	/**
	 * width and height are sizes, not the right and bottom edges.
	 */
	public void setRect(int left, int top, int width, int height) {
		// Example: setRect(10, 20, 100, 40) gives right 110 and bottom 60.
		rect.set(left, top, left + width, top + height);
	}
}
