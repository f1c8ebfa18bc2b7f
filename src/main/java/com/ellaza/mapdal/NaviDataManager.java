package com.ellaza.mapdal;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Manager of navigation data for request, download and update.
 */
public class NaviDataManager {
	private static final String TAG = "[NaviDataManager]";
	
	/**
	 * Static, like the listener list the first instance creates, so the state is shared by every
	 * NaviDataManager instance.
	 */
	private static boolean mInited = false;
	
	private static ArrayList<Listener> mListenerList = null;
	private static Listener mInternalListener = null;
	
	/**
	 * Something to do for the listener.
	 */
	public interface Listener {
		/**
		 * Get a message and something to do.
		 * 
		 * @param event The event happened. See {@link Event}.
		 * @param param Some param.
		 */
		void onNaviDataManagerEvent(int event, Object param);
	}

	/**
	 * Event of {@link NaviDataManager}.
	 */
	public class Event {
		/** Refresh something about the datastore canceled. */
		public static final int datastoreRefreshCancel = 0;
		/** Refresh something about the datastore succeed. */
		public static final int datastoreRefreshed = 1;
		/** Refresh something about the datastore failed. */
		public static final int datastoreRefreshFailed = 2;

		/** The data entities has been changed. */
		public static final int dataEntitiesChanged = 3;
		/** Data applying started. */
		public static final int applyStarted = 4;
		/** The progress of data applying has been changed. */
		public static final int applyProgressChanged = 5;
		/** Data applying succeed. */
		public static final int applySucceed = 6;
		/** Data applying failed. */
		public static final int applyFailed = 7;
	}
	
	/**
	 * Error code of data applying.
	 */
	public class ApplyErrorCode {
		public static final int noError = 0;
		public static final int noTmpFile = 1;
		public static final int fileLengthError = 2;
		public static final int md5Error = 3;
		public static final int noTarget = 4;
		public static final int noSource = 5;
		public static final int openDestFailed = 6;
		public static final int attachPatchFailed = 7;
		public static final int commitTransactionFailed = 8;
		public static final int noOperationColumn = 9;
		public static final int copyTableFailed = 10;
		public static final int insertOrUpdateFailed = 11;
		public static final int deleteFailed = 12;
		public static final int tableNameError = 13;
	}
	
	private static class SingletonHolder {
		public static final NaviDataManager instance = new NaviDataManager();
	}
	
	/**
	 * Public; the shared listener list is made once, so an extra instance keeps every listener
	 * already registered.
	 */
	public NaviDataManager() {
		if (mListenerList == null) {
			mListenerList = new ArrayList<Listener>();
		}
	}

	/**
	 * Get the instance of {@link NaviDataManager}.
	 */
	public static NaviDataManager getInstance() {
		return SingletonHolder.instance;
	}
	
	public void init() throws Exception {
		NativeEnv.enforceMainThread();
		if (!NativeEnv.isInited()) {
			throw new InitializationException(
					"NativeEnv is not initialized, so that BusQuery cann't be initialized!");
		}
		
		// A second init is a no-op, so the native side receives the dispatcher only once per init
		// and cleanup cycle.
		if (!mInited) {
			mInternalListener = new Listener() {
				@Override
				public void onNaviDataManagerEvent(int event, Object param) {
					// Native code calls this dispatcher; holding the list lock makes register,
					// unregister and cleanup on other threads wait until every listener has run.
					// It walks a copy, so a listener may register or unregister from inside its
					// callback.
					synchronized (mListenerList) {
						Listener listener = null;
						for (Iterator<Listener> it = new ArrayList<Listener>(mListenerList).iterator(); it.hasNext();) {
							listener = it.next();
							listener.onNaviDataManagerEvent(event, param);
						}
					}
				}
			};
			nativeInit(mInternalListener);
			
			mInited = true;
		}
	}
	
	public void cleanup() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			
			// Cleared before nativeCleanup so the public calls return early while the native side
			// is torn down; the dispatcher is kept and would still reach an empty list.
			mInited = false;
			
			synchronized (mListenerList) {
				mListenerList.clear();
			}
			
