// Stand-in for the map engine's CustomAnnotation (an annotation drawn with an app-supplied bitmap): an
// Annotation created through the engine with the given id, position, z-level and pivot (the stand-in
// engine draws no bitmaps, so the bitmap is not kept).
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;

public class CustomAnnotation extends Annotation {
	public CustomAnnotation(int zLevel, Point pos, int id, Vector2DF pivot, Bitmap icon) {
		super(id, pos, zLevel, pivot);
	}
}
