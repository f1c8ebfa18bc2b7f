/*
 * Runs once per process as the app-wide Application object. onCreate registers the crash handler
 * and sets up the Universal Image Loader singleton before any activity starts. After that it holds
 * state that activities hand to each other through plain getters and setters: trip start and end
 * positions, route plans, the station and route names in use, the news list, favorites, history
 * and two flags. All of these start as null or false and live only in memory. The install date is
 * the one value kept on disk, in the "FirstInstall" preferences file: setFirstInstall writes it
 * and FirstInstall reads it back.
 */
package com.example.hisenses;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.example.info.HistoryDirection;
import com.example.info.MapPoiPosition;
import com.example.info.NewsInfo;
import com.example.info.RouteStationSQL;
import com.example.info.tubar.item;
import com.example.tools.CrashHandler;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class M00_BMapApiDemoApp extends Application {
	/**
	 * Trip endpoints handed between screens; null until some activity calls the setter.
	 */
	private MapPoiPosition startPosition;
	private MapPoiPosition endPosition;
	private ArrayList<item> routePlans;
	/**
	 * Set to true by the exit dialog in M04_FunctionMemoActivity just before it calls System.exit.
	 */
	private boolean isAllRoute_GOT;
	private String StationIDInService;
	private String StationNameInService;
	private String RouteNameInService;
	private List<NewsInfo> newList;
	private ArrayList<RouteStationSQL> favoriteList;
	private ArrayList<RouteStationSQL> historyList;
	private HistoryDirection direction;
    /**
     * Copied from the "news" preference by M01_StartActivity before it opens the index page.
     */
    private boolean isShowNews;
	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler crashHandler = CrashHandler.getInstance();  
        // 注册crashHandler  
		crashHandler.init(this); 
		// Decoded images are limited to 480x800. Three loader threads run one step below normal
		// priority and take tasks in FIFO order. The memory cache is an LRU of 2*1024*1024 =
		// 2,097,152 bytes. The disk cache holds at most 50 MB and 100 files, named by hash code.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				.diskCacheExtraOptions(480, 800, null)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs()
				// 打印log信息
				.build();
		// Must run before any ImageLoader display call. Application.onCreate runs before any
		// activity is created, so every screen finds the loader ready.
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	public String getStationIDInService() {
		return StationIDInService;
	}

	public void setStationIDInService(String stationIDInService) {
		StationIDInService = stationIDInService;
	}

	public String getStationNameInService() {
		return StationNameInService;
	}

	public void setStationNameInService(String stationNameInService) {
		StationNameInService = stationNameInService;
	}
	public String getRouteNameInService() {
		return RouteNameInService;
	}

	public void setRouteNameInService(String routeNameInService) {
		RouteNameInService = routeNameInService;
	}

	public boolean isAllRoute_GOT() {
		return isAllRoute_GOT;
	}

	public void setAllRoute_GOT(boolean isAllRoute_GOT) {
		this.isAllRoute_GOT = isAllRoute_GOT;
	}

	public MapPoiPosition getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(MapPoiPosition startPosition) {
		this.startPosition = startPosition;
	}

	public MapPoiPosition getEndPosition() {
		return endPosition;
	}

	public void setEndPosition(MapPoiPosition endPosition) {
		this.endPosition = endPosition;
	}
	
	public ArrayList<item> getRoutePlans() {
		return routePlans;
	}

	public void setRoutePlans(ArrayList<item> routePlans) {
		this.routePlans = routePlans;
	}
	/*****************跟新公告方法***********************/
	public void setNewsList(List<NewsInfo> newsInfos){
		this.newList=newsInfos;
	}
	
	public List<NewsInfo> getNewList(){
		
		return newList;
	}
	
	/**
	 * Returns null when no "InstallTime" is stored (the default is the empty string) or when the
	 * stored text cannot be parsed. The parse exception is only printed.
	 */
	public Date FirstInstall() {
		SharedPreferences sharedPreferences_Install = getSharedPreferences(
				"FirstInstall", Context.MODE_PRIVATE);
		String strInstallTime = sharedPreferences_Install.getString(
				"InstallTime", "");
		Date date = null;
		if (strInstallTime != "") {
			// The pattern must match the one setFirstInstall uses, or parse fails and null is
			// returned. The parsed Date is midnight local time of the stored day.
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
			try {
				date = format.parse(strInstallTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		return date;
	}
	/**
	 * 存放首次安装日期
	 */
	public void setFirstInstall()
	{
		// Overwrites "InstallTime" with today's day on every call. M01_StartActivity calls it each
		// time it routes to the legal notices page, so the stored day is the last such visit, not
		// necessarily the first.
		SharedPreferences sharedPreferences_Install = getSharedPreferences(
				"FirstInstall", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences_Install.edit();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String todayString =  formatter.format(curDate);
		editor.putString("InstallTime", todayString);
		// commit writes synchronously and returns before FirstInstall could read a stale value.
		editor.commit();
	}

	public ArrayList<RouteStationSQL> getFavoriteList() {
		return favoriteList;
	}

	public void setFavoriteList(ArrayList<RouteStationSQL> favoriteList) {
		this.favoriteList = favoriteList;
	}

	public ArrayList<RouteStationSQL> getHistoryList() {
		return historyList;
	}

	public void setHistoryList(ArrayList<RouteStationSQL> historyList) {
		this.historyList = historyList;
	}

	/**
	 * The getter and setter are named getHistory and setHistory, but they read and write the
	 * direction field.
	 */
	public HistoryDirection getHistory() {
		return direction;
	}

	public void setHistory(HistoryDirection direction) {
		this.direction = direction;
	}

	public boolean isShowNews() {
		return isShowNews;
	}

	public void setShowNews(boolean isShowNews) {
		this.isShowNews = isShowNews;
	}
}
