package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.SegmentGrabInfo;

/**
 * The PolylineOverlay on the {@link MapView}.
 */
public class PolylineOverlay extends Overlay {

	private static final String TAG = "[PolylineOverlay]";
	
	/**
	 * Splits points into parallel x and y arrays for JNI; an empty array yields zero-length
	 * arrays, and a null element throws.
	 */
	private static long create(Point[] positions, boolean isClosed) {
		int[] x = new int[positions.length];
		int[] y = new int[positions.length];
		for (int i = 0; i < positions.length; i++) {
			x[i] = positions[i].x;
			y[i] = positions[i].y;
		}
		return PolylineOverlay.nativeCreate(x, y, isClosed, false);
	}
	
	private static long create(NdsPoint[] positionsNds, boolean isClosed) {
		int[] x = new int[positionsNds.length];
		int[] y = new int[positionsNds.length];
		for (int i = 0; i < positionsNds.length; i++) {
			x[i] = positionsNds[i].x;
			y[i] = positionsNds[i].y;
		}
		return PolylineOverlay.nativeCreate(x, y, isClosed, true);
	}
	
	/**
	 * Builds the line from segment data on the native side; no points are copied here.
	 */
	private static long create(long dSegmentId, int shapPointsNum, boolean isClosed) {
		return PolylineOverlay.nativeCreateWithSegmentInfo(dSegmentId, shapPointsNum, isClosed);
	}
	
	/**
	 * Protected so subclasses can wrap a handle; ownership stays off unless they set mCreated.
	 */
	protected PolylineOverlay(long nativeObj) {
		super(nativeObj);
	}
	
	/**
	 * Constructor.
	 * @param positions Positions of the polyline
	 * @param isClosed Whether there is an edge between the first and the last point
	 */
	public PolylineOverlay(Point[] positions, boolean isClosed) {
		super(PolylineOverlay.create(positions, isClosed));
		// Every public constructor puts the line on Layer.aboveBase before ownership is marked;
		// with a 0 handle this call does nothing.
		this.setLayer(Layer.aboveBase);
		mCreated = true;
	}
	
	/**
	 * Constructor.
	 * @param positionsNds NDS positions of the polyline
	 * @param isClosed Whether there is an edge between the first and the last point
	 */
	public PolylineOverlay(NdsPoint[] positionsNds, boolean isClosed) {
		super(PolylineOverlay.create(positionsNds, isClosed));
		this.setLayer(Layer.aboveBase);
		mCreated = true;
	}
	
	/**
	 * Constructor from a grabbed road segment.
	 * @param info The segment whose shape points form the polyline
	 * @param isClosed Whether there is an edge between the first and the last point
	 */
	public PolylineOverlay(SegmentGrabInfo info, boolean isClosed) {
		// info must not be null; only its segment id and shape point count reach the native layer.
		super(PolylineOverlay.create(info.dSegmentId, info.getShapePointsNum(), isClosed));
		this.setLayer(Layer.aboveBase);
		mCreated = true;
	}

	/**
	 * Set the stroke style of the Polyline overlay
	 * @param style The stroke style
	 */
	public void setStrokeStyle(int style) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				PolylineOverlay.nativeSetStrokeStyle(mHandle, style);
			}
		}
	}
	
	/**
	 * Get the stroke style of the Polyline overlay
	 * @return The stroke style
	 */
	public int getStrokeStyle() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return PolylineOverlay.nativeGetStrokeStyle(mHandle);
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * Set the outline color of the Polyline overlay
	 * @param color The outline color of the Polyline overlay
	 */
	public void setOutlineColor(int color) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				PolylineOverlay.nativeSetOutlineColor(mHandle, color);
			}
		}
	}
	
	/**
	 * Get the outline color of the Polyline overlay
	 * @return The outline color of the Polyline overlay
	 */
	public int getOutlineColor() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return PolylineOverlay.nativeGetOutlineColor(mHandle);
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * Set the width of the path of the Polyline overlay
	 * @param width The width of the Polyline overlay
	 */
	public void setWidth(float width) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				PolylineOverlay.nativeSetWidth(mHandle, width);
			}
		}
	}
	
	/**
	 * Get the width of the Polyline overlay
	 * @return The width of the Polyline overlay
	 */
	public float getWidth() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return PolylineOverlay.nativeGetWidth(mHandle);
			}
		} else {
			return 0;
		}
	}
	
	private static native long nativeCreate(int[] x, int[] y, boolean isClosed, boolean isNdsPoint);
	
	private static native long nativeCreateWithSegmentInfo(long dSegmentId, int shapePointsNum, boolean isClosed);

	private static native void nativeSetStrokeStyle(long nativeObj, int style);
	
	private static native int nativeGetStrokeStyle(long nativeObj);

	private static native void nativeSetOutlineColor(long nativeObj, int color);
	
	private static native int nativeGetOutlineColor(long nativeObj);
	
	private static native void nativeSetWidth(long nativeObj, float width);
	
	private static native float nativeGetWidth(long nativeObj);
}
