/*
 * Collects Android location fixes and GPS satellite status into static state and forwards them to
 * native code. init stores the LocationManager, builds the Criteria and calls nativeInit. open
 * registers gpsListener and mStatusListener and starts a daemon thread that marks the fix invalid
 * when updates stop; close undoes the registration, and cleanup closes and releases native state.
 * Each fix passes through updateGPSInfo, which scales it into mGpsInfo and then reaches
 * nativeCallback through invokeGpsCallback, either directly on the main looper or through
 * mHandler. Satellite updates fill the shared Satellites arrays, and every callback sends those
 * arrays too.
 */
package com.ellaza.mapdal;

import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;

@Internal
final class GPSManager {
	private static final String TAG = "[GPSManager]";
	private static final String GPS_MAPBAR_PROVIDER = "mapbargps";
	private static final int GPS_FIX_GPS_COUNT_MAX = 10;
	private static final int GPS_ACCURACY_COUNT_MAX = 5;
	/**
	 * When experience accuracy is on, hop is always 80 × 2 = 160, whatever the reported accuracy.
	 */
	private static final int GPS_EXPERIENCE_ACCURACY = 80; // 经验精度（m）
	/**
	 * After too many imprecise fixes, this accuracy replaces the reported one on each poor fix.
	 */
	private static final int GPS_DEFAULT_ACCURACY = 40; // 默认可信度（m）
	/**
	 * Speed in m/s is multiplied by this to give fixed point, e.g. 10 m/s becomes 1280.
	 */
	private static final int FIXPT_SHIFT = 128;
	/**
	 * Degrees are multiplied by this and truncated to int, e.g. 39.90812° becomes 3990812.
	 */
	private static final int NATIVE_ACCURACY = 100000;
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	// 限定有效GPS精度（m）
	private static final int GPS_INVALID_ACCURACY = 120;
	private static final int GPS_DEFAULT_INTERVAL = 1000;
	/**
	 * Size of every Satellites array; any satellites past this count are ignored.
	 */
	private static final int MAX_SATELLIT_NUMBER = 20;

	private static LocationManager mLocationManager = null;
	private static Criteria criteria = null;
	private static boolean isGPSOpened = false;
	private static boolean isNetworkLocationEnabled = false;
	private static boolean mInited = false;
	private static boolean mIsFirstConnected = false;
	private static MapbarGpsInfo mGpsInfo = null;
	private static Handler mHandler = null;
	private static boolean mUseJNaviCoreImp = false;
	private static boolean mUseGpsLog = false;
	private static boolean mUseExperienceAccuracy = true;

	/**
	 * True only in JNaviCoreImp mode, when the best enabled provider for criteria is not "passive"
	 * and the LocationManager reports it enabled.
	 */
	static boolean isEnabled() {
		boolean ok = false;
		if (mUseJNaviCoreImp) {
			String provider = mLocationManager.getBestProvider(criteria, true);
			if (provider != null && !provider.equalsIgnoreCase("passive")) {
				ok = mLocationManager.isProviderEnabled(provider);
			}
		}
		return ok;
	}

	static void enableNetworkLocation(boolean isEnable) {
		Logger.w(1,
				"[GPSManager]",
				"Network location is only available under Debug Mode");
	}

	static boolean isOpened() {
		boolean ok = false;
		if (mUseJNaviCoreImp) {
			ok = isGPSOpened;
		}
		return ok;
	}

	static MapbarGpsInfo getGpsInfo() {
		return mGpsInfo;
	}

