/*
 * Manages offline data package downloads as a process-wide singleton that runs Async download
 * tasks and reports outcomes through one OfflineDataListener. init must run first: it stores the
 * app path in Constant.APPPATH, creates the thread pool and, through getInitData, opens DownloadDB
 * and loads the package list. start, pause, update and remove each take a dataId and branch on
 * whether Constant.mapTask already holds a task for it: if so they act on that task, otherwise on
 * the record read from the database. Results go back as Event codes with an Error code and usually
 * an OfflineRecordInfo.
 */
package com.ellaza.offlinednload;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ellaza.controller.data.DBDataItem;
import com.ellaza.controller.data.DBDataItemAttr;
import com.ellaza.controller.data.DBRoot;
import com.ellaza.controller.dataDB.DownloadDB;
import com.ellaza.controller.task.Async;
import com.ellaza.controller.utils.Constant;
import com.ellaza.controller.utils.JsonDataFactory;
import com.ellaza.controller.utils.Tools;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import utils.LogUtils;

public class OfflineDataManager {

	private static OfflineDataManager instance = null;
	private OfflineDataListener listener;
	/**
	 * True once getInitData has loaded the database; onDestroy clears it so the next init loads
	 * again.
	 */
	private boolean isInit = false;
	private Context mContext;
	/**
	 * Created only when init gets a non-empty app path; start runs new tasks on it.
	 */
	private ExecutorService FULL_TASK_EXECUTOR;
	private DownloadDB db;
	
	/**
	 * Created lazily on the first call.
	 */
	public static OfflineDataManager getInstance(){
		if(instance ==null){
			instance = new OfflineDataManager();
		}
		return instance;
	}
	
	public OfflineDataManager init(Context context,OfflineDataListener listener,String apppath){
		this.mContext = context;
		this.listener = listener;
		// On a null or empty path only FAIL with APPPATH_ERROR is reported, so no executor or db
		// is set up for the later calls.
		if(TextUtils.isEmpty(apppath)){
			listener.onOfflineDataEvent(Event.FAIL, Error.APPPATH_ERROR, null);
		}else{
			Constant.APPPATH = apppath;
			File file = new File(Constant.APPPATH);
			file.mkdirs();
			
			FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();
			getInitData(isInit);
		}
		return instance;
	}
	
	/**
	 * Also attaches the listener to every task already in mapTask, so running downloads report to
	 * it.
	 */
	public void addOfflineDataListener(OfflineDataListener listener){
		this.listener = listener;
		Tools.addListenerToAsync(Constant.mapTask, listener);
	}
	
