// Robolectric shadow (test host only) standing in for the map engine's native side of Mark: each native
// handle (made by ShadowAnnotation.nativeCreate) has a state record here, the setters store into it and
// the getters read it back. Only the position, clickable and hidden calls the app makes are here (the
// other natives are left to Robolectric's default: they do nothing). Positions are kept in world units
// (1e-5 degree) and converted for NDS.
package com.hisense.bybus.shadows;

import android.graphics.Point;

import com.ellaza.map.Mark;
import com.ellaza.mapdal.NdsPoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(Mark.class)
public class ShadowMark {
	/** NDS units per 1e-5 degree (2^32 / 360 / 100000) */
	static final double NDS_COORD_TIMES = 119.30464711111111;

	/** The state of one native mark. */
	static class State {
		volatile int x;
		volatile int y;
		volatile boolean clickable = true;
		volatile boolean hidden;
	}

	private static final Map<Long, State> STATES = new ConcurrentHashMap<Long, State>();
	private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

	static long create() {
		long handle = NEXT_HANDLE.getAndIncrement();
		STATES.put(handle, new State());
		return handle;
	}

	static void destroy(long handle) {
		STATES.remove(handle);
	}

	/** The handle's state; a handle that was never made or was destroyed gets a throwaway record. */
	static State state(long handle) {
		State s = STATES.get(handle);
		return s != null ? s : new State();
	}

	static void setPosition(State s, int x, int y, boolean isNdsPoint) {
		if (isNdsPoint) {
			s.x = (int) Math.round(x / NDS_COORD_TIMES);
			s.y = (int) Math.round(y / NDS_COORD_TIMES);
		} else {
			s.x = x;
			s.y = y;
		}
	}

	@Resetter
	public static void reset() {
		STATES.clear();
	}

	@Implementation
	protected static void nativeSetPosition(long nativeObj, int x, int y, boolean isNdsPoint) {
		setPosition(state(nativeObj), x, y, isNdsPoint);
	}

	@Implementation
	protected static Object nativeGetPosition(long nativeObj, boolean isNdsPoint) {
		State s = state(nativeObj);
		if (isNdsPoint) {
			return new NdsPoint((int) Math.round(s.x * NDS_COORD_TIMES), (int) Math.round(s.y * NDS_COORD_TIMES));
		}
		return new Point(s.x, s.y);
	}

	@Implementation
	protected static void nativeSetClickable(long nativeObj, boolean clickable) {
		state(nativeObj).clickable = clickable;
	}

	@Implementation
	protected static boolean nativeIsClickable(long nativeObj) {
		return state(nativeObj).clickable;
	}

	@Implementation
	protected static void nativeSetHidden(long nativeObj, boolean hidden) {
		state(nativeObj).hidden = hidden;
	}

	@Implementation
	protected static boolean nativeIsHidden(long nativeObj) {
		return state(nativeObj).hidden;
	}
}