	@SuppressWarnings("deprecation")
	static void open() {
		// The daemon thread starts on any initialized, not-yet-open call, whether or not
		// JNaviCoreImp mode is on.
		if (mInited && !isGPSOpened) {
			mDaemonThread = new Thread() {
				@Override
				public void run() {
					Thread thread = Thread.currentThread();
					// Identity check: close sets mDaemonThread to null and a later open replaces
					// it, so an older thread leaves at its next pass.
					while (mDaemonThread == thread) {
						// 判断上次GPS信息更新的时间
						if (mIsFirstConnected
								&& (System.currentTimeMillis()
										- mLastLocationModify > 2000)) {
							// 从GPS断开了！
							mGpsInfo.valid = false;
							// This repeats on every one-second pass for as long as the last fix is
							// more than 2000 ms old.
							sendMessageToMainThread();
						}
						try {
							sleep(1000);
							if (!isGPSOpened) {
								break;
							}
						} catch (InterruptedException e) {
							if (!isGPSOpened) {
								// 如果线程被interrupted，直接退出
								break;
							}
						} finally {
							// The finally runs after a normal sleep and after an interrupt alike,
							// so the loop ends whenever isGPSOpened is false.
							if (isGPSOpened) {
								// Do nothing
							} else {
								break;
							}
						}
					}
				}
			};
			mDaemonThread.setName("GPSDaemon");
			mDaemonThread.setDaemon(true);
			mDaemonThread.start();
		}
		// Without JNaviCoreImp, only the flag is set and no listener is registered; isOpened still
		// reports false in this mode.
		if (!mUseJNaviCoreImp) {
			isGPSOpened = true;
		} else if (mInited && !isGPSOpened) {
			if (!mUseGpsLog) {
				if (mLocationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
					requestUpdatesFromProvider(LocationManager.GPS_PROVIDER);
				}
				if (isNetworkLocationEnabled
						&& mLocationManager
								.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
					requestUpdatesFromProvider(LocationManager.NETWORK_PROVIDER);
				}
				// The status listener is added even if neither provider exists, and close() removes
				// it in either case.
				mLocationManager.addGpsStatusListener(mStatusListener);
			}
			isGPSOpened = true;
		}
	}

	static void enableSpeedZeroPolicy(boolean isEnable) {
		mSpeedZeroPolicySwitcher = isEnable;
	}

	static boolean isSpeedZeroPolicyEnabled() {
		return mSpeedZeroPolicySwitcher;
	}

	static void setSignalLostDelay(int sec) {
		nativeSetSignalLostDelay(sec);
	}

	static void close() {
		// Does nothing before init or when not open; the flags reset here let open register again.
		if (mInited && mLocationManager != null) {
			if (isGPSOpened && !mUseGpsLog) {
				// Clearing the reference makes the daemon loop fail its identity check and exit.
				mDaemonThread = null;
				mLocationManager.removeGpsStatusListener(mStatusListener);
				// One removeUpdates call detaches gpsListener from every provider, so both
				// registration flags are cleared together.
				if (mGPSIsRegistered || mNetworkIsRegistered) {
					mLocationManager.removeUpdates(gpsListener);
					mGPSIsRegistered = false;
					mNetworkIsRegistered = false;
				}
				mSatelliteNumber = 0;
				mSatelliteMaxNumber = 0;
				isGPSOpened = false;
				mIsFirstConnected = false;
			}
		}
	}

