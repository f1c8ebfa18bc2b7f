// Stand-in for the navigation engine's SegmentGrabInfo (result of grabbing a road segment natively):
// the fields and getter the SDK reads.
package com.ellaza.navi;

public class SegmentGrabInfo {
	public boolean valid;
	public long dSegmentId;
	private int mShapePointsNum;

	public int getShapePointsNum() {
		return mShapePointsNum;
	}
}
