/*
 * Wraps a native annotation object held by its handle. The public constructors create it natively
 * from either a world map point or an NdsPoint, the setters and getters forward to native calls,
 * and freeNativeMemeory or finalize releases it. Every native call holds NativeEnv.SyncObject and
 * runs only while the handle is nonzero, so after release the setters do nothing and the getters
 * return 0, an empty string or false. An annotation built from an existing handle does not own it,
 * and releasing it only clears the handle.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

public class Annotation extends Mark {
	private static final String TAG = "[Annotation]";
	
	private native static long nativeCreate(int iconId, int x, int y, int zLevel, float iconTextOffsetX, float iconTextOffsetY, boolean nds);
	
	private native static void nativeDestroy(long handel);

	private native static void nativeSetIcon(long handel, int iconId, float iconOffsetX, float iconOffsetY);
	
	private native static int nativeGetIconId(long handel);
	
	private native static void nativeSetZLevel(long handel, int zLevel);
	
	private native static int nativeGetZLevel(long handel);
	
	private native static void nativeSetIconText(long handel, String iconText, int iconTextSize, float iconTextOffsetX, 
			float iconTextOffsetY);
	
	private native static String nativeGetIconText(long handel);
	
	private native static void nativeSetIconTextSize(long handel, int iconTextSize);
	
	private native static int nativeHitTest(long handel, int offsetX, int offsetY, int width, int heigth);
	
	private native static void nativeSetSelected(long handel, boolean selected);
	
	private native static void nativeEnableDrop(long handel, boolean enabled);
	
	private native static boolean nativeIsDropEnabled(long handel);
	
	public class Area{
		public static final int none = 0;
		public static final int icon = 1;
		public static final int leftButton = 2;
		public static final int middleButton = 3;
		public static final int rightButton = 4;
	}
	
	//以MapXY为参数创建
	public Annotation(int icon, Point worldMapXY, int zLevel, Vector2DF iconTextOffset) {
		// The last argument tells native code whether the coordinates are NDS (true) or world map
		// XY (false).
		mHandle = nativeCreate(icon, worldMapXY.x, worldMapXY.y, zLevel, iconTextOffset.getX(), iconTextOffset.getY(), false);
		mCreated = true;
	}
	
	//以NdsPoint为参数创建
	public Annotation(int icon, NdsPoint pos, int zLevel, Vector2DF iconTextOffset) {
		mHandle = nativeCreate(icon, pos.x, pos.y, zLevel, iconTextOffset.getX(), iconTextOffset.getY(), true);
		mCreated = true;
	}
	
	/**
	 * Wraps a handle owned elsewhere; setting mCreated to false keeps freeNativeMemeory from
	 * destroying it.
	 */
	Annotation(long handel) {
		mHandle = handel;
		mCreated = false;
	}
	
	long getAnnotation() {
		return mHandle;
	}
	
	//设置Icon id
	public void setIcon(int icon, Vector2DF iconTextOffset) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetIcon(mHandle, icon, iconTextOffset.getX(), iconTextOffset.getY());
			}
		}
	}
	
	//获得当前被批注的icon id
	public int getIconId() {
		int icon = 0;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				icon = nativeGetIconId(mHandle);
			}
		}
		return icon;
	}
	
	//设置/获取z层级
	public void setZLevel(int zLevel) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetZLevel(mHandle, zLevel);
			}
		}
	}
	
	public int getZLevel() {
		int level = 0;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				level = nativeGetZLevel(mHandle);
			}
		}
		return level;
	}
	
	//设置当前被批注的icon文字
	public void setIconText(String text, int textSize, Vector2DF offset) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetIconText(mHandle, text, textSize, offset.getX(), offset.getY());
			}
		}
	}
	
	//获得当前被批注的icon文字
	public String getIconText() {
		// Starts as an empty string, so a released annotation returns "" rather than null.
		String text = "";
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				text = nativeGetIconText(mHandle);
			}
		}
		return text;
	}
	
	//设置当前被批注的icon文字大小
	public void setIconTextSize(int textSize) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetIconTextSize(mHandle, textSize);
			}
		}
	}
	
	//触屏操作选中批注中的某个位置
	public int hitTest(Rect rect) {
		// Returns 0, the same value as Area.none, once the handle has been released.
		int area = 0;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				area = nativeHitTest(mHandle, rect.left, rect.top, rect.width(), rect.height());
			}
		}
		return area;
	}
	
	//设置该批注是否被选择
	public void setSelected(boolean selected) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetSelected(mHandle, selected);
			}
		}
	}
	
	//设置批注是否允许拖动，true允许，false不允许
	public void enableDrop(boolean enabled) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeEnableDrop(mHandle, enabled);
			}
		}
	}
	
	//获取批注是否允许拖动，true允许，false不允许
	public boolean isDropEnabled() {
		boolean enabled = false;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				enabled = nativeIsDropEnabled(mHandle);
			}
		}
		return enabled;
	}

	public void freeNativeMemeory() {
		if (mHandle != 0) {
			// Only an owned handle is destroyed, but the handle is zeroed either way, so later
			// calls become no-ops and a second release does nothing.
			if (mCreated) {
				synchronized (NativeEnv.SyncObject) {
					nativeDestroy(mHandle);
				}
				mCreated = false;
			}
			mHandle = 0;
		}
	}
	
	@Override
	protected void finalize () throws Throwable {
		try {
			freeNativeMemeory();
		} finally {
			super.finalize();
		}
	}
}