			nativeCleanup();
		}
	}
	
	public boolean isInited() {
		return mInited;
	}
	
	/**
	 * Register a listener to handle something.
	 * @param listener See {@link Listener}.
	 */
	public void registerListener(Listener listener) {
		// Listeners passed before init are dropped silently, so register after init, and again
		// after every cleanup.
		if (mInited && listener != null) {
			synchronized (mListenerList) {
				mListenerList.add(listener);
			}
		}
	}

	/**
	 * Unregister a listener to stop handle something.
	 * @param listener See {@link Listener}.
	 */
	public void unregisterListener(Listener listener) {
		if (mInited && listener != null) {
			synchronized (mListenerList) {
				mListenerList.remove(listener);
			}
		}
	}
	
	/**
	 * Set url base to request data.
	 * @param urlBase The base of url.
	 */
	public void setUrlBase(String urlBase) {
		NativeEnv.enforceMainThread();
		if (mInited) {
			nativeSetUrlBase(urlBase);
		}
	}
	
	/**
	 * Get url base has been set.
	 * @return The base of url.
	 */
	public String getUrlBase() {
		String base = null;
		
		if (mInited) {
			base = nativeGetUrlBase();
		}
		
		return base;
	}
	
	/**
	 * Get the number of data entity.
	 * @return The number of data entity. -1 for not available yet.
	 */
	public int getEntityNumber() {
		int num = -1;
		
		if (mInited) {
			num = nativeGetEntityNumber();
		}
		
		return num;
	}
	
	/**
	 * Get a data entity by index.
	 * @param index Index of the data entity begin with 0. 
	 */
	public NaviDataEntity getEntityByIndex(int index) {
		NaviDataEntity result = null;
		
		if (mInited) {
			NaviDataEntity entity = nativeGetEntityByIndex(index);
			// Native code reports "no entity" with an object whose name and dataId are both null;
			// those become null here.
			if (entity.name != null || entity.dataId != null) {
				result = entity;
			}
		}

		return result;
	}

	/**
	 * Get a data entity by id.
	 * @param dataId Identifier of the data entity. 
	 */
	public NaviDataEntity getEntityByDataId(String dataId) {
		NaviDataEntity result = null;
		
		if (mInited) {
			NaviDataEntity entity = nativeGetEntityByDataId(dataId);
			if (entity.name != null || entity.dataId != null) {
				result = entity;
			}
		}

		return result;
	}

	/**
	 * Refresh DataStore to check what is new.
	 * As a result, any navi data update, download and apply are available.
	 * Called when the datastore refreshed, what will result are valid and useful. 
	 */
	public void refreshDataStore() {
		NativeEnv.enforceMainThread();
		if (mInited) {
			nativeRefreshDataStore();
		}
	}
	
	/**
	 * Start to apply new data.
	 * The data is determined by a NaviDataEntity object which can be get by method getEntityByIndex().
	 * 
	 * @param entity The entity of the data to apply.
	 * @return true for success, false for failure.
	 */
	public boolean applyData(NaviDataEntity entity) {
		boolean result = false;
		NativeEnv.enforceMainThread();
		if (mInited) {
			// Throws on a null entity only once initialised; before init it returns false without
			// touching the argument.
			result = nativeApplyDataById(entity.dataId);
		}
		return result;
	}

	/**
	 * Start to apply new data.
	 * The data is determined by index of the entity array. See getEntityByIndex() about that.
	 * 
	 * @param index Index of the entity array.
	 * @return true for success, false for failure.
	 */
	public boolean applyDataByIndex(int index) {
		boolean result = false;
		NativeEnv.enforceMainThread();
		if (mInited) {
			result = nativeApplyDataByIndex(index);
		}
		return result;
	}
	
	/**
	 * Set data id list which have purchased.
	 * @param ids The ids of purchased data.
	 */
	public void setPurchasedDataIds(String ids) {
		NativeEnv.enforceMainThread();
		if (mInited) {
			nativeSetPurchasedDataIds(ids);
		}
	}
	
	/**
	 * Delete local data for the entity.
	 */
	public void deleteLocalData(NaviDataEntity entity) {
		// Unlike the by-index variant, this does not enforce the main thread.
		if (mInited) {
			nativeDeleteLocalDataById(entity.dataId);
		}
	}

	/**
	 * Delete local data for the entity by index.
	 */
	public void deleteLocalDataByIndex(int index) {
		NativeEnv.enforceMainThread();
		if (mInited) {
			nativeDeleteLocalDataByIndex(index);
		}
	}
	
	/**
	 * @hide
	 */
	public void _loadDataStoreFromFile(String filename) {
		// The hidden methods below skip both the init check and the main-thread check and go
		// straight to native code.
		_nativeLoadDataStoreFromFile(filename);
	}

	/**
	 * @hide
	 */
	public void _setVersionLimit(int versionLimit) {
		_nativeSetVersionLimit(versionLimit);
	}
	
	/**
	 * @hide
	 */
	public int _getVersionLimit() {
		return _nativeGetVersionLimit();
	}

	/**
	 * Get province id
	 */
	public int _getProvinceId(String provinceName) {
		return _nativeGetProvinceId(provinceName);
	}

	/**
	 * Get table id
	 */
	public int _getTableId(String tableName) {
		return _nativeGetTableId(tableName);
	}

	/**
	 * Get bounding box
	 */
	public Rect _getBoundingBox(int provinceId, int tableId) {
		return _nativeGetBoundingBox(provinceId, tableId);
	}


	private static native void nativeInit(Listener listener);
	private static native void nativeCleanup();
	private static native void nativeSetUrlBase(String urlBase);
	private static native String nativeGetUrlBase();
	private static native int nativeGetEntityNumber();
	private static native NaviDataEntity nativeGetEntityByIndex(int index);
	private static native NaviDataEntity nativeGetEntityByDataId(String dataId);
	private static native void nativeRefreshDataStore();
	private static native boolean nativeApplyDataById(String dataId);
	private static native boolean nativeApplyDataByIndex(int index);
	private static native void nativeSetPurchasedDataIds(String ids);
	private static native void nativeDeleteLocalDataById(String dataId);
	private static native void nativeDeleteLocalDataByIndex(int index);
	
	private static native void _nativeLoadDataStoreFromFile(String dataStoreFilePath);
	private static native void _nativeSetVersionLimit(int versionLimit);
	private static native int _nativeGetVersionLimit();
	
	private static native int _nativeGetProvinceId(String province);
	private static native int _nativeGetTableId(String table);
	private static native Rect _nativeGetBoundingBox(int provinceId, int tableId);
}
