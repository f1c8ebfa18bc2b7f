package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;

/**
 * The PointsOverlay on the {@link MapView}.
 */
public class PointsOverlay extends Overlay {

	private static final String TAG = "[PointsOverlay]";

	/**
	 * Constructor
	 * @param capacity Max point number
	 * @param keepSizeDespiteOfRotateAndTiltAngle Whether to keep the size of each point despite of rotation and tilt angle
	 * @param width The width of the bounding box, in pixels
	 * @param height The height of the bounding box, in pixels
	 */
	public PointsOverlay(int capacity, boolean keepSizeDespiteOfRotateAndTiltAngle, int width, int height) {
		// Without explicit tilt limits, Short.MIN_VALUE to Short.MAX_VALUE is passed, widened to
		// float, so no tilt angle is excluded.
		super(PointsOverlay.nativeCreate(capacity, keepSizeDespiteOfRotateAndTiltAngle, width, height, 
				Short.MIN_VALUE, Short.MAX_VALUE));
		mCreated = true;
	}
	
	/**
	 * Constructor
	 * @param capacity Max point number
	 * @param keepSizeDespiteOfRotateAndTiltAngle Whether to keep the size of each point despite of rotation and tilt angle
	 * @param width The width of the bounding box, in pixels
	 * @param height The height of the bounding box, in pixels
	 * @param minTiltAngle The min tilt angle to apply to overlay
	 * @param maxTiltAngle The max tilt angle to apply to overlay
	 */
	public PointsOverlay(int capacity, boolean keepSizeDespiteOfRotateAndTiltAngle, int width, int height, 
			float minTiltAngle, float maxTiltAngle) {
		// The tilt bounds are passed unchecked; if min is greater than max, the result is decided
		// on the native side.
		super(PointsOverlay.nativeCreate(capacity, keepSizeDespiteOfRotateAndTiltAngle, width, height, 
				minTiltAngle, maxTiltAngle));
		mCreated = true;
	}	
	
	/**
	 * Add a point
	 * @param pos The screen position
	 * @param color The color to render
	 * @param data Optional data to give this point
	 */
	public void addPoint(Point pos, int color, String data) {
		// pos must not be null; data may be null and is passed through.
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				PointsOverlay.nativeAddPoint(mHandle, pos.x, pos.y, color, data);
			}
		}
	}
	
	/**
	 * Associate all the points to the overlay, one by one
	 * @param positions The array of the screen positions
	 * @param datas The array of the datas
	 * @param color The color to render every point
	 */
	public void addPoints(Point[] positions, String[] datas, int color) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// datas must be at least as long as positions, or an
				// ArrayIndexOutOfBoundsException stops the loop midway with earlier points already
				// added. The lock is held for the whole batch.
				for (int i = 0; i < positions.length; i++) {
					PointsOverlay.nativeAddPoint(mHandle, positions[i].x, positions[i].y, 
							color, datas[i]);
				}
			}
		}
	}
	
	/**
	 * Clear all the points
	 */
	public void clearPoints() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				PointsOverlay.nativeClearPoints(mHandle);
			}
		}
	}
	
	private static native long nativeCreate(int capacity, boolean keepSizeDespiteOfRotateAndTiltAngle, int width, int height,
			float minTiltAngle, float maxTiltAngle);

	private static native void nativeAddPoint(long nativeObj, int x, int y, int color, String data);
	
	private static native void nativeClearPoints(long nativeObj);
}
