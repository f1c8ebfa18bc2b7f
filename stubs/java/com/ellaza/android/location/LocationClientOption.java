// Stand-in for the location SDK's LocationClientOption: keeps the settings the app makes that LocationClient
// uses: the scan spans as update intervals and the GPS expiry to prefer a recent GPS fix over network.
// Priority and result type are taken and not used (LocationClient reports what Android's LocationManager knows).
package com.ellaza.android.location;

public class LocationClientOption {
	int scanSpanGPS = 1000;
	int gpsExpire = 0;
	int scanSpanNetWork = 1000;

	public void setPriority(int priority) {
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
	}
}
