package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.NdsRect;

/**
 * The abstract base class of the overlays on MapView.
 */
public abstract class Overlay extends Mark {
	
	private static final String TAG = "[Overlay]";
	
	/**
	 * The Layer styles
	 */
	public class Layer {
		/**
		 * Above base.
		 */
		public static final int aboveBase = 0;
		/**
		 * Above POI.
		 */
		public static final int abovePoi = 2;
		/**
		 * Above building.
		 */
		public static final int aboveBuilding = 3;
		/**
		 * Above annotation.
		 */
		public static final int aboveAnnotation = 4;
	}
	
	/**
	 * The Line Stroke styles
	 */
	public class StrokeStyle {
		/**
		 * zoom level 10
		 */
		public static final int l10 = 2;
		/**
		 * zoom level 31
		 */
		public static final int l31 = 7;
		/**
		 * zoom level 63
		 */
		public static final int l63 = 3;
		/**
		 * railway
		 */
		public static final int railway = 4;
		/**
		 * route, solid and has round head/tail.
		 */
		public static final int route = 6;
		/**
		 * solid
		 */
		public static final int solid = 0;
		/**
		 * solid with butt ends
		 */
		public static final int solidWithButt = 1;
		/**
		 * solely tunnel
		 */
		public static final int tunnel = 5;
		public static final int unknown = 8;
	}
	
	/**
	 * Package-level access to the raw handle; it is 0 once the object is released.
	 */
	long getOverlay() {
		return mHandle;
	}
	
	/**
	 * The base constructor never takes ownership; a subclass must set mCreated after creating its
	 * native object.
	 */
	Overlay(long nativeObj) {
		mHandle = nativeObj;
		mCreated = false;
	}
	
	/**
	 * Set the color of the Overlay.<br>
	 * Usage:<br>
	 * <code>
	 * int color = Color.argb(alpha, r, g, b);
	 * </code>
	 * @param color The ARGB color
	 * 
	 * @see #getColor()
	 */
	public void setColor(int color) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				Overlay.nativeSetColor(mHandle, color);
			}
		} else {
			// Only setColor logs when the handle is 0; the other setters fail silently.
			Logger.e(TAG, "[setColor] -> Native Object is null!");
		}
	}
	
	/**
	 * Get the color of the Overlay.<br>
	 * @return color
	 * 
	 * @see #setColor(int)
	 */
	public int getColor() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return Overlay.nativeGetColor(mHandle);
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * Get the layer of the overlay
	 * @return The layer, one of {@link Layer}
	 */
	public int getLayer() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return Overlay.nativeGetLayer(mHandle);
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * Set the layer of the overlay
	 * @param layer The layer, one of {@link Layer}
	 */
	public void setLayer(int layer) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				Overlay.nativeSetLayer(mHandle, layer);
			}
		}
	}
	
	/**
	 * get the current overlay's index in its layer
	 * @return The index
	 */
	public int getIndex() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return Overlay.nativeGetIndex(mHandle);
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * 
	 * @param pos The screen position to test
	 * @param ret Receives the hit position in screen coordinates
	 * @return 0-don't support
	 */
	public int hitTest(Point pos, Point ret) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// A return value of 0 means hit testing is not supported; pos must not be null.
				return Overlay.nativeHitTest(mHandle, pos.x, pos.y, ret, false);
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * 
	 * @param pos The screen position to test
	 * @param ret Receives the hit position in NDS coordinates
	 * @return 0-don't support
	 */
	public int hitTestNds(Point pos, NdsPoint ret) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return Overlay.nativeHitTest(mHandle, pos.x, pos.y, ret, true);
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * Set whether the overlay is selected
	 * @param flag Selected or not
	 */
	public void setSelected(boolean flag) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				Overlay.nativeSetSelected(mHandle, flag);
			}
		}
	}
	
	/**
	 * 
	 * @return the bounding box in screen coordinates
	 */
	public Rect getBoundingBox() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// The flag picks Rect or NdsRect as the returned type; the cast depends on it.
				return (Rect) Overlay.nativeGetBoundingBox(mHandle, false);
			}
		} else {
			return null;
		}
	}
	
	/**
	 * 
	 * @return the bounding box in NDS coordinates
	 */
	public NdsRect getBoundingBoxNds() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return (NdsRect) Overlay.nativeGetBoundingBox(mHandle, true);
			}
		} else {
			return null;
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		try
        {
			// Native memory is freed only when this instance created it; borrowed handles are only
			// cleared. Clearing the flag and the handle prevents a second destroy. The destroy
			// takes the native lock like every other engine call.
			if (mHandle != 0) {
				if (mCreated) {
					synchronized (NativeEnv.SyncObject) {
						nativeDestroy(mHandle);
					}
					mCreated = false;
				}
				mHandle = 0;
			}
        } finally
        {
            // Runs in finally so the superclass cleanup happens even if nativeDestroy throws.
            super.finalize();
        }
	}

	private static native void nativeSetColor(long nativeObj, int color);

	private static native int nativeGetColor(long nativeObj);
	
	private static native int nativeGetLayer(long nativeObj);
	
	private static native void nativeSetLayer(long nativeObj, int layer);
	
	private static native int nativeGetIndex(long nativeObj);
	
	private static native int nativeHitTest(long nativeObj, int x, int y, Object pos, boolean isNds);
	
	private static native void nativeSetSelected(long nativeObj, boolean selected);
	
	private static native Object nativeGetBoundingBox(long nativeObj, boolean isNds);

	private static native void nativeDestroy(long nativeObj);
}
