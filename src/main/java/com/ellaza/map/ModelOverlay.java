package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

/**
 * The ModelOverlay which can be put on {@link MapView}.
 */
public class ModelOverlay extends Overlay {
	private static final String TAG = "[ModelOverlay]";
	/**
	 * Wraps an existing handle without owning it; finalize will not destroy it.
	 */
	private ModelOverlay(long nativeObj) {
		super(nativeObj);
	}
	/**
	 * Constructor
	 * @param uri The image source path
	 * @param keepSizeDespiteOfRotateAndTiltAngle Whether to keep its size despite of rotation and tilt
	 */
	public ModelOverlay(String uri, boolean keepSizeDespiteOfRotateAndTiltAngle) {
		// Takes the same uri and keep-size flag as IconOverlay; mCreated is set so finalize frees
		// the native model.
		super(ModelOverlay.nativeCreate(uri, keepSizeDespiteOfRotateAndTiltAngle));
		mCreated = true;
	}

	/**
	 * Set the size of the model
	 * @param size The size of this model.
	 */
	public void setSize(int size) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				ModelOverlay.nativeSetSize(mHandle, size);
			}
		}
	}
	/**
	 * Get the current size of the model
	 * @return size
	 */
	public int getSize() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return ModelOverlay.nativeGetSize(mHandle);
			}
		} else {
			// 0 is returned for a missing native object, so it also stands for "no size".
			return 0;
		}
	}
	/**
	 * Set the direction of the model
	 * @param heading The direction of this model.
	 */
	public void setHeading(int heading) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				ModelOverlay.nativeSetHeading(mHandle, heading);
			}
		}
	}
	/**
	 * Get the direction of the model
	 * @return direction
	 */
	public int getHeading() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return ModelOverlay.nativeGetHeading(mHandle);
			}
		} else {
			return 0;
		}
	}
	
	/**
	 * Set the scale factor of the image.
	 * @param scaleFactor The float number to be the ratio.
	 */
	public void setScaleFactor(float scaleFactor) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				ModelOverlay.nativeSetScaleFactor(mHandle, scaleFactor);
			}
		}
	}
	
	/**
	 * Get the current scale factor of the image.
	 * @return The scale factor value
	 */
	public float getScaleFactor() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return ModelOverlay.nativeGetScaleFactor(mHandle);
			}
		} else {
			// 0 means either no native object or a real factor of 0.
			return 0;
		}
	}
	
	private static native long nativeCreate(String uri, boolean keepSizeDespiteOfRotateAndTiltAngle);
	
	private static native void nativeSetSize(long nativeObj, int size);
	
	private static native int nativeGetSize(long nativeObj);
	
	private static native void nativeSetHeading(long nativeObj, int heading);
	
	private static native int nativeGetHeading(long nativeObj);

	private static native void nativeSetScaleFactor(long nativeObj, float factor);
	
	private static native float nativeGetScaleFactor(long nativeObj);
}