	static void updateGPSInfo(Location loc) {
		if (mInited) {
			// A null fix only clears valid; no callback is sent.
			if (loc == null) {
				mGpsInfo.valid = false;
			} else {
				mGpsInfo.valid = true;
				mLastLocationModify = System.currentTimeMillis();
				// With the policy on, a fix that has no speed and getSpeed() ≤ 0.1, after an
				// earlier valid fix, only zeroes speed: position is kept, valid stays true and no
				// callback is sent.
				if (mSpeedZeroPolicySwitcher && !loc.hasSpeed()
						&& loc.getSpeed() <= 0.1 && mOldLocation != null) {
					mGpsInfo.speed = 0;
				} else {
					mGpsInfo.longitude = (int) (loc.getLongitude() * NATIVE_ACCURACY);
					mGpsInfo.latitude = (int) (loc.getLatitude() * NATIVE_ACCURACY);
					// Example: once a sixth poor fix pushes the count to 6, each later fix under
					// 120 m raises mFixGpsCount, and the 11th such fix resets both counters. Any
					// other fix has its accuracy forced to 40 m, so the check below treats it as
					// valid.
					if (mAccurAcyCount > GPS_ACCURACY_COUNT_MAX) { // 超过指定的次数后，精度不足的定位强制使用默认可信度
						// 连续收到足够次数的有效精度后复位计数
						if (loc.hasAccuracy()
								&& loc.getAccuracy() < GPS_INVALID_ACCURACY) {
							mFixGpsCount++;
							if (mFixGpsCount > GPS_FIX_GPS_COUNT_MAX) {
								mAccurAcyCount = 0;
								mFixGpsCount = 0;
							}
						} else {
							loc.setAccuracy(GPS_DEFAULT_ACCURACY);
						}

					}
					mGpsInfo.altitude = (int) loc.getAltitude();
					// Adding 0.5 rounds the bearing to the nearest degree, so 359.6 becomes 360
					// and is wrapped to 0 below.
					mGpsInfo.ori = (int) (loc.getBearing() + 0.5f);
					mGpsInfo.speed = (int) (loc.getSpeed() * FIXPT_SHIFT);

					// A fix at exactly 120 m passes this check and stays valid.
					if (!loc.hasAccuracy()
							|| loc.getAccuracy() > GPS_INVALID_ACCURACY) {
						// gps 误差大于限定有效精度：计数递增，并标记为无效
						mAccurAcyCount++;
						mGpsInfo.valid = false;
					}
					// Twice the accuracy, rounded, e.g. 12.3 m gives a hop of 25.
					if (!mUseExperienceAccuracy) {
						mGpsInfo.hop = (int) (loc.getAccuracy() * 2 + 0.5);
					} else {
						mGpsInfo.hop = GPS_EXPERIENCE_ACCURACY * 2;
					}

					// Only valid fixes get their orientation converted; invalid ones keep the
					// rounded bearing.
					if (mGpsInfo.valid) {
						if (mGpsInfo.ori < 0) {
							mGpsInfo.ori += 360;
						} else if (mGpsInfo.ori >= 360) {
							mGpsInfo.ori -= 360;
						}
						// Turns a clockwise-from-north bearing into a counterclockwise-from-east
						// angle in 0..359: 0→90, 90→0, 180→270, 359→91.
						mGpsInfo.ori = mGpsInfo.ori > 90 ? 90 - mGpsInfo.ori + 360
								: 90 - mGpsInfo.ori;

						if (!mIsFirstConnected) {
							mIsFirstConnected = true;
						}
						// Set only on a valid fix; until one exists, invokeGpsCallback sends
						// nothing, including the daemon's invalid marks.
						mOldLocation = loc;
					}

					if (Looper.myLooper() == Looper.getMainLooper()) {
						invokeGpsCallback();
					} else {
						sendMessageToMainThread();
					}
				}
			}
		}
	}

	/**
	 * Copies at most 20 satellites; array entries past the new count keep their older values.
	 */
	static void updateSatelliteStatus(Iterable<GpsSatellite> iter) {
		Iterator<GpsSatellite> it = iter.iterator();
		int i = 0;
		while (i < MAX_SATELLIT_NUMBER && it.hasNext()) {
			GpsSatellite s = it.next();
			Satellites.satId[i] = (short) s.getPrn();
			Satellites.elevation[i] = (short) s.getElevation();
			Satellites.azimuth[i] = (short) s.getAzimuth();
			Satellites.SNRatio[i] = (short) s.getSnr();
			i++;
		}

		// Both counters are set to the same copied count.
		mSatelliteNumber = i;
		mSatelliteMaxNumber = i;

		Satellites.number = i;
	}

