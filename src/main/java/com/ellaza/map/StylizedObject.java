/*
 * Base class that holds a native handle and lets callers set, reset or read the name of its style
 * class through native calls under NativeEnv.SyncObject. With a zero handle, the setters return
 * false and the getter returns null.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

/**
 * 样式化对象，可以通过样式类绘制外观的 overlay 的基类；
 */

public abstract class StylizedObject {
	private static final String TAG = "[StylizedObject]";

	/**
	 * Zero until a subclass stores a native handle; volatile so that other threads see the stored
	 * value.
	 */
	protected volatile long mHandle = 0;
	protected volatile boolean mCreated = false;

	/**
	 * 设置所使用的样式类名称；
	 * 
	 * @return 设置成功返回 true；失败返回 false。
	 */
	public boolean setStyleClass(String styleClassName) {
		boolean ok = false;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				ok = nativeSetStyleClass(mHandle, styleClassName);
			}
		}
		return ok;
	}

	/**
	 * 恢复使用默认的样式类，这对于已经设置了别的样式类的 overlay 很有用；
	 * 
	 * @return 设置成功返回 true；失败返回 false。
	 */
	public boolean setDefaultStyleClass() {
		boolean ok = false;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// The name "DEFAULT" goes through the same native setter as any other style class
				// name.
				ok = nativeSetStyleClass(mHandle, "DEFAULT");
			}
		}
		return ok;
	}

	/**
	 * 获取当前正在使用的样式类名称；
	 * 
	 * @return 返回当前正在使用的样式类名称字串；对象无效时返回 null
	 */
	public String getStyleClass() {
		String styleClassName = null;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				styleClassName = nativeGetStyleClass(mHandle);
			}
		}
		return styleClassName;
	}

	// jni methods
	private static native String nativeGetStyleClass(long handle);

	private static native boolean nativeSetStyleClass(long handle, String name);
}
