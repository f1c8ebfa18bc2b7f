/*
 * Wraps a process-wide GPS tracking facility. One shared instance forwards location updates,
 * satellite updates, enable settings and policy settings to GPSManager, and forwards logging,
 * listener and info calls to native methods. The initialized state lives in static fields, so
 * every caller of getInstance sees the same state. init must succeed before anything else has an
 * effect, and it requires NativeEnv to be initialized first. Before init, and again after cleanup,
 * every public method does nothing or returns false or null.
 */
package com.ellaza.mapdal;

import android.location.GpsSatellite;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;

/**
 * GPS跟踪器。
 */
public final class GpsTracker {
    private static final String TAG = "[GpsTracker]";

    private GpsTracker() {}

    /**
     * The nested holder delays creating the instance until getInstance first touches it, and
     * relies on JVM class initialization to construct it only once.
     */
    private static class SingletonHolder {
        public static final GpsTracker instance = new GpsTracker();
    }

    /**
     * Static rather than per-instance, so the single shared instance and any other reference see
     * the same state. It is set true only at the end of a successful init and is cleared as the
     * first step of cleanup.
     */
    private static boolean mInited = false;
    /**
     * Recorded by init and read by isGpsProviderEnabled. It keeps its value after cleanup until
     * the next init overwrites it.
     */
    private static boolean mUseJNaviCoreImp = false;

    /**
     * 获取GpsTracker实例。
     *
     * @return GpsTracker实例
     */
    public static GpsTracker getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 初始化。
     *
     * @param locationManager
     *            位置服务管理器
     * @param useJNaviCoreGpsTracker
     *            是否使用JNaviCore定位器实现
     * @param saveLog
     *            是否保存日志
     * @throws Exception
     *            NativeEnv未初始化时抛出
     */
    public void init(LocationManager locationManager, boolean useJNaviCoreGpsTracker, boolean saveLog) throws Exception {
        // Checked on every call, even when already initialized, so init throws whenever NativeEnv
        // is not ready.
        if (!NativeEnv.isInited()) {
            throw new InitializationException("NativeEnv is not initialized, so that GpsTracker cann't be initialized!");
        }

        // A second init while initialized is ignored, even with different arguments. Call cleanup
        // first to change the locationManager or the implementation choice.
        if (!mInited) {
            // GPSManager is set up and configured before nativeInit, and mInited is set last. If
            // any step throws, the tracker stays marked uninitialized.
            GPSManager.init(locationManager);
            mUseJNaviCoreImp = useJNaviCoreGpsTracker;
            GPSManager.useJNaviCoreImp(mUseJNaviCoreImp);
            // Passing false leaves GPSManager's log setting as it was rather than turning it off.
            if (saveLog) {
                GPSManager.useGpsLog(true);
            }
            nativeInit(saveLog);
            mInited = true;
        }
    }

    /**
     * 清理。
     */
    public void cleanup() {
        // Clearing the flag first makes the guarded methods return early from here on. Teardown
        // runs in the reverse order of init: the native side first, then GPSManager.
        if (mInited) {
            mInited = false;
            nativeCleanup();
            GPSManager.cleanup();
        }
    }

    /**
     * 开始录制GPS数据。
     *
     * @param path
     *            保存路径
     * @return 是否已经开始录制。
     */
    public boolean startLogging(String path) {
        // Returns false both when not initialized and when the native side reports that recording
        // did not start, so callers cannot tell the two cases apart.
        if (!mInited) {
            return false;
        }

        return nativeStartLogging(path);
    }

    /**
     * 停止录制GPS数据。
     *
     * @return 是否已经停止录制。
     */
    public boolean stopLogging() {
        if (!mInited) {
            return false;
        }

        return nativeStopLogging();
    }

    /**
     * 注册事件处理器。
     *
     * @param handler
     *            事件处理器
     * @param object
     *            关联对象
     * @see GPSEventHandler
     */
    public void registerGpsTrackerListener(GPSEventHandler handler, Object object) {
        if (mInited) {
            nativeRegisterGpsTrackerListener(handler, object);
        }
    }

    /**
     * 注销事件处理器。
     */
    public void unregisterGpsTrackerListener() {
        if (mInited) {
            nativeUnregisterGpsTrackerListener();
        }
    }

    /**
     * 判断定位器是否已经启用。
     *
     * @return 是否已启动GPS。
     */
    public boolean isGpsProviderEnabled() {
        // Reports false whenever the platform implementation was chosen at init, whatever the
        // actual provider state. GPSManager is asked only when the JNaviCore implementation is in
        // use.
        if (!mInited || !mUseJNaviCoreImp) {
            return false;
        }

        return GPSManager.isEnabled();
    }