	static void updateSatelliteStatus(ArrayList<MapbarGpsSatellite> satelliteArrayList) {
		int i = 0;

		while (i < MAX_SATELLIT_NUMBER && i < satelliteArrayList.size()) {
			MapbarGpsSatellite s = satelliteArrayList.get(i);
			Satellites.satId[i] = (short) s.getPrn();
			Satellites.elevation[i] = (short) s.getElevation();
			Satellites.azimuth[i] = (short) s.getAzimuth();
			Satellites.SNRatio[i] = (short) s.getSnr();
			i++;
		}
		mSatelliteNumber = i;
		mSatelliteMaxNumber = i;

		Satellites.number = i;
	}

	/**
	 * Sends the current mGpsInfo and the shared satellite arrays to native code on the calling
	 * thread.
	 */
	static void invokeGpsCallback() {
		if (mOldLocation == null) {
			return;
		}
		nativeCallback(mGpsInfo.valid, mGpsInfo.longitude, mGpsInfo.latitude,
				mGpsInfo.altitude, mGpsInfo.hop, mGpsInfo.ori, mGpsInfo.speed,
				mSatelliteMaxNumber, mSatelliteNumber, Satellites.satId,
				Satellites.elevation, Satellites.azimuth, Satellites.SNRatio,
				Satellites.number);
	}

	/**
	 * Shared buffers handed straight to nativeCallback; only the first number entries are current.
	 */
	private static class Satellites {
		public static int number = 0;
		public static short[] satId = new short[MAX_SATELLIT_NUMBER];
		public static short[] elevation = new short[MAX_SATELLIT_NUMBER];
		public static short[] azimuth = new short[MAX_SATELLIT_NUMBER];
		public static short[] SNRatio = new short[MAX_SATELLIT_NUMBER];
	}

