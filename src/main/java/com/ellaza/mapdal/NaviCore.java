/*
 * Static pass-through wrappers over native code for the engine version string, the last data
 * change version number, and the data metadata for the string passed as func.
 */
package com.ellaza.mapdal;

public final class NaviCore {
    private static final String TAG = "[NaviCore]";

    public static String getVersion() {
        return nativeGetVersion();
    }

    public static int getLastDataChangeVersion() {
        return nativeGetLastDataChangeVersion();
    }

    public static NaviDataMetadata getNaviDataMetadata(String func) {
        return nativeGetNaviDataMetadata(func);
    }

    private static native String nativeGetVersion();

    private static native int nativeGetLastDataChangeVersion();

    private static native NaviDataMetadata nativeGetNaviDataMetadata(String func);
}
