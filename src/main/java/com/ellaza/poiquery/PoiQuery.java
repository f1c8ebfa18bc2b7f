package com.ellaza.poiquery;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.WorldManager;

/**
 * 宝地查询类
 * 
 * @see Mode
 * @see KeywordType
 * @see HostType
 * @see PoiQueryInitParams
 * @see PoiQueryParamsType
 * @see EventHandler
 * @see Event
 * @see Error
 */
public class PoiQuery {
	/**
	 * 查询参数类型
	 * 
	 */
	public class PoiQueryParamsType {

		/** 离线—每页结果数量 */
		public static final int pageSize = 1;
		/** 离线—内存使用大小 */
		public static final int offlineMemorySize = 2;
		/** 离线—最大返回结果数量 */
		public static final int offlineMaxResultNumber = 3;
		/** 离线—查找范围 */
		public static final int offlineRange = 4;
		/** 离线—允许的最大投影距离 */
		public static final int offlineMaxOrthogonalDistance = 5;
		/** 离线—允许的最大查询距离 */
		public static final int offlineMaxQueryDistance = 6;
		/** 在线--展示点个数 */
		public static final int onlineRange = 7;
		/** 在线--展示细节信息 */
		public static final int onlineMg = 8;
		/** 在线--是否显示停车场 */
		public static final int onlinePp = 9;
		/** 在线--是否加载微博信息 */
		public static final int onlineVer = 10;
		/** 在线--多少条微博 */
		public static final int onlineMe = 11;
		/** 在线--展示交通播报点个数 */
		public static final int onlineSbp = 12;
		/** 在线--是否向服务器查询行车规则 */
		public static final int onlineQas = 13;
		/** 在线--是否返回道路限速 */
		public static final int onlineSs = 14;
		/** 在线--是否返回建议搜索点 */
		public static final int onlineIsf = 15;
		/** 在线--是否需要调用导航点服务 */
		public static final int onlineNavipoi = 16;
		/** 在线--是否返回地址联想点 */
		public static final int onlineAddress = 17;
		/** 在线--是否返回spot2street else spot2road */
		public static final int onlineStr = 18;
	}

	/**
	 * 事件
	 * 
	 */
	public class Event {
		/** 无 */
		public static final int none = 0;
		/** 开始 */
		public static final int start = 1;
		/** 失败 */
		public static final int failed = 2;
		/** 成功 */
		public static final int succ = 3;
		/** 加载到结果 */
		public static final int pageLoaded = 4;
		/** 加载到失败 */
		public static final int pageFailed = 8;
	}

	/**
	 * 错误
	 * 
	 */
	public class Error {
		/** 无 */
		public static final int none = 0;
		/** 取消 */
		public static final int canceled = 1;
		/** 没有结果 */
		public static final int noResult = 2;
		/** 没有数据 */
		public static final int noData = 3;
		/** 不支持 */
		public static final int notSupport = 4;
		/** 网络错误 */
		public static final int netError = 5;
		/** 无权限 */
		public static final int noPermission = 6;
	}

	/**
	 * 宝地查询类型：在线，离线
	 * 
	 */
	public class Mode {
		/** 在线 */
		public static final int online = 0;
		/** 离线 */
		public static final int offline = 1;
	}

	/**
	 * 查询类型：普通，附近
	 * 
	 */
	public class KeywordType {

		/** 普通 */
		public static final int normal = 0;
		/** 附近 */
		public static final int nearby = 1;

	}

	/**
	 * Http地址类型：查询，附近，沿程
	 * 
	 */
	public class HostType {
		/** 查询 */
		public static final int query = 1;
		/** 附近 */
		public static final int nearby = 2;
		/** 沿程 */
		public static final int alongRoute = 3;
	}

	/** 日志标识 */
	private static final String TAG = "[PoiQuery]";
	/**
	 * Static, so it is shared by the single instance. It is read without the lock, and cleanup
	 * clears it inside the lock.
	 */
	private static boolean mInited;
	/**
	 * Serialises every native call after init, so the native side never runs two calls at once.
	 */
	private static Object mSyncObject = new Object();
	/**
	 * Whether init started WorldManager, so cleanup tears down only what this class started.
	 */
	private static boolean mWorldManagerStarted = false;

	static {
		mInited = false;
	}

	private PoiQuery() {
	}

	/**
	 * Holder idiom: the instance is created on the first getInstance call, and class loading makes
	 * that thread-safe.
	 */
	private static class SingletonHolder {
		public static final PoiQuery instance = new PoiQuery();
	}