	/**
	 * Tasks are paused but stay in mapTask, so a later start resumes them through continued().
	 */
	public void onDestroy(){
		Collection<Async> c = Constant.mapTask.values();
		Iterator<Async> it = c.iterator();
		while (it.hasNext()) {
			Async a = it.next();
			a.pause();
		}
		isInit = false;
	}
	
	
	/**
	 * The parameter shadows the field; init passes the field's value.
	 */
	private void getInitData(boolean isInit){
		Tools.addListenerToAsync(Constant.mapTask, listener);
		if(isInit){
			// Already loaded: re-attaches the listener and reports INIT with null data.
			listener.onOfflineDataEvent(Event.INIT, Error.NONE, null);
		}else{
			db = DownloadDB.getInstance(mContext);
			// Records left in START by an earlier run are set to PAUSE, since no task runs for
			// them now.
			db.updateDownloadStatusByStauts(Status.START, Status.PAUSE);
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				JsonDataFactory.initJsonData(mContext, listener);
			}else{
				listener.onOfflineDataEvent(Event.FAIL, Error.SDCARD_ERROR, null);
			}
			
			// Set even when storage is missing, so a second init reports INIT without retrying.
			this.isInit = true;
		}
	}
	
	/**
	 * Needs db, which init sets on a successful first run.
	 */
	public void start(String dataId){
		LogUtils.i("start()");
		DBDataItem dbDataItem = db.queryDBDataItemByDataId(dataId);
		// Logs the running task's progress each second and stops once the task has left mapTask.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Async task = Constant.mapTask.get(dataId);
				if(task == null){
					timer.cancel();
					return;
				}
				LogUtils.e("已下载KB==="+task.getItem().getDown_size()/1024);
			}
		}, 1000, 1000);
		// The task is put in mapTask before it runs, so the timer and later pause, update or
		// remove calls find it.
		if(!Constant.mapTask.containsKey(dataId)){
			Async continueTask = new Async();
			continueTask.setItem(dbDataItem);
			continueTask.setContext(mContext);
			continueTask.setListener(listener);
			Constant.mapTask.put(dataId, continueTask);
			continueTask.executeOnExecutor(FULL_TASK_EXECUTOR,dbDataItem.getUrl());
		}else{
			Async continueTask = Constant.mapTask.get(dataId);
			DBDataItem item = continueTask.getItem();
			// Both the item and its info get START so the reported info matches the resumed task.
			item.setDown_status(Status.START);
			item.getInfo().setStatus(Status.START);
			continueTask.continued();
			
			listener.onOfflineDataEvent(Event.START, Error.NONE, continueTask.getItem().getInfo());
		}
	}
	
	public void pause(String dataId){
		LogUtils.i("pause()");
		if(Constant.mapTask.containsKey(dataId)){
			DBDataItem item = Constant.mapTask.get(dataId).getItem();
			// A finished download, such as 2048 of 2048 bytes, gets no PAUSE event.
			if(item.getDown_size()!=item.getZip_size()){
				OfflineRecordInfo info = item.getInfo();
				Constant.mapTask.get(dataId).pause();
				info.setStatus(Status.PAUSE);
				listener.onOfflineDataEvent(Event.PAUSE, Error.NONE, info);
			}
		}else{
			// Without a task only the in-memory info changes; nothing is written to the database
			// here.
			DBDataItem item =db.queryDBDataItemByDataId(dataId);
			if(item.getDown_size()!=item.getZip_size()){
				OfflineRecordInfo info = item.getInfo();
				info.setStatus(Status.PAUSE);
				listener.onOfflineDataEvent(Event.PAUSE, Error.NONE, info);
			}
		}
	
	}
	
	public void update(String dataId){
		LogUtils.i("update()");
		DBDataItem item =db.queryDBDataItemByDataId(dataId);
		// Read before the task or files are reset, so the JSON refresh below still sees the update
		// flag.
		boolean isUpdate = item.getInfo().isUpdate();
		if(Constant.mapTask.containsKey(dataId)){
			Async continueTask = Constant.mapTask.get(dataId);
			item.setIs_update(0);
			continueTask.setItem(item);
			continueTask.remove();
		}else{
			DBDataItemAttr[] attrs = db.queryDataItemAttrByDataId(item.getDataid());
			Tools.removeFile(item,attrs);
			item.setDown_size(0l);
			item.setDown_status(Status.INIT);
		}
		if(isUpdate){
			DBRoot root =db.queryRoot();
			// CAMERA data is refreshed from the root's other JSON content, every other type from
			// its main JSON content.
			if(item.getInfo().getType()!=DataType.CAMERA){
				JsonDataFactory.updateBaseAndProvinceDataBean(root.getJson_content(),dataId, true);
			}else{
				JsonDataFactory.updateCameraDataBean(root.getOther_json_content(), true);
			}
			// The reloaded record replaces the item's info so the UPDATE event carries the
			// refreshed data.
			OfflineRecordInfo info = db.queryOfflineRecordInfoByDataId(dataId);
			item.setInfo(info);
		}
		listener.onOfflineDataEvent(Event.UPDATE, Error.NONE, item.getInfo());
	}
	
	public void remove(String dataId){
		LogUtils.i("remove()");
		OfflineRecordInfo info;
		if(Constant.mapTask.containsKey(dataId)){
			Async continueTask = Constant.mapTask.get(dataId);
			continueTask.remove();
			info = continueTask.getItem().getInfo();
			continueTask.getItem().setDown_size(0l);
		}else{
			DBDataItem item = db.queryDBDataItemByDataId(dataId);
			DBDataItemAttr[] dbdataitemattr = db.queryDataItemAttrByDataId(item.getDataid());
			Tools.removeFile(item,dbdataitemattr);
			// Only this branch writes size 0 and INIT to the database.
			db.updateDownloadAllSizeAndStatus(dataId,0l,Status.INIT);
			info = item.getInfo();
			item.setDown_size(0l);
		}
		info.setStatus(Status.INIT);
		info.setDownSize(0l);
		listener.onOfflineDataEvent(Event.REMOVE, Error.NONE, info);
	}
	
	public OfflineRecord[] getOfflineRecords(){
		// Opens DownloadDB from mContext rather than using the db field.
		return DownloadDB.getInstance(mContext).queryOfflineRecords();
	}
	
	public OfflineRecordInfo[] getOfflineRecordInfos(String riid){
		return db.queryOfflineRecordInfosByRIid(riid);
	}
	
	public OfflineRecordInfo getOfflineRecordInfo(String dataId){
		return db.queryOfflineRecordInfoByDataId(dataId);
	}
	
	/**
	 * Values for an item's down_status and its info status.
	 */
	public class Status{
		public static final int INIT = 0;
		public static final int START = 1;
		public static final int PAUSE = 2;
		public static final int FAIL = 3;
		public static final int COMPLETED = 4;
	}
	
	public static class Error{
		public static final int NONE = 0;
		public static final int NET_ERROR = 1;
		public static final int SDCARD_ERROR = 2;
		public static final int VALIDATA_ERROR = 3;
		public static final int APPPATH_ERROR = 4;
		public static final int OTHER_ERROR = 5;
	}
	
	/**
	 * Type codes passed to onOfflineDataEvent; FAIL comes with an Error code.
	 */
	public static class Event{
		public static final int INIT = 0;
		public static final int START = 1;
		public static final int UPDATE = 2;
		public static final int PAUSE = 3;
		public static final int REMOVE = 4;
		public static final int TRACKING = 10;
		public static final int FAIL = -1;

	
	}
	
	public class DataType{
		public static final int BASE=1;
		public static final int MAP=2;
		public static final int NAVI=3;
		public static final int CAMERA=4;
		

	}
	
}
