/*
 * Wraps a native route-drawing overlay. The public constructor asks native code to create an
 * overlay from the route's native handle and passes the result to Overlay. Every setter and getter
 * forwards to a static native function while holding the global NativeEnv.SyncObject lock. When
 * the inherited mHandle is 0, setters do nothing and getters return 0 or false.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.navi.RouteBase;

/**
 * RouteOverlay, 用于绘制路线.<br>
 */

public class RouteOverlay extends Overlay {

	/**
	 * Int codes for setDrawStyle; setDrawStyle takes a raw int, so nothing limits callers to these
	 * two values.
	 */
	public static class DrawStyle {
		/** 正常绘制(经过部分和未经过部分都绘制成路线) */
		public final static int normal = 0;

		/** 经过部分暗淡化 */
		public final static int dimPassedRoute = 1;
	}

	private static final String TAG = "[RouteOverlay]";

	/**
	 * Wraps a handle that already exists and, unlike the public constructor, leaves mCreated
	 * unset.
	 */
	private RouteOverlay(long handle) {
		super(handle);
	}

	/**
	 * 构造函数
	 * 
	 * @param routeBase
	 *            路线参照物
	 */
	public RouteOverlay(RouteBase routeBase) {
		// The argument is evaluated before the superclass constructor runs, so a null routeBase
		// throws before any native object is made.
		super(nativeCreate(routeBase.getRouteBase()));
		// Records that this instance created the native object itself, which the handle-wrapping
		// constructor does not do.
		mCreated = true;
	}

	/**
	 * 设置当前线路宽度
	 * 
	 * @param width
	 */
	public void setWidth(float width) {
		// A zero handle means there is no native object, so the setting is dropped without any
		// error.
		if (mHandle != 0) {
			// Every native call in this class takes the same process-wide lock, so it is
			// serialized with all other native access that uses NativeEnv.SyncObject.
			synchronized (NativeEnv.SyncObject) {
				nativeSetWidth(mHandle, width);
			}
		}
	}

	/**
	 * 返回当前路线宽度
	 * 
	 * @return 宽度
	 */
	public float getWidth() {
		// Stays 0 when there is no native object, so a width of 0 can also mean "no overlay".
		float width = 0;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				width = nativeGetWidth(mHandle);
			}
		}
		return width;
	}

	/**
	 * 设置路线边框颜色
	 * 
	 * @param color
	 *            颜色
	 */
	public void setOutlineColor(int color) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetOutlineColor(mHandle, color);
			}
		}
	}

	/**
	 * 返回路线边框颜色
	 * 
	 * @return 颜色
	 */
	public int getOutlineColor() {
		int color = 0;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				color = nativeGetOutlineColor(mHandle);
			}
		}
		return color;
	}

	/**
	 * 设置是否绘制路线方向箭头标志
	 * 
	 * @param enabled
	 *            绘制标志
	 */
	public void enableArrow(boolean enabled) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeEnableArrow(mHandle, enabled);
			}
		}
	}

	/**
	 * 是否绘制路线方向箭头标志
	 * 
	 * @return 绘制标志
	 */
	public boolean isArrowEnabled() {
		boolean enabled = false;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				enabled = nativeIsArrowEnabled(mHandle);
			}
		}
		return enabled;
	}

	/**
	 * 设置路线方向箭头颜色
	 * 
	 * @param color
	 *            箭头颜色
	 */
	public void setArrowColor(int color) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetArrowColor(mHandle, color);
			}
		}
	}

	/**
	 * 获取路线方向箭头颜色
	 * 
	 * @return 箭头颜色
	 */
	public int getArrowColor() {
		int color = 0;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				color = nativeGetArrowColor(mHandle);
			}
		}
		return color;
	}

	/**
	 * 设置箭头间隔的因子。因为需要绘制路线方向箭头，因此需要在路线方向每隔一段距离绘制一个箭头。<br>
	 * 箭头间隔块数 = 路线宽度 * 箭头间隔因子。<br>
	 * <br>
	 * 因子应为正浮点数。
	 * 
	 * @param factor
	 *            箭头间隔因子
	 */
	public void setArrowIntervalFactor(float factor) {
		// The factor is passed through unchecked; following the rule above, a width of 8 with
		// factor 2.5 gives an arrow every 20 blocks.
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetArrowIntervalFactor(mHandle, factor);
			}
		}
	}

	/**
	 * 获取箭头间隔因子。箭头间隔块数 = 路线宽度 * 箭头间隔因子
	 * 
	 * @return 箭头间隔因子
	 */
	public float getArrowIntervalFactor() {
		float factor = 0;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				factor = nativeGetArrowIntervalFactor(mHandle);
			}
		}
		return factor;
	}

	/**
	 * 设置绘制拥堵路段颜色标志
	 * 
	 * @param enabled
	 *            绘制标志
	 */
	public void enableTmcColors(boolean enabled) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeEnableTmcColors(mHandle, enabled);
			}
		}
	}

	/**
	 * 是否绘制拥堵路段颜色标志
	 * 
	 * @return 是否绘制拥堵路段颜色标志
	 */
	public boolean isTmcColorsEnabled() {
		boolean enabled = false;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				enabled = nativeIsTmcColorsEnabled(mHandle);
			}
		}
		return enabled;
	}

	/**
	 * 设置绘制风格。
	 * 
	 * @param drawStyle
	 *            风格
	 */
	public void setDrawStyle(int drawStyle) {
		// The value is not checked against DrawStyle, so any int reaches native code.
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetDrawStyle(mHandle, drawStyle);
			}
		}
	}

	/**
	 * 返回路线风格。
	 * 
	 * @return 路线风格
	 */
	public int getDrawStyle() {
		int type = 0;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				type = nativeGetDrawStyle(mHandle);
			}
		}
		return type;
	}

	/**
	 * 设置路线经过路段的颜色
	 * 
	 * @param color
	 *            路段的颜色
	 */
	public void setPassedColor(int color) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetPassedColor(mHandle, color);
			}
		}
	}

	/**
	 * 获取路线经过路段的颜色
	 * 
	 * @return 路段的颜色
	 */
	public int getPassedColor() {
		int color = 0;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				color = nativeGetPassedColor(mHandle);
			}
		}
		return color;
	}

	// jni
	private static native long nativeCreate(long routeBase);

	/**
	 * Each wrapper above checks that the handle is nonzero before it calls one of these.
	 */
	private static native void nativeSetWidth(long handle, float width);

	private static native float nativeGetWidth(long handle);

	private static native void nativeSetOutlineColor(long handle, int color);

	private static native int nativeGetOutlineColor(long handle);

	private static native void nativeEnableArrow(long handle, boolean enable);

	private static native boolean nativeIsArrowEnabled(long handle);

	private static native void nativeSetArrowColor(long handle, int color);

	private static native int nativeGetArrowColor(long handle);

	private static native void nativeSetArrowIntervalFactor(long handle,
			float factor);

	private static native float nativeGetArrowIntervalFactor(long handle);

	private static native void nativeEnableTmcColors(long handle, boolean enable);

	private static native boolean nativeIsTmcColorsEnabled(long handle);

	private static native void nativeSetDrawStyle(long handle, int style);

	private static native int nativeGetDrawStyle(long handle);

	private static native void nativeSetPassedColor(long handle, int color);

	private static native int nativeGetPassedColor(long handle);
}