	/**
	 * The no-arg Handler binds to the looper of the calling thread, so posted callbacks run there.
	 * With a null lm, the handler is still made but mInited stays false, so a later call repeats
	 * all of this.
	 */
	static void init(LocationManager lm) {
		if (!mInited) {
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						invokeGpsCallback();
						break;
					}
				}
			};

			mLocationManager = lm;
			if (mLocationManager != null) {
				mGpsInfo = new MapbarGpsInfo();

				criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				criteria.setCostAllowed(true);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setPowerRequirement(Criteria.POWER_LOW);
				nativeInit();
				mInited = true;
			}
		}
	}

	/**
	 * Resetting mInited lets init run again from the start.
	 */
	static void cleanup() {
		if (mInited) {
			close();
			isNetworkLocationEnabled = false;
			mOldLocation = null;
			nativeCleanup();
			mInited = false;
		}
	}

	private static void sendMessageToMainThread() {
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Example: a fix 30 s newer with accuracy 50 m against a current one of 20 m gives a delta of
	 * +30, less accurate but not significantly so. It wins only if both come from the same
	 * provider.
	 */
	private static Location getBetterLocation(Location newLocation,
			Location currentBestLocation) {
		if (currentBestLocation == null) {
			// A new location is always better than no location
			return newLocation;
		}

		// Check whether the new location fix is newer or older
		long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		boolean isNewer = timeDelta > 0;

		// If it's been more than two minutes since the current location, use
		// the new location
		if (isSignificantlyNewer) {
			return newLocation;
			// If the new location is more than two minutes older, it must be
			// worse
		} else if (isSignificantlyOlder) {
			return currentBestLocation;
		}

		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation
				.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		// Check if the old and new location are from the same provider
		boolean isFromSameProvider = isSameProvider(
				newLocation.getProvider(),
				currentBestLocation.getProvider());

		// Determine location quality using a combination of timeliness and
		// accuracy
		if (isMoreAccurate) {
			return newLocation;
		} else if (isNewer && !isLessAccurate) {
			return newLocation;
		} else if (isNewer && !isSignificantlyLessAccurate
				&& isFromSameProvider) {
			return newLocation;
		}
		return currentBestLocation;
	}

	private static Location requestUpdatesFromProvider(String provider) {
		Location location = null;
		try {
			// The registration flags stop the gps and network providers from being registered
			// twice.
			if (provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)
					&& !mGPSIsRegistered) {
				mLocationManager.requestLocationUpdates(provider,
						GPS_DEFAULT_INTERVAL, 0, gpsListener);
				mGPSIsRegistered = true;
			} else if (provider
					.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER)
					&& !mNetworkIsRegistered) {
				mLocationManager.requestLocationUpdates(provider,
						GPS_DEFAULT_INTERVAL, 0, gpsListener);
				mNetworkIsRegistered = true;
			} else if (provider
					.equalsIgnoreCase(GPS_MAPBAR_PROVIDER)) {
				mLocationManager.requestLocationUpdates(provider,
						GPS_DEFAULT_INTERVAL, 0, gpsListener);
				mGPSIsRegistered = true;
			}
			// Any exception during registration or lookup is caught, and null is returned.
			location = mLocationManager.getLastKnownLocation(provider);
		} catch (Exception e) {

		}
		return location;
	}

	/** Checks whether two providers are the same */
	private static boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	/**
	 * On each satellite-status event, reads the current GpsStatus and copies its satellites into
	 * the shared arrays.
	 */
	private static final GpsStatus.Listener mStatusListener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
			if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
				GpsStatus _status = mLocationManager
						.getGpsStatus(null);
				updateSatelliteStatus(_status.getSatellites());
			}
		}
	};

	/**
	 * Only onLocationChanged has any effect; the status branches and provider callbacks do
	 * nothing.
	 */
	private static final LocationListener gpsListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			if (provider
					.equalsIgnoreCase(LocationManager.GPS_PROVIDER)
					|| provider
							.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER)
					|| provider.equalsIgnoreCase(GPS_MAPBAR_PROVIDER)) {
				switch (status) {
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					// 暂时无法提供服务
					break;
				case LocationProvider.OUT_OF_SERVICE:
					break;
				case LocationProvider.AVAILABLE:
					break;
				}
			}

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {
			updateGPSInfo(location);
		}

	};

	private static Location mOldLocation = null;
	private static boolean mSpeedZeroPolicySwitcher = false;
	private static int mAccurAcyCount = 0;
	private static int mFixGpsCount = 0;
	private static boolean mGPSIsRegistered = false;
	private static boolean mNetworkIsRegistered = false;

	private static int mSatelliteMaxNumber = 0;
	private static int mSatelliteNumber = 0;
	/**
	 * Starting at Long.MAX_VALUE keeps the elapsed time negative until the first fix stamps a real
	 * time.
	 */
	private static volatile long mLastLocationModify = Long.MAX_VALUE;
	private static volatile Thread mDaemonThread = null;

	static void useJNaviCoreImp(boolean use) {
		mUseJNaviCoreImp = use;
	}

	static void useGpsLog(boolean use) {
		Logger.w(1, TAG,
				"It is only available in DEBUG mode!");
	}

	static boolean isUsingGpsLog() {
		return mUseGpsLog;
	}

	/**
	 * When true, hop ignores the reported accuracy and is fixed at 160.
	 */
	static void useExperienceAccuracy(boolean use) {
		mUseExperienceAccuracy = use;
	}

	static boolean isUsingExperienceAccuracy() {
		return mUseExperienceAccuracy;
	}

	// jni
	private static native void nativeInit();

	private static native void nativeCallback(boolean valid, int longitude,
			int latitude, int altitude, int hop, int ori, int speed,
			int satelliteMaxNumber, int satelliteNumber, short[] satId,
			short[] elevation, short[] azimuth, short[] SNRatio, int number);

	private static native void nativeSetSignalLostDelay(int sec);

	private native static void nativeCleanup();
}
