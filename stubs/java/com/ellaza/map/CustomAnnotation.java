// Stand-in for the map engine's CustomAnnotation (an annotation drawn with an app-supplied bitmap): an
// Annotation created through the engine with the given id, position, z-level and pivot; it keeps the
// z-level, pivot (fractions of the icon's width and height) and bitmap for MapRenderer.draw to paint.
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;

public class CustomAnnotation extends Annotation {
	final int zLevel;
	final Vector2DF pivot;
	final Bitmap icon;

	public CustomAnnotation(int zLevel, Point pos, int id, Vector2DF pivot, Bitmap icon) {
		super(id, pos, zLevel, pivot);
		this.zLevel = zLevel;
		this.pivot = pivot;
		this.icon = icon;
	}
}
