// Stand-in for the map engine's built-in ScaleView (scale bar): a plain View; nothing here reads the
// map view or the zoom level it is given.
package com.ellaza.map;

import android.content.Context;
import android.view.View;

public class ScaleView extends View {
	public ScaleView(Context context) {
		super(context);
	}

	public void setMapView(MapView mapView) {
	}

	public void updateScale(float zoomLevel) {
	}
}
