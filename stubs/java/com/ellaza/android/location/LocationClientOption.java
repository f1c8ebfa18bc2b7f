// Stand-in for the location SDK's LocationClientOption: keeps the settings the app makes; LocationClient
// uses the scan spans as update intervals and the GPS expiry to prefer a recent GPS fix over network.
package com.ellaza.android.location;

public class LocationClientOption {
	int priority;
	int scanSpanGPS = 1000;
	int gpsExpire = 0;
	int scanSpanNetWork = 1000;
	int resultType;

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setScanSpanGPS(int ms) {
		this.scanSpanGPS = ms;
	}

	public void setGpsExpire(int ms) {
		this.gpsExpire = ms;
	}

	public void setScanSpanNetWork(int ms) {
		this.scanSpanNetWork = ms;
	}

	public void setResultType(int resultType) {
		this.resultType = resultType;
	}
}
