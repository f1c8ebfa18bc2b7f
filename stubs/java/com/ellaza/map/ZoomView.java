// Stand-in for the map engine's built-in ZoomView (zoom buttons drawn from engine PNGs): a plain
// vertical LinearLayout; nothing here reads the map view, the backgrounds or the zoom level it is given.
package com.ellaza.map;

import android.content.Context;
import android.widget.LinearLayout;

public class ZoomView extends LinearLayout {
	public ZoomView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setMapView(MapView mapView) {
	}

	public void setZoomInBackground(String[] files, int[] states) {
	}

	public void setZoomOutBackground(String[] files, int[] states) {
	}

	public void updateZoomLevel(float zoomLevel) {
	}
}
