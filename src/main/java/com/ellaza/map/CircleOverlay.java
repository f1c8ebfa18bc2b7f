/*
 * Wraps a native circle overlay drawn above the base layer, passing the handle from nativeCreate
 * to the Overlay superclass. It can be built from a world map Point, with the radius passed
 * unchanged, or from an NdsPoint, with the radius converted by NaviCoreUtil.len2NdsLen. The radius
 * and center accessors come in two forms: the plain ones pass nds false and the ...Nds ones pass
 * true. Every native call holds NativeEnv.SyncObject and is skipped when the handle is 0; the
 * getters then return 0, null or StrokeStyle.unknown.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.NdsPoint;

public class CircleOverlay extends Overlay {
	private static final String TAG = "[CircleOverlay]";
	
	public class Style{
		public static final int areaOnly = 1;
		public static final int borderOnly = 2;
		/**
		 * both is 0x03, which is areaOnly (1) and borderOnly (2) combined.
		 */
		public static final int both = 0x03;
	}

	private native static long nativeCreate(int centerX, int centerY, float radius, boolean nds);
	
	private native static void nativeSetStyle(long handel, int style);
	
	private native static void nativeSetBorderColor(long handel, int color);
	
	private native static int nativeGetBorderColor(long handel);
	
	private native static void nativeSetBorderWidth(long handel, float width);
	
	private native static float nativeGetBorderWidth(long handel);
	
	private native static void nativeSetRadius(long handel, float radius, boolean nds);
	
	private native static float nativeGetRadius(long handel, boolean nds);
	
	private native static void nativeSetCenter(long handel, int x, int y, boolean nds);
	
	private native static Object nativeGetCenter(long handel, boolean nds);
	
	private native static void nativeSetBorderStyle(long handel, int style);
	
	private native static int nativeGetBorderStyle(long handel);
	
	/**
	 * A Java-side copy of the style, so getStyle never calls native code; both public constructors
	 * start it at Style.both.
	 */
	private int mStyle;
	
	public CircleOverlay(Point center, float radius) {
		super(nativeCreate(center.x, center.y, radius, false));
		setLayer(Layer.aboveBase);
		mCreated = true;
		mStyle = Style.both;
	}
	
	public CircleOverlay(NdsPoint center, float radius) {
		super(nativeCreate(center.x, center.y, NaviCoreUtil.len2NdsLen(radius), true));  // 半径换算为NDS长度
		setLayer(Layer.aboveBase);
		mCreated = true;
		mStyle = Style.both;
	}
    
    /**
     * Wraps an existing handle without setting mCreated or mStyle, so mStyle stays 0 and mCreated
     * keeps whatever the superclass set.
     */
    private CircleOverlay(long handel) {
    	super(handel);
    }
    
    public void setStyle(int style) {
    	// Skips the native call when the style is unchanged, and updates mStyle only while the
    	// handle is live.
    	if (mHandle != 0 && style != mStyle) {
    		synchronized (NativeEnv.SyncObject) {
				nativeSetStyle(mHandle, style);
			}
    		mStyle = style;
    	}
    }
    
    public int getStyle() {
    	return mStyle;
    }
    
    public void setBorderColor(int color) {
    	if (mHandle != 0) {
    		synchronized (NativeEnv.SyncObject) {
				nativeSetBorderColor(mHandle, color);
			}
    	}
    }
    
    public int getBorderColor() {
    	int color = 0;
    	if (mHandle != 0) {
    		synchronized (NativeEnv.SyncObject) {
				color = nativeGetBorderColor(mHandle);
			}
    	}
    	return color;
    }
    
    public void setBorderWidth(float width) {
    	if (mHandle != 0) {
    		synchronized (NativeEnv.SyncObject) {
				nativeSetBorderWidth(mHandle, width);
			}
    	}
    }
    
    public float getBorderWidth() {
    	float width = 0;
    	if (mHandle != 0) {
    		synchronized (NativeEnv.SyncObject) {
				width = nativeGetBorderWidth(mHandle);
			}
    	}
    	return width;
    }
    
    public void setRadius(float radius) {
    	if (mHandle != 0) {
    		synchronized (NativeEnv.SyncObject) {
				nativeSetRadius(mHandle, radius, false);
			}
    	}
    }
    
    public float getRadius() {
    	float radius = 0;
    	if (mHandle != 0) {
    		synchronized (NativeEnv.SyncObject) {
				radius = nativeGetRadius(mHandle, false);
			}
    	}
    	return radius;
    }
    
    public void setRadiusNds(float radius) {
    	if (mHandle != 0) {
    		synchronized (NativeEnv.SyncObject) {
				// The radius goes to native code as given, with nds true; unlike the NDS
				// constructor, no len2NdsLen conversion is applied.
				nativeSetRadius(mHandle, radius, true);
			}
    	}
    }
    
    public float getRadiusNds() {
    	float radius = 0;
    	if (mHandle != 0) {
    		synchronized (NativeEnv.SyncObject) {
				radius = nativeGetRadius(mHandle, true);
			}
    	}
    	return radius;
    }
    
    public void setCenter(Point center) {
    	if (mHandle != 0) {
    		synchronized (NativeEnv.SyncObject) {
				nativeSetCenter(mHandle, center.x, center.y, false);
			}
    	}
    }
    
    public Point getCenter() {
    	Point center = null;
    	if (mHandle != 0) {
    		synchronized (NativeEnv.SyncObject) {
				// The native result is cast to Point here; with nds true the same call is cast to
				// NdsPoint, as in getCenterNds.
				center = (Point)nativeGetCenter(mHandle, false);
			}
    	}
    	return center;
    }
    
    public void setCenterNds(NdsPoint center) {
    	if (mHandle != 0) {
    		synchronized (NativeEnv.SyncObject) {
				nativeSetCenter(mHandle, center.x, center.y, true);
			}
    	}
    }
    
    public NdsPoint getCenterNds() {
    	NdsPoint center = null;
    	if (mHandle != 0) {
    		synchronized (NativeEnv.SyncObject) {
				center = (NdsPoint)nativeGetCenter(mHandle, true);
			}
    	}
    	return center;
    }
    
    public void setBorderStyle(int style) {
    	if (mHandle != 0) {
    		synchronized (NativeEnv.SyncObject) {
				nativeSetBorderStyle(mHandle, style);
			}
    	}
    }
    
    public int getBorderStyle() {
    	int style = StrokeStyle.unknown;
    	if (mHandle != 0) {
    		synchronized (NativeEnv.SyncObject) {
				style = nativeGetBorderStyle(mHandle);
			}
    	}
    	return style;
    }
    
}
