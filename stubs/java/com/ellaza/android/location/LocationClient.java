// Stand-in for the location SDK's LocationClient: reports what Android's LocationManager knows. start()
// hands on the last known fix, then asks the GPS and network providers for updates at the option's scan
// spans and passes every fix to the added listeners on the main thread (a network fix is skipped while
// a GPS fix younger than the option's GPS expiry exists). There is no key server here, so the key check
// always fails, with its reason.
package com.ellaza.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager mLocationManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<LocationListener> mListeners = new ArrayList<LocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private long mLastGpsFixTime = -1;

	private final LocationListener mProviderListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
				mLastGpsFixTime = SystemClock.elapsedRealtime();
			} else if (mLastGpsFixTime >= 0 && SystemClock.elapsedRealtime() - mLastGpsFixTime < mOption.gpsExpire) {
				return;
			}
			for (LocationListener l : new ArrayList<LocationListener>(mListeners)) {
				l.onLocationChanged(location);
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			for (LocationListener l : new ArrayList<LocationListener>(mListeners)) {
				l.onProviderEnabled(provider);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			for (LocationListener l : new ArrayList<LocationListener>(mListeners)) {
				l.onProviderDisabled(provider);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			for (LocationListener l : new ArrayList<LocationListener>(mListeners)) {
				l.onStatusChanged(provider, status, extras);
			}
		}
	};

	public LocationClient(Context context, String key, final QFAuthResultListener authListener) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (authListener != null) {
			mHandler.post(new Runnable() {
				public void run() {
					authListener.onAuthResult(false, "Key校验失败：没有授权服务器");
				}
			});
		}
	}

	public void setOption(LocationClientOption option) {
		mOption = option;
	}

	public void addListener(LocationListener listener) {
		mListeners.add(listener);
	}

	public void removeAllListener() {
		mListeners.clear();
	}

	public void start() {
		if (mLocationManager == null) {
			return;
		}
		final Location last = lastKnownLocation();
		if (last != null) {
			mHandler.post(new Runnable() {
				public void run() {
					mProviderListener.onLocationChanged(last);
				}
			});
		}
		requestUpdates(LocationManager.GPS_PROVIDER, mOption.scanSpanGPS);
		requestUpdates(LocationManager.NETWORK_PROVIDER, mOption.scanSpanNetWork);
	}

	public void stop() {
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(mProviderListener);
		}
	}

	private Location lastKnownLocation() {
		try {
			Location gps = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return gps != null ? gps : mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
	}

	/** 没有该定位源或没有定位权限时跳过 */
	private void requestUpdates(String provider, int intervalMs) {
		try {
			mLocationManager.requestLocationUpdates(provider, intervalMs, 0, mProviderListener, Looper.getMainLooper());
		} catch (IllegalArgumentException e) {
		} catch (SecurityException e) {
		}
	}
}
