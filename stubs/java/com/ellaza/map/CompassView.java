// Stand-in for the map engine's built-in CompassView: a plain View that keeps the map view, the
// background name and the last heading.
package com.ellaza.map;

import android.content.Context;
import android.view.View;

public class CompassView extends View {
	private MapView mMapView;
	private String mBackground;
	private float mHeading;

	public CompassView(Context context) {
		super(context);
	}

	public void setMapView(MapView mapView) {
		mMapView = mapView;
	}

	public void setBackground(String file) {
		mBackground = file;
	}

	public void updateHeading(float heading) {
		mHeading = heading;
	}
}
