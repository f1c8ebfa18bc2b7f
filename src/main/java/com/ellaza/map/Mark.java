package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

/**
 * The abstract class of Annotation and {@link Overlay}.
 */
public abstract class Mark extends StylizedObject {

	private static final String TAG = "[Mark]";
	
	/**
	 * Lets subclasses say whether finalize should destroy the native object; true means this Java
	 * object owns it.
	 */
	protected void setCreated(boolean val) {
		mCreated = val;
	}
	
	/**
	 * Clears only the handle; the native object is not destroyed, and every later call becomes a
	 * no-op or returns its default.
	 */
	protected void setInvalid() {
		mHandle = 0;
	}
	
	/**
	 * Set the Title of this object.
	 * @param title The object's title, a string.
	 */
	public void setTitle(String title) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				Mark.nativeSetTitle(mHandle, title);	
			}
		}
	}
	
	/**
	 * Get the Title of this object.
	 * @return The object's title, a string.
	 */
	public String getTitle() {
		// Getters return null, false or -1 when the handle is 0, so callers cannot tell a released
		// object from a stored empty value.
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return Mark.nativeGetTitle(mHandle);
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Set the Subtitle of this object.
	 * @param subtitle The object's subtitle, a string.
	 */
	public void setSubtitle(String subtitle) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				Mark.nativeSetSubtitle(mHandle, subtitle);
			}
		}
	}
	
	/**
	 * Get the Subtitle of this object.
	 * @return The object's subtitle, a string.
	 */
	public String getSubtitle() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return Mark.nativeGetSubtitle(mHandle);
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Set the screen position of this object.
	 * @param pos The screen position.
	 */
	public void setPosition(Point pos) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				Mark.nativeSetPosition(mHandle, pos.x, pos.y, false);	
			}
		}
	}
	
	/**
	 * Get the screen position of this object.
	 * @return The screen position.
	 */
	public Point getPosition() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// nativeGetPosition returns Object; the flag picks the type, so the cast must
				// match the flag or a ClassCastException follows.
				return (Point) Mark.nativeGetPosition(mHandle, false);	
			}
		} else {
			return null;	
		}
	}
	
	/**
	 * Set the NDS position of this object.
	 * @param pos The NDS position.
	 */
	public void setPositionNds(NdsPoint pos) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// NDS coordinates are passed as ints through the same native setter, told apart
				// only by the last flag.
				Mark.nativeSetPosition(mHandle, pos.x, pos.y, true);	
			}
		}
	}
	
	/**
	 * Get the NDS position of this object.
	 * @return The NDS position.
	 */
	public NdsPoint getPositionNds() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// The cast relies on the native side returning an NdsPoint when the flag is true.
				return (NdsPoint) Mark.nativeGetPosition(mHandle, true);	
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Set whether to be clickable, only when this object is clickable, the onclick event can take effect.
	 * @param clickable Clickable or not.
	 */
	public void setClickable(boolean clickable) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				Mark.nativeSetClickable(mHandle, clickable);	
			}
		}
	}
	
	/**
	 * Get whether to be clickable, only when this object is clickable, the onclick event can take effect.
	 * @return Clickable or not.
	 */
	public boolean isClickable() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return Mark.nativeIsClickable(mHandle);	
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Set hidden, only when this object hidden is false, its tap event can take effect.
	 * @param hidden Hidden or not.
	 */
	public void setHidden(boolean hidden) {
		// A hidden object gets no tap events; isHidden returns false once the handle is cleared.
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				Mark.nativeSetHidden(mHandle, hidden);	
			}
		}
	}
	
	/**
	 * Get hidden state, only when this object hidden is false, its tap event can take effect.
	 * @return Hidden or not.
	 */
	public boolean isHidden() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return Mark.nativeIsHidden(mHandle);	
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Set a tag for this object.
	 * @param tag The object's tag.
	 */
	public void setTag(int tag) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				Mark.nativeSetTag(mHandle, tag);	
			}
		}
	}
	
	/**
	 * Get the tag of this object.
	 * @return The object's tag.
	 */
	public int getTag() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return Mark.nativeGetTag(mHandle);	
			}
		} else {
			// -1 means "no native object", so avoid using -1 as a real tag if the difference
			// matters.
			return -1;
		}
	}
	
	/**
	 * Is selected or not.
	 * @return If the object is selected, true, else false.
	 */
	public boolean isSelected() {
		if(mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return Mark.nativeIsSelected(mHandle);
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Show or hide the callout view.
	 * @param show Show or hide
	 */
	public void showCallout(boolean show) {
		if(mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				Mark.nativeShowCallout(mHandle, show);
			}
		}
	}
	
	/**
	 * Set the Callout Style for this Object.<br>
	 * The Callout View looks like:<br>
	 * <pre>(Demo)
	 * ================= Callout Frame ==================
	 * -------------------- > Icon Layer --------------------------
	 * |       leftIcon         rightIcon       |
	 * -------------------- > Text Layer --------------------------
	 * |                Title                  |
	 * |              Subtitle                 |
	 * -------------------- > Icon Layer --------------------------
	 * |                curvedIcon           |
	 * ------------------------------------------------------
	 *         ^
	 *        /_\   => 'anchor' refers to this position. 
	 * ======================================================
	 * </pre>
	 * All the values are given below are in pixels.<br>
	 * @param style The callout style to apply
	 * 
	 * @see #getCalloutStyle()
	 */
	public void setCalloutStyle(CalloutStyle style) {
		if(mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// Every style field is read, including style.anchor, so a null style or anchor
				// throws before anything reaches the native layer.
				Mark.nativeSetCalloutStyle(mHandle, style.titleSize, style.subtitleSize, style.titleColor, 
						style.subtitleColor, style.titleColorHighlighted, style.subtitleColorHighlighted, 
						style.leftIcon, style.rightIcon, style.anchor.getX(), style.anchor.getY());
			}
		}
	}
	
	/**
	 * Get the Callout Style if it is set.
	 * @return The style on the callout view of the object.
	 * 
	 * @see #setCalloutStyle(CalloutStyle)
	 */
	public CalloutStyle getCalloutStyle() {
		if(mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// Returns null when there is no native object.
				return Mark.nativeGetCalloutStyle(mHandle);
			}
		} else {
			return null;
		}
	}
	
	private static native void nativeSetTitle(long nativeObj, String title);
	
	private static native String nativeGetTitle(long nativeObj);
	
	private static native void nativeSetSubtitle(long nativeObj, String subtitle);
	
	private static native String nativeGetSubtitle(long nativeObj);
	
	/**
	 * One native setter serves both coordinate systems; isNdsPoint picks how x and y are read.
	 */
	private static native void nativeSetPosition(long nativeObj, int x, int y, boolean isNdsPoint);
	
	private static native Object nativeGetPosition(long nativeObj, boolean isNdsPoint);

	private static native void nativeSetClickable(long nativeObj, boolean clickable);
	
	private static native boolean nativeIsClickable(long nativeObj);
	
	private static native void nativeSetHidden(long nativeObj, boolean hidden);
	
	private static native boolean nativeIsHidden(long nativeObj);
	
	private static native void nativeSetTag(long nativeObj, int tag);
	
	private static native int nativeGetTag(long nativeObj);
	
	private static native boolean nativeIsSelected(long nativeObj);

	private static native void nativeShowCallout(long nativeObj, boolean show);

	private static native void nativeSetCalloutStyle(long nativeObj,
			int titleSize, int subtitleSize, int rgbTitle, int rgbSubtitle,
			int rgbTitleHighlighted, int rgbSubtitleHighlighted, int leftIcon,
			int rightIcon, float anchorX, float anchorY);

	private static native CalloutStyle nativeGetCalloutStyle(long nativeObj);
}
