// Robolectric shadow (test host only) standing in for the map engine's native side of Annotation:
// nativeCreate makes a new non-zero handle with its state record (kept by ShadowMark), nativeDestroy
// drops it, and the icon, z-level, icon text, selection and drop setters/getters use that record.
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
		ShadowMark.State s = ShadowMark.state(handle);
		s.iconId = iconId;
		s.zLevel = zLevel;
		s.iconOffsetX = iconTextOffsetX;
		s.iconOffsetY = iconTextOffsetY;
		ShadowMark.setPosition(s, x, y, nds);
		return handle;
	}

	@Implementation
	protected static void nativeDestroy(long handel) {
		ShadowMark.destroy(handel);
	}

	@Implementation
	protected static void nativeSetIcon(long handel, int iconId, float iconOffsetX, float iconOffsetY) {
		ShadowMark.State s = ShadowMark.state(handel);
		s.iconId = iconId;
		s.iconOffsetX = iconOffsetX;
		s.iconOffsetY = iconOffsetY;
	}

	@Implementation
	protected static int nativeGetIconId(long handel) {
		return ShadowMark.state(handel).iconId;
	}

	@Implementation
	protected static void nativeSetZLevel(long handel, int zLevel) {
		ShadowMark.state(handel).zLevel = zLevel;
	}

	@Implementation
	protected static int nativeGetZLevel(long handel) {
		return ShadowMark.state(handel).zLevel;
	}

	@Implementation
	protected static void nativeSetIconText(long handel, String iconText, int iconTextSize, float iconTextOffsetX,
			float iconTextOffsetY) {
		ShadowMark.State s = ShadowMark.state(handel);
		s.iconText = iconText;
		s.iconTextSize = iconTextSize;
	}

	@Implementation
	protected static String nativeGetIconText(long handel) {
		return ShadowMark.state(handel).iconText;
	}

	@Implementation
	protected static void nativeSetIconTextSize(long handel, int iconTextSize) {
		ShadowMark.state(handel).iconTextSize = iconTextSize;
	}

	@Implementation
	protected static void nativeSetSelected(long handel, boolean selected) {
		ShadowMark.state(handel).selected = selected;
	}

	@Implementation
	protected static void nativeEnableDrop(long handel, boolean enabled) {
		ShadowMark.state(handel).dropEnabled = enabled;
	}

	@Implementation
	protected static boolean nativeIsDropEnabled(long handel) {
		return ShadowMark.state(handel).dropEnabled;
	}
}
