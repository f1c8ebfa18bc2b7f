/*
 * Holds a position as two int fields, with native methods converting between it, an Android Point
 * and a longitude/latitude pair or PointD. The Point, double and PointD constructors pass this
 * object to native code to fill its fields, while toPoint and toPointD return new objects built
 * from the current x and y. Equality and hashing use only x and y, and parceling writes x then y,
 * which readFromParcel reads back in that order.
 */
package com.ellaza.mapdal;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地图坐标： double有效数字只有53位，可以获得厘米级别的位置，为更精细的定位应使用整型坐标.
 * <p>
 * 有效经度: -180 ~ 180
 * <p>
 * 有效纬度: -90 ~ 90
 */
public class NdsPoint implements Parcelable {
	public int x;
	public int y;

	public NdsPoint() {
	}

	public NdsPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public NdsPoint(NdsPoint ndsPoint) {
		x = ndsPoint.x;
		y = ndsPoint.y;
	}

	public NdsPoint(Point point) {
		// The Point's coordinates go through native conversion into this object's fields rather
		// than being copied as they are.
		nativeFromPoint(this, point.x, point.y);
	}
	
	public NdsPoint(double longitude, double latitude) {
		nativeFromDouble(this, longitude, latitude);
	}
	
	public NdsPoint(PointD pointD) {
		nativeFromDouble(this, pointD.x, pointD.y);
	}

	public Point toPoint() {
		return nativeToPoint(x, y);
	}
	
	public PointD toPointD() {
		return nativeToDouble(x, y);
	}

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void set(NdsPoint ndsPoint) {
		x = ndsPoint.x;
		y = ndsPoint.y;
	}

	/**
	 * Compares with raw coordinates so a caller needs no temporary NdsPoint.
	 */
	public final boolean equals(int x, int y) {
		return (this.x == x && this.y == y);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
		// NdsPoint with the same coordinates.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		NdsPoint ndsPoint = (NdsPoint) o;

		if (x != ndsPoint.x) {
			return false;
		}
		if (y != ndsPoint.y) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result = x;
		// For (1, 2) the hash is 31*1+2 = 33.
		result = 31 * result + y;

		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("NdsPoint");
		sb.append("(").append(x).append(", ").append(y).append(")");

		return sb.toString();
	}
	
	private static native void nativeFromDouble(NdsPoint ndsPoint, double longitude, double latitude);
	private static native void nativeFromPoint(NdsPoint ndsPoint, int x, int y);
	private static native PointD nativeToDouble(int x, int y);
	private static native Point nativeToPoint(int x, int y);

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match readFromParcel and the CREATOR: x first, then y.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(x);
		out.writeInt(y);		
	}
	
	public void readFromParcel(Parcel in) {
		x = in.readInt();
		y = in.readInt();
	}
	
	public static final Parcelable.Creator<NdsPoint> CREATOR = 
		new Parcelable.Creator<NdsPoint>() {
			public NdsPoint createFromParcel(Parcel p) {
	        	// Starts from the empty constructor's zero fields, then overwrites both from the
	        	// parcel.
	        	NdsPoint r = new NdsPoint();
	    		r.readFromParcel(p);
	        	return r;
	        }

	        public NdsPoint[] newArray(int size) {
	            return new NdsPoint[size];
	        }
	};
}
