package com.ellaza.mapdal;

/**
 * JNaviCore配置常量。
 */
public final class JNaviCoreConfig {
    /**
     * DEBUG标志
     */
    public static final boolean DEBUG = false;

    /**
     * 是否统计渲染时间
     */
    public static final boolean STATISTIC_TIME = false;

    /**
     * 默认TAG
     */
    public static final String DEFAULT_TAG = "[Mapbar]";

    /**
     * 统计渲染时间的TAG
     */
    public static final String STATISTIC_TAG = "[Time]";

    /**
     * 是否录制Wget数据
     */
    public static final boolean RECORD_WGET = false;

    /**
     * 加载库名字
     */
    public static final String LIBRARY = "mapbar_navicore";

    /**
     * 是否采用新的Wget加查询策略
     */
    public static final boolean USE_NEW_WGET_POLICY = false;

    /**
     * 是否要进行授权。
     */
    public static final boolean NEED_AUTH = true;

    /**
     * 是否不进行授权。
     */
    public static final boolean NO_AUTH = false;

    /**
     * 是否Android的设备
     */
    public static final boolean AOCOS_ANDROID = false;

    /**
     * 是否优先使用IMEI
     */
    public static final boolean USE_IMEI_FIRSTLY = false;

    /**
     * 是否使用SD卡ID
     */
    public static final boolean USE_SDCARDS_ID = false;

    /**
     * 在地图同步中是否使用之前的同步策略
     */
    public static final boolean USE_OLD_SYNCHRONIZE_POLICY = true;

	/**
     * 录制gps数据
     */
	
	public static final boolean RECORD_GPS = false;
    
	/**
	 * 只使用imei
     */
	
	public static final boolean USE_IMEI_ONLY = false;
    
    /**
     * 是否采用新的授权解密模块
     */
    public static final boolean USE_AUTH_DECRYPT = false;

    /**
     * 是否采用动态获取API地址
     */
    public static final boolean SELECT_HOST = true;
}
