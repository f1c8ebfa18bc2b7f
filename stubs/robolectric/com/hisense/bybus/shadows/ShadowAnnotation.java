// Robolectric shadow (test host only) standing in for the map engine's native side of Annotation:
// nativeCreate makes a new non-zero handle with its state record (kept by ShadowMark), nativeDestroy
// drops it (the app calls no other native of Annotation).
package com.hisense.bybus.shadows;

import com.ellaza.map.Annotation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Annotation.class)
public class ShadowAnnotation {
	@Implementation
	protected static long nativeCreate(int iconId, int x, int y, int zLevel, float iconTextOffsetX,
			float iconTextOffsetY, boolean nds) {
		long handle = ShadowMark.create();
		ShadowMark.setPosition(ShadowMark.state(handle), x, y, nds);
		return handle;
	}

	@Implementation
	protected static void nativeDestroy(long handel) {
		ShadowMark.destroy(handel);
	}
}
