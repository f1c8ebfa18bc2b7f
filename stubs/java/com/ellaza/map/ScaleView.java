// Stand-in for the map engine's built-in ScaleView (scale bar): a plain View that keeps the map view
// and the last zoom level.
package com.ellaza.map;

import android.content.Context;
import android.view.View;

public class ScaleView extends View {
	private MapView mMapView;
	private float mZoomLevel;

	public ScaleView(Context context) {
		super(context);
	}

	public void setMapView(MapView mapView) {
		mMapView = mapView;
	}

	public void updateScale(float zoomLevel) {
		mZoomLevel = zoomLevel;
	}
}
