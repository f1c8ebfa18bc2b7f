// Stand-in for the map engine's built-in ZoomView (zoom buttons drawn from engine PNGs): a plain
// vertical LinearLayout that keeps the map view, the background names and the last zoom level.
package com.ellaza.map;

import android.content.Context;
import android.widget.LinearLayout;

public class ZoomView extends LinearLayout {
	private MapView mMapView;
	private String[] mZoomInBackground;
	private String[] mZoomOutBackground;
	private float mZoomLevel;

	public ZoomView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setMapView(MapView mapView) {
		mMapView = mapView;
	}

	public void setZoomInBackground(String[] files, int[] states) {
		mZoomInBackground = files;
	}

	public void setZoomOutBackground(String[] files, int[] states) {
		mZoomOutBackground = files;
	}

	public void updateZoomLevel(float zoomLevel) {
		mZoomLevel = zoomLevel;
	}
}
