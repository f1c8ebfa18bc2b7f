package com.ellaza.mapdal;

import android.media.AudioManager;

/**
 * JNaviCore环境参数。
 *
 * @see NativeEnv
 */
public final class NativeEnvParams {

    /**
     * JNaviCore内核的生命周期内此文件路径始终有效。
     * <ul>
     * <li>{appPath}/guide: 引导文件所在位置。
     * <li>{appPath}/resource: 系统资源所在位置。
     * <li>{appPath}/map: 地图数据所在位置。
     * <li>{appPath}/config: 配置文件所在位置。
     * <li>{appPath}/crt_data: 用户收藏夹数据所在位置。
     * <li>{appPath}/data: 问题反馈文件所在位置。
     * <li>{appPath}/libthird: 依赖库所在位置。
     * <li>{appPath}/cysxdata: 储蓄点缓存数据所在位置
     * </ul>
     */
    public String appPath;

    /**
     * 传入授权应用名。
     */
    public String appName;

    /**
     * 传入手机屏幕的每英寸点数。DPI计算出来后值或者是96、120、160、240。
     */
    public int dpi;

    /**
     * 传入访问包的类型。
     *
     * @see {@code WGET}
     */
    public int packetLoc;

    /**
     * 授权所需的密钥。
     */
    public String key;

    /**
     * 鉴权结果回调。
     */
    public NativeEnv.AuthCallback callback;

    /**
     * 附加到WGET字符串后缀
     */
    public String wgetAdditionalData;

    /**
     * SDK是否采用离线授权模式。
     */
    public boolean sdkAuthOfflineOnly;

    /**
     * 音频流类型
     */
    public int audioStreamType;

    /**
     * 字体文件路径。
     */
    public String fontFilePath;

    /**
     * JNaviCore环境参数构造函数。
     *
     * @param appPath
     *            JNaviCore内核的生命周期内此文件路径始终有效
     * @param appName
     *            传入授权应用名
     * @param dpi
     *            传入手机屏幕的每英寸点数。DPI计算出来后值或者是96、120、160、240
     * @param key
     *            授权所需的密钥
     * @param callback
     *            鉴权结果回调
     */
    public NativeEnvParams(String appPath, String appName, int dpi, String key, NativeEnv.AuthCallback callback) {
        // All fields are public and can be changed after construction. Defaults here:
        // wgetAdditionalData and fontFilePath null, packetLoc 2, sdkAuthOfflineOnly false,
        // audioStreamType AudioManager.STREAM_MUSIC.
        this.appPath = appPath;
        this.appName = appName;
        // dpi is stored as given. No constructor restricts it to the listed values.
        this.dpi = dpi;
        this.key = key;
        this.callback = callback;
        this.wgetAdditionalData = null;
        this.packetLoc = 2;
        this.sdkAuthOfflineOnly = false;
        this.audioStreamType = AudioManager.STREAM_MUSIC;
        this.fontFilePath = null;
    }

    /**
     * JNaviCore环境参数构造函数。
     *
     * @param appPath
     *            JNaviCore内核的生命周期内此文件路径始终有效
     * @param appName
     *            传入授权应用名
     * @param dpi
     *            传入手机屏幕的每英寸点数。DPI计算出来后值或者是96、120、160、240
     * @param packetLoc
     *            传入访问包的类型。WGET
     * @param key
     *            授权所需的密钥
     * @param callback
     *            鉴权结果回调
     */
    public NativeEnvParams(String appPath, String appName, int dpi, int packetLoc,
                           String key, NativeEnv.AuthCallback callback) {
        this.appPath = appPath;
        this.appName = appName;
        this.dpi = dpi;
        // Same defaults as the constructor above, except packetLoc, which comes from the caller.
        this.packetLoc = packetLoc;
        this.key = key;
        this.callback = callback;
        this.wgetAdditionalData = null;
        this.sdkAuthOfflineOnly = false;
        this.audioStreamType = AudioManager.STREAM_MUSIC;
        this.fontFilePath = null;
    }

    /**
     * JNaviCore环境参数构造函数。
     *
     * @param appPath
     *            JNaviCore内核的生命周期内此文件路径始终有效
     * @param appName
     *            传入授权应用名
     * @param dpi
     *            传入手机屏幕的每英寸点数。DPI计算出来后值或者是96、120、160、240
     * @param key
     *            授权所需的密钥
     * @param callback
     *            鉴权结果回调
     * @param wgetAdditionalData
     *            附加到WGET字符串后缀
     * @hide
     */
    public NativeEnvParams(String appPath, String appName, int dpi, String key,
            NativeEnv.AuthCallback callback, String wgetAdditionalData) {
        // Chains to the five-argument constructor, then sets the suffix. The defaults assigned
        // again below equal those already set there.
        this(appPath, appName, dpi, key, callback);

        this.wgetAdditionalData = wgetAdditionalData;
        this.packetLoc = 2;
        this.sdkAuthOfflineOnly = false;
        this.audioStreamType = AudioManager.STREAM_MUSIC;
    }

    /**
     * JNaviCore环境参数构造函数。
     *
     * @param appPath
     *            JNaviCore内核的生命周期内此文件路径始终有效
     * @param appName
     *            传入授权应用名
     * @param dpi
     *            传入手机屏幕的每英寸点数。DPI计算出来后值或者是96、120、160、240
     * @param packetLoc
     *            传入访问包的类型。WGET
     * @param key
     *            授权所需的密钥
     * @param callback
     *            鉴权结果回调
     * @param wgetAdditionalData
     *            附加到WGET字符串后缀
     * @param sdkAuthOfflineOnly
     *            SDK是否采用离线授权模式。
     * @param audioStreamType
     *            音频流类型
     * @hide
     */
    public NativeEnvParams(String appPath, String appName, int dpi, int packetLoc,
            String key, NativeEnv.AuthCallback callback, String wgetAdditionalData, boolean sdkAuthOfflineOnly,
            int audioStreamType) {
        // fontFilePath is null in every constructor. It is set only by assigning the public field.
        this.appPath = appPath;
        this.appName = appName;
        this.dpi = dpi;
        this.packetLoc = packetLoc;
        this.key = key;
        this.callback = callback;
        this.wgetAdditionalData = wgetAdditionalData;
        this.sdkAuthOfflineOnly = sdkAuthOfflineOnly;
        this.audioStreamType = audioStreamType;
        this.fontFilePath = null;
    }

    @Override
    public String toString() {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("NativeEnvParams [appPath=").append(appPath).append(", appName=")
                .append(appName).append(", dpi=").append(dpi).append(", packetLoc=")
                .append(packetLoc).append(", key=").append(key).append(", callback=")
                .append(callback).append(", wgetAdditionalData=").append(wgetAdditionalData)
                .append(", sdkAuthOfflineOnly=").append(sdkAuthOfflineOnly)
                .append(", audioStreamType=").append(audioStreamType).append(", fontFilePath=")
                .append(fontFilePath).append("]");
        return sBuilder.toString();
    }
}