    /**
     * 更新GPS位置信息。
     *
     * @param location
     *            GPS位置信息，如果使用JNaviCore GPS，则需要传递。
     */
    public void onLocationChanged(Location location) {
        // Location updates are forwarded only after init; before it they are dropped, not queued.
        if (mInited) {
            GPSManager.updateGPSInfo(location);
        }
    }

    /**
     * 更新卫星状态。
     *
     * @param satellites
     *            卫星状态信息，如果使用JNaviCore GPS，则需要传递。
     */
    public void onSatelliteStatusChanged(Iterable<GpsSatellite> satellites) {
        if (mInited) {
            GPSManager.updateSatelliteStatus(satellites);
        }
    }

    /**
     * 更新卫星状态。
     *
     * @param satellites
     *            卫星状态信息，如果使用JNaviCore GPS，则需要传递。
     */
    public void onSatelliteStatusChanged(ArrayList<MapbarGpsSatellite> satellites) {
        // Same forwarding as the Iterable overload, for satellite data already in
        // MapbarGpsSatellite form.
        if (mInited) {
            GPSManager.updateSatelliteStatus(satellites);
        }
    }

    /**
     * 启用或禁用GPS定位。
     *
     * @param enabled
     *            是否启用
     */
    public void enableGps(boolean enabled) {
        // true maps to GPSManager.open and false to close. isGpsEnabled reads the result back
        // through GPSManager.isOpened.
        if (mInited) {
            if (enabled) {
                GPSManager.open();
            } else {
                GPSManager.close();
            }
        }
    }

    /**
     * 判断GPS是否已经启用。
     *
     * @return 是否启用
     */
    public boolean isGpsEnabled() {
        if (!mInited) {
            return false;
        }

        return GPSManager.isOpened();
    }

    /**
     * @hide
     */
    public void enableSpeedZeroPolicy(boolean abled) {
        if (mInited) {
            GPSManager.enableSpeedZeroPolicy(abled);
        }
    }

    /**
     * @hide
     */
    public boolean isSpeedZeroPolicyEnabled() {
        if (!mInited) {
            return false;
        }

        return GPSManager.isSpeedZeroPolicyEnabled();
    }

    /**
     * @hide
     */
    public void setSignalLostDelay(int delay) {
        if (mInited) {
            GPSManager.setSignalLostDelay(delay);
        }
    }

    /**
     * @hide
     */
    public void useExperienceAccuracy(boolean used) {
        if (mInited) {
            GPSManager.useExperienceAccuracy(used);
        }
    }

    /**
     * @hide
     */
    public boolean isUsingExperienceAccuracy() {
        if (!mInited) {
            return false;
        }

        return GPSManager.isUsingExperienceAccuracy();
    }

    /**
     * 获取GPS信息。
     *
     * @return GPS信息
     */
    public MapbarGpsInfo getGpsInfo() {
        // Returns null before init. After init the result comes straight from native code.
        if (!mInited) {
            return null;
        }

        return nativeGetGpsInfo();
    }

    /**
     * 保存当前GPS设备最近某一段时间的日志。
     *
     * @param seconds
     *            日志时间段
     * @param path
     *            日志保存路径，不包含文件名
     * @return 如果日志已保存，返回true；否则返回false。
     */
    public boolean saveLogOfTheLastFewSeconds(int seconds, String path) {
        // seconds and path go to native code unchanged. path names a directory, not a file.
        if (!mInited) {
            return false;
        }

        return nativeSaveLogOfTheLastFewSeconds(seconds, path);
    }

    /**
     * Native counterparts of the public methods above. Each is reached only through a public
     * method that checks NativeEnv or mInited first.
     */
    private static native void nativeInit(boolean saveLog);

    private static native void nativeCleanup();

    private static native boolean nativeStartLogging(String path);

    private static native boolean nativeStopLogging();

    private static native void nativeRegisterGpsTrackerListener(GPSEventHandler handler,
            Object obejct);

    private static native void nativeUnregisterGpsTrackerListener();

    private static native MapbarGpsInfo nativeGetGpsInfo();

    private static native boolean nativeSaveLogOfTheLastFewSeconds(int seconds, String path);

    /**
     * GPS事件。
     */
    public interface GPSEventHandler {
        /**
         * 发生GPS事件时调用。
         *
         * @see GPSEvent
         * @param event
         *            GPS事件类型
         * @param object
         *            关联对象
         */
        void onGPSEvent(int event, Object object);
    }

    /**
     * GPS事件类型。
     */
    public class GPSEvent {
        /**
         * GPS已连接。
         */
        public static final int connected = 0;
        /**
         * GPS已断开。
         */
        public static final int disconnected = 1;
        /**
         * GPS信息更新。
         */
        public static final int infoupdated = 2;
    }
}