	/**
	 * 宝地查询获取单例
	 * 
	 * @return
	 */
	public static PoiQuery getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * 初始化
	 * 
	 * @param params
	 *            参数
	 * @throws Exception
	 */
	public void init(PoiQueryInitParams params) throws Exception {
		// NativeEnv must be initialised first. Otherwise init throws and nothing changes.
		if (!NativeEnv.isInited()) {
			throw new InitializationException("NativeEnv is not initialized, so that PoiQuery cann't be initialized!");
		}
		// A repeated init is ignored, and the new params are not applied. Call cleanup first to
		// change them.
		if (!mInited) {
			// Init and cleanup must run on the main thread.
			NativeEnv.enforceMainThread();

			// WorldManager is a prerequisite of the native query engine. It is started here if
			// needed, and then torn down again in cleanup.
			if (!WorldManager.getInstance().isInited()) {
				WorldManager.getInstance().init();
				mWorldManagerStarted = true;
			}

			nativeInit(params.desiredMemorySize, params.maxResultNumber, params.searchRange, params.mode, params.callback,
					params.pageSize, params.maxOrthogonalDistance, params.maxQueryDistance, params.rulesFilePath);

			// Set only after nativeInit returns. If it throws, the flag stays false and init can
			// be retried.
			mInited = true;
		}
	}

	/**
	 * 清理
	 */
	public void cleanup() {
		if (mInited) {
			NativeEnv.enforceMainThread();

			// The flag is cleared under the same lock as nativeCleanup, so no other locked native
			// call runs during teardown.
			synchronized (mSyncObject) {
				mInited = false;
				nativeCleanup();
			}

			// WorldManager is cleaned up only when init started it; one that another component
			// started stays.
			if (mWorldManagerStarted && WorldManager.getInstance().isInited()) {
				WorldManager.getInstance().cleanup();
			}
			mWorldManagerStarted = false;
			// ReverseGeocoder's internal handles are released together with the engine.
			ReverseGeocoder.cleanupAllInternalHandles();
		}
	}

	/**
	 * 判断是否初始化
	 * 
	 * @return
	 */
	public boolean isInited() {
		// Read without the lock, so the value may already be out of date when the caller acts on
		// it.
		return mInited;
	}

	/**
	 * 设置事件回调
	 * 
	 * @param eventHandler
	 */
	public void setCallback(EventHandler eventHandler) {
		synchronized (mSyncObject) {
			if (mInited) {
				nativeSetCallback(eventHandler);
			}
		}
	}

	/**
	 * 设置查询参数
	 * 
	 * @param paramsType
	 * @param paramsValue
	 */
	public void setQueryParams(int paramsType, int paramsValue) {
		synchronized (mSyncObject) {
			if (mInited) {
				nativeSetQueryParams(paramsType, paramsValue);
			}
		}
	}

	/**
	 * 设置Http地址
	 * 
	 * @param type
	 * @param url
	 */
	public void setHostUrl(int type, String url) {
		synchronized (mSyncObject) {
			if (mInited) {
				// TODO 非法参数处理
				nativeSetHostUrl(type, url);
			}
		}
	}

	/**
	 * 获取Http地址
	 * 
	 * @param type
	 * @return
	 */
	public String getHostUrl(int type) {
		String hostUrl = null;
		synchronized (mSyncObject) {
			if (mInited) {
				hostUrl = nativeGetHostUrl(type);
			}
			// An empty string is turned into null, so callers only need a null check.
			if (hostUrl == null || TextUtils.isEmpty(hostUrl)) {
				hostUrl = null;
			}
		}
		return hostUrl;
	}

	/**
	 * 获取默认地址
	 * 
	 * @param type
	 * @return
	 */
	public String getDefaultHostUrl(int type) {
		String hostUrl = null;
		synchronized (mSyncObject) {
			if (mInited) {
				hostUrl = nativeGetDefaultHostUrl(type);
			}
		}
		if (hostUrl == null || TextUtils.isEmpty(hostUrl)) {
			hostUrl = null;
		}
		return hostUrl;
	}

	/**
	 * 设置查询模式
	 * 
	 * @param mode
	 * 
	 * @see Mode
	 * 
	 */
	public void setMode(int mode) {
		synchronized (mSyncObject) {
			if (mInited) {
				nativeSetMode(mode);
			}
		}
	}

