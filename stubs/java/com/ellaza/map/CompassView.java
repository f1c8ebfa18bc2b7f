// Stand-in for the map engine's built-in CompassView: a plain View; nothing here reads the map view,
// the background or the heading it is given.
package com.ellaza.map;

import android.content.Context;
import android.view.View;

public class CompassView extends View {
	public CompassView(Context context) {
		super(context);
	}

	public void setMapView(MapView mapView) {
	}

	public void setBackground(String file) {
	}

	public void updateHeading(float heading) {
	}
}
