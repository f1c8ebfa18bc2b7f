package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;

/**
 * The IconOverlay which can be put on {@link MapView}.
 */
public class IconOverlay extends Overlay {

	private static final String TAG = "[IconOverlay]";

	/**
	 * Wraps an existing native object without taking ownership: mCreated stays false as set by
	 * Overlay, so finalize never destroys it.
	 */
	private IconOverlay(long native_object) {
		super(native_object);
	}
	
	/**
	 * Constructor
	 * @param uri The image source path
	 * @param keepSizeDespiteOfRotateAndTiltAngle Whether to keep its size despite of rotation and tilt
	 */
	public IconOverlay(String uri, boolean keepSizeDespiteOfRotateAndTiltAngle) {
		// The native object is created before the base constructor runs; mCreated is set after so
		// finalize destroys only objects this class made.
		super(IconOverlay.nativeCreate(uri, keepSizeDespiteOfRotateAndTiltAngle));
		mCreated = true;
	}
	
	/**
	 * Constructor
	 * @param bmp The bitmap
	 * @param keepSizeDespiteOfRotateAndTiltAngle Whether to keep its size despite of rotation and tilt
	 */
	public IconOverlay(Bitmap bmp, boolean keepSizeDespiteOfRotateAndTiltAngle) {
		super(IconOverlay.nativeCreateWithBitmap(bmp, keepSizeDespiteOfRotateAndTiltAngle));
		mCreated = true;
	}
	
	/**
	 * Set the image source path
	 * @param uri The image source path
	 */
	public void setImage(String uri) {
		// Every native call is guarded by a non-zero handle and serialized on
		// NativeEnv.SyncObject; once the handle is cleared, setters silently do nothing.
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				IconOverlay.nativeSetImage(mHandle, uri);
			}
		}
	}
	
	/**
	 * Mark the icon as animated
	 * @param animated The animation value passed to the native layer
	 * @param uri The image source path
	 */
	public void markAsAnimated(int animated, String uri) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				IconOverlay.nativeMarkAsAnimated(mHandle, animated, uri);
			}
		}
	}
	
	/**
	 * Set the scale factor of the image.
	 * @param scaleFactor The float number to be the ratio.
	 */
	public void setScaleFactor(float scaleFactor) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				IconOverlay.nativeSetScaleFactor(mHandle, scaleFactor);
			}
		}
	}
	
	/**
	 * Get the current scale factor of the image.
	 * @return The scale factor value
	 */
	public float getScaleFactor() {
		// Returns 0 when there is no native object, which cannot be told apart from a real factor
		// of 0.
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return IconOverlay.nativeGetScaleFactor(mHandle);
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * Set the current screen position of the overlay
	 * @param pos The screen position
	 */
	@Override
	public void setPosition(Point pos) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				IconOverlay.nativeSetPosition(mHandle, pos.x, pos.y);
			}
		}
	}

	/**
	 * Get the current screen position of the overlay
	 * @return The screen position
	 */
	@Override
	public Point getPosition() {
		// Returns null without a native object; callers must check before reading x or y.
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return IconOverlay.nativeGetPosition(mHandle);
			}
		} else {
			return null;
		}
	}

	/**
	 * Set current orienting angle of the icon
	 * @param angle Orienting angle, about the z axis positive direction
	 */
	public void setOrientAngle(float angle) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				IconOverlay.nativeSetOrientAngle(mHandle, angle);
			}
		}
	}
	
	/**
	 * Get the current orienting angle of the icon
	 * @return Orienting angle
	 */
	public float getOrientAngle() {
		// Returns 0 when there is no native object, the same value as a real angle of 0.
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return IconOverlay.nativeGetOrientAngle(mHandle);
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * Whether to keep the size of the icon despite of changing the distance between it and camera
	 * @param keep True to keep, false otherwise.
	 */
	public void keepSizeDespiteDistance(boolean keep) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				IconOverlay.nativeKeepSizeDespiteDistance(mHandle, keep);
			}
		}
	}
	
	/**
	 * Return whether the icon is kept of the size despite of changing the distance between it and camera
	 * @return True means is kept, and false otherwise.
	 */
	public boolean isKeepSizeDespiteDistance() {
		// Returns false without a native object, the same as "not kept".
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return IconOverlay.nativeIsKeepSizeDespiteDistance(mHandle);
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Returns the native handle that Overlay stores in mHandle; ownership follows mCreated.
	 */
	private static native long nativeCreate(String uri, boolean keepSizeDespiteOfRotateAndTiltAngle);

	private static native long nativeCreateWithBitmap(Bitmap bmp, boolean keepSizeDespiteOfRotateAndTiltAngle);
	
	private static native void nativeSetImage(long nativeObj, String path);
	
	private static native void nativeMarkAsAnimated(long nativeObj, int animated, String uri);

	private static native void nativeSetScaleFactor(long nativeObj, float factor);
	
	private static native float nativeGetScaleFactor(long nativeObj);
	
	private static native void nativeSetPosition(long nativeObj, int x, int y);
	
	private static native Point nativeGetPosition(long nativeObj);
	
	private static native void nativeSetOrientAngle(long nativeObj, float angle);
	
	private static native float nativeGetOrientAngle(long nativeObj);
	
	private static native void nativeKeepSizeDespiteDistance(long nativeObj, boolean keep);
	
	private static native boolean nativeIsKeepSizeDespiteDistance(long nativeObj);
}