	/**
	 * 获取查询模式
	 * 
	 * @return
	 * 
	 * @see Mode
	 * 
	 */
	public int getMode() {
		synchronized (mSyncObject) {
			if (mInited) {
				return nativeGetMode();
			}
		}
		// Returns 0 before init, which is the same value as Mode.online.
		return 0;
	}

	/**
	 * 是否有下一页
	 * 
	 * @return
	 */
	public boolean hasNextPage() {
		synchronized (mSyncObject) {
			if (mInited) {
				return nativeHasNextPage();
			}
		}
		return false;
	}

	/**
	 * 加载下一页
	 * 
	 * @param userData
	 *            用户数据
	 */
	public void loadNextPage(Object userData) {
		synchronized (mSyncObject) {
			if (mInited) {
				nativeLoadNextPage(userData);
			}
		}
	}

	/**
	 * 加载上一页
	 * 
	 * @param userData
	 *            用户数据
	 */
	public void loadPreviousPage(Object userData) {
		synchronized (mSyncObject) {
			if (mInited) {
				nativeLoadPreviousePage(userData);
			}
		}
	}

	/**
	 * 当前页第一个结果的Index
	 * 
	 * @return
	 */
	public int getCurrentPageFirstResultIndex() {
		synchronized (mSyncObject) {
			if (mInited) {
				return nativeGetCurrentPageFirstResultIndex();
			}
		}
		return 0;
	}

	/**
	 * 当前页最后一个结果的Index
	 * 
	 * @return
	 */
	public int getCurrentPageLastResultIndex() {
		synchronized (mSyncObject) {
			if (mInited) {
				return nativeGetCurrentPageLastResultIndex();
			}
		}
		return 0;
	}

	/**
	 * 当前页Index
	 * 
	 * @return
	 */
	public int getCurrentPageIndex() {
		synchronized (mSyncObject) {
			if (mInited) {
				return nativeGetCurrentPageIndex();
			}
		}
		return 0;
	}

	/**
	 * 取消
	 * */
	public void cancel() {
		synchronized (mSyncObject) {
			if (mInited) {
				nativeCancel();
			}
		}
	}

	/**
	 * 设置城市
	 * 
	 * @param wmr_id
	 * @return
	 */
	public boolean setWmrId(int wmr_id) {
		synchronized (mSyncObject) {
			if (mInited) {
				return nativeSetWmrId(wmr_id);
			}
		}
		return false;
	}

	/**
	 * 设置区域
	 * 
	 * @param region
	 * @return
	 */
	public boolean setRegion(String region) {
		synchronized (mSyncObject) {
			if (mInited) {
				return nativeSetRegion(region);
			}
		}
		return false;
	}

	/**
	 * 设置国家
	 */
	public void setWmrNationWide() {
		synchronized (mSyncObject) {
			if (mInited) {
				nativeSetWmrNationWide();
			}
		}
	}

	/**
	 * 获取城市
	 * 
	 * @return
	 */
	public int getWmrId() {
		synchronized (mSyncObject) {
			if (mInited) {
				return nativeGetWmrId();
			}
		}
		// -1 means no city is available because the engine is not initialised.
		return -1;
	}

	/**
	 * 根据关键词分类
	 * 
	 * @param keyword
	 * @param userData
	 * @return
	 * 
	 * @see KeywordType
	 */
	public int classifyKeyword(String keyword, Object userData) {
		synchronized (mSyncObject) {
			if (mInited) {
				return nativeClassifyKeyword(keyword, userData);
			}
		}
		// Returns 0 before init, which is the same value as KeywordType.normal.
		return 0;
	}

	/**
	 * 根据关键词查询
	 * 
	 * @param keyword
	 *            关键词
	 * @param pos
	 *            以Cx,Cy为中心
	 * @param userData
	 *            用户数据
	 */
	public void queryByKeyword(String keyword, Point pos, Object userData) {
		synchronized (mSyncObject) {
			if (mInited) {
				// A null pos runs the query without a centre. The other query methods read pos.x
				// and pos.y directly, so they need a non-null pos.
				if (pos == null) {
					nativeQueryByKeywordWithoutCenter(keyword, userData);
					return;
				}
				nativeQueryByKeyword(keyword, pos.x, pos.y, userData);
			}
		}
	}

	/**
	 * 根据附近关键词查询
	 * 
	 * @param keyword
	 * @param pos
	 * @param userData
	 */
	public void queryNearbyKeyword(String keyword, Point pos, Object userData) {
		synchronized (mSyncObject) {
			if (mInited) {
				nativeQueryNearbyKeyword(keyword, pos.x, pos.y, userData);
			}
		}
	}

	/**
	 * 查询附近的点
	 * 
	 * @param pos
	 * @param userData
	 */
	public void queryNearby(Point pos, int radius, Object userData) {
		synchronized (mSyncObject) {
			if (mInited) {
				nativeQueryNearby(pos.x, pos.y, radius, userData);
			}
		}
	}

	/**
	 * 根据首字母查询
	 * 
	 * @param initials
	 * @param userData
	 */
	public void queryByInitial(String initials, Point pos, Object userData) {
		synchronized (mSyncObject) {
			if (mInited) {
				nativeQueryByInitial(initials, pos.x, pos.y, userData);
			}
		}
	}

	/**
	 * 根据地址查询
	 * 
	 * @param address
	 * @param pos
	 * @param userData
	 */
	public void queryByAddress(String address, Point pos, Object userData) {
		synchronized (mSyncObject) {
			if (mInited) {
				nativeQueryByAddress(address, pos.x, pos.y, userData);
			}
		}
	}

	/**
	 * 查询路口
	 * 
	 * @param keyword
	 * @param pos
	 * @param userData
	 */
	public void queryCrossRoads(String keyword, Point pos, Object userData) {
		synchronized (mSyncObject) {
			if (mInited) {
				nativeQueryCrossRoads(keyword, pos.x, pos.y, userData);
			}
		}
	}

	/**
	 * 根据关键词查询公交站点
	 * 
	 * @param keyword
	 * @param pos
	 * @param userData
	 */
	public void queryBusStations(String keyword, Point pos, Object userData) {
		synchronized (mSyncObject) {
			if (mInited) {
				nativeQueryBusStations(keyword, pos.x, pos.y, userData);
			}
		}
	}

	/**
	 * 根据当前路线查询
	 * 
	 * @param mode
	 * @param pos
	 * @param userData
	 */
	public void queryByCurrrentRoute(int mode, Point pos, Object userData) {
		synchronized (mSyncObject) {
			if (mInited) {
				nativeQueryByRoute(mode, pos.x, pos.y, userData);
			}
		}
		return;
	}

	/**
	 * 清除结果
	 */
	public void clearResult() {
		synchronized (mSyncObject) {
			if (mInited) {
				nativeClearResult();
			}
		}
	}

	/**
	 * 获取总共的结果总数
	 * 
	 * @return
	 */
	public int getTotalResultNumber() {
		synchronized (mSyncObject) {
			if (mInited) {
				return nativeGetTotalResultNumber();
			}
		}
		return 0;
	}

	/**
	 * 获取结果数量
	 * 
	 * @return
	 */
	public int getResultNumber() {
		synchronized (mSyncObject) {
			if (mInited) {
				return nativeGetResultNumber();
			}
		}
		return 0;
	}

	/**
	 * 获取在线专家结果
	 * 
	 * @return 在线专家结果
	 */
	public PoiFavoriteInfo getOnlineSpecialResult() {
		if (mInited) {
			PoiFavoriteInfo info;
			synchronized (mSyncObject) {
				if (!mInited) {
					return null;
				}
				info = nativeGetOnlineSpecialResult();
			}
			// The native side returns an object with an empty name when there is no special
			// result, and this maps that to null.
			if (TextUtils.isEmpty(info.fav.name)) {
				return null;
			} else {
				return info;
			}
		}
		return null;
	}

	/**
	 * 取结果
	 * 
	 * @param index
	 * @return PoiFavoriteInfo
	 */
	public PoiFavoriteInfo getResultAsPoiFavoriteInfo(int index) {
		synchronized (mSyncObject) {
			if (mInited) {
				return nativeGetResultAsPoiFavoriteInfo(index);
			}
		}
		return null;
	}

	/**
	 * 获取结果路线位置
	 * 
	 * @param index
	 * @return
	 */
	public SideInfo getResultRoutePosition(int index) {
		if (mInited) {
			int[] point;
			synchronized (mSyncObject) {
				point = mInited ? nativeGetResultRoutePosition(index) : null;
			}
			// The native array holds x then y. Anything shorter than 2 values yields null.
			if (point != null && point.length >= 2) {
				return new SideInfo(point[0], point[1]);
			}
		}
		return null;
	}

	/**
	 * 按照距离排序
	 */
	public void sortByDistance() {
		synchronized (mSyncObject) {
			if (mInited) {
				nativeSortByDistance();
			}
		}
	}

	/**
	 * 按照默认排序
	 */
	public void sortByDefault() {
		synchronized (mSyncObject) {
			if (mInited) {
				nativeSortByDefault();
			}
		}
	}

	/**
	 * 获取余下数据
	 * 
	 * @param key
	 * @return
	 */
	public String getRwd(String key) {

		synchronized (mSyncObject) {
			if (mInited) {
				// Returns null before init, the same as for an absent key.
				return nativeGetRwd(key);
			}
		}

		return null;
	}

	/**
	 * 内部实现native方法
	 * 
	 * @param desiredMemorySize
	 *            离线—设定使用的内存大小
	 * @param maxResultNumber
	 *            离线—最大返回结果数量
	 * @param searchRange
	 *            离线—查询范围
	 * @param searchDefaultMode
	 *            查询模式：在线 ，离线
	 * @param callback
	 *            回调事件
	 * @param pageCapacity
	 *            每页结果数量
	 * @param maxOrthogonalDistance
	 *            允许的最大投影距离
	 * @param maxQueryDistance
	 *            允许的最大查询距离
	 * @param rulesFilePath
	 *            离线—规则表路径
	 */
	private static native void nativeInit(int desiredMemorySize, int maxResultNumber, int searchRange,
			int searchDefaultMode, EventHandler callback, int pageCapacity, int maxOrthogonalDistance,
			int maxQueryDistance, String rulesFilePath);

	private static native void nativeCleanup();

	private static native void nativeSetCallback(EventHandler callback);

	private static native String nativeGetRwd(String tag);

	private static native void nativeSetQueryParams(int paramsType, int paramsValue);

	private static native void nativeSetHostUrl(int hostType, String hostUrl);

	private static native String nativeGetHostUrl(int hostType);

	private static native String nativeGetDefaultHostUrl(int hostType);

	private static native void nativeSetMode(int mode);

	private static native int nativeGetMode();

	private static native boolean nativeHasNextPage();

	private static native void nativeLoadNextPage(Object userData);

	private static native void nativeLoadPreviousePage(Object userData);

	private static native int nativeGetCurrentPageFirstResultIndex();

	private static native int nativeGetCurrentPageLastResultIndex();

	private static native int nativeGetCurrentPageIndex();

	private static native boolean nativeSetWmrId(int wmrId);

	private static native boolean nativeSetRegion(String region);

	private static native void nativeSetWmrNationWide();

	private static native int nativeGetWmrId();

	private static native int nativeClassifyKeyword(String keyword, Object userData);

	private static native void nativeQueryByKeyword(String keyword, int pos_x, int pos_y, Object userData);

	private static native void nativeQueryByKeywordWithoutCenter(String keyword, Object userData);

	private static native void nativeQueryNearbyKeyword(String keyword, int pos_x, int pos_y, Object userData);

	private static native void nativeQueryNearby(int posx, int posy, int radius, Object userData);

	private static native void nativeQueryByInitial(String keyword, int pos_x, int pos_y, Object userData);

	private static native void nativeQueryByAddress(String address, int pos_x, int pos_y, Object userData);

	private static native boolean nativeQueryCrossRoads(String keyword, int posX, int posY, Object userData);

	private static native boolean nativeQueryBusStations(String keyword, int posX, int posY, Object userData);

	private static native void nativeQueryByRoute(int mode, int pos_x, int pos_y, Object userData);

	private static native int nativeGetTotalResultNumber();

	private static native int nativeGetResultNumber();

	private static native PoiFavoriteInfo nativeGetOnlineSpecialResult();

	private static native PoiFavoriteInfo nativeGetResultAsPoiFavoriteInfo(int index);

	private static native int[] nativeGetResultRoutePosition(int index);

	private static native void nativeSortByDistance();

	private static native void nativeSortByDefault();

	private static native void nativeClearResult();

	private static native void nativeCancel();
	
	/**
	 * 事件回调
	 * 
	 * 
	 */
	public interface EventHandler {
		/**
		 * 查询事件
		 * 
		 * @param what
		 *            值为{@link Event 事件}
		 * @param errorCode
		 *            错误
		 * @param data
		 *            数据
		 */
		void onPoiQuery(int what, int errorCode, Object data);
	}
}
