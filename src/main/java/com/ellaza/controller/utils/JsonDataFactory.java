/*
 * Fetches the offline data catalogue from the server, stores it in DownloadDB and reports the
 * result to an OfflineDataListener. initJsonData must run first, because it sets the static db,
 * context and listener that every other method uses. It then starts a JsonDataAsync that reports
 * to a background HandlerThread. That thread parses the reply and calls mainJsonDataResolve, which
 * writes root versions, data names, items and attributes, then posts code 0, 1 or 5 to mHandlers,
 * which turns them into listener events. The update* methods reuse the same parsing to refresh
 * single entries.
 */
package com.ellaza.controller.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.ellaza.controller.data.DBDataItem;
import com.ellaza.controller.data.DBDataItemAttr;
import com.ellaza.controller.data.DBDataName;
import com.ellaza.controller.data.DBRoot;
import com.ellaza.controller.dataDB.DownloadDB;
import com.ellaza.controller.task.ConnectedReceiver;
import com.ellaza.controller.task.JsonDataAsync;
import com.ellaza.offlinednload.OfflineDataListener;
import com.ellaza.offlinednload.OfflineDataManager.DataType;
import com.ellaza.offlinednload.OfflineDataManager.Error;
import com.ellaza.offlinednload.OfflineDataManager.Event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDataFactory {

	/**
	 * Static state shared by all methods; it stays null until initJsonData runs.
	 */
	private static DownloadDB db;
	private static Context mContext;
	private static OfflineDataListener mListener;

	/**
	 * Thread that is also the Callback of a handler on its own looper, so JSON parsing and
	 * database writes run off the caller's thread; mHandler receives the result codes.
	 */
	@SuppressWarnings("unused")
	private static class MyHandlerThread extends HandlerThread implements Handler.Callback{

		private Handler mHandler;

		public MyHandlerThread(String name, Handler handler) {
			super(name);
			this.mHandler = handler;
		}

		@Override
		public boolean handleMessage(Message msg) {
			try {
				// Only what == 1 is handled, the value initJsonData passes to JsonDataAsync; arg1
				// 0 carries the reply body in obj, 1 means network failure, 2 other failure.
				switch (msg.what) {
				case 1:
					switch (msg.arg1) {
					case 0:
						// A null obj becomes the string "null". That passes this check, then fails
						// to parse and lands in the catch below.
						if (!TextUtils.isEmpty(msg.obj + "")){
							JSONObject json = new JSONObject(msg.obj.toString());
							mainJsonDataResolve(json,mContext);
						}
						break;
					case 1:
						// Code 1 is mapped by mHandlers to Error.NET_ERROR.
						mHandler.sendEmptyMessage(1);
						break;
					case 2:
						mHandler.sendEmptyMessage(5);
						break;
					
					}
					
					break;

				}

			} catch (JSONException e) {
				e.printStackTrace();
				// mainJsonDataResolve catches its own exceptions, so only parsing the reply text
				// reaches here; it is reported as Error.OTHER_ERROR.
				mHandler.sendEmptyMessage(5);
			}
			return true;
		}

	}
	

	


	/**
	 * Built without a looper argument, so it binds to the looper of the thread that initializes
	 * this class; listener callbacks run there. Codes: 0 success, 1 network error, 5 other error;
	 * any other code is ignored.
	 */
	private static Handler mHandlers = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0:
				mListener.onOfflineDataEvent(Event.INIT, Error.NONE, null);
				break;
			case 1:
				mListener.onOfflineDataEvent(Event.FAIL, Error.NET_ERROR, null);
				break;
			case 5:
				mListener.onOfflineDataEvent(Event.FAIL, Error.OTHER_ERROR, null);
				break;
			}
		}

	};

	public static void initJsonData(Context context, OfflineDataListener listener) {
		mListener = listener;
		mContext = context;
		db = DownloadDB.getInstance(context);
		ConnectedReceiver mConnectedReceiver = ConnectedReceiver
				.getInstance(mContext);
		ConnectivityManager mConnMgr = mConnectedReceiver.getConnectivityManager();
		NetworkInfo networkInfo = mConnMgr.getActiveNetworkInfo();
		// With no active network the failure is reported at once on the caller's thread, and no
		// thread or request is started.
		if (networkInfo == null) {
			mListener.onOfflineDataEvent(Event.FAIL, Error.NET_ERROR, null);
		} else {
			MyHandlerThread thread = new MyHandlerThread("database", mHandlers);
			thread.start();
			// getLooper waits until the started thread has its looper, so start must come first.
			Handler handler = new Handler(thread.getLooper(), thread);
			DBRoot root = db.queryRoot();
			JsonDataAsync jda = new JsonDataAsync(handler,1);
			String url = Constant.SERVER_DATA_JSON_ROOT_URL;
			// With no stored root (first run), the bare URL is requested.
			if(root == null){
				jda.execute(url);
			}else{
				
				// Stored tokens are appended, for example other_ut "A" and json_ut "B" give url +
				// "&_other_ut=A&_json_ut=B"; a section whose reply body is "ok" is skipped later.
				if(!TextUtils.isEmpty(root.getOther_ut())){
					url += "&_other_ut=" + root.getOther_ut();
				}
				if(!TextUtils.isEmpty(root.getJson_ut())){
					url += "&_json_ut=" + root.getJson_ut();
				}
				jda.execute(url);
			}
					
		}
	}
	
	/**
	 * docs 解析json返回数据
	 */
	public static void mainJsonDataResolve(JSONObject json,Context context){
		try {
			// Any _code other than "200" is reported as an other error.
			String code = json.getString("_code");
			if("200".equals(code)){
				
				// isUpdate holds only when a root exists and both its tokens are non-empty,
				// meaning both sections were stored before.
				boolean isUpdate = false;
				DBRoot root = db.queryRoot();
				if(root != null){
					if(!TextUtils.isEmpty(root.getJson_ut())&&
							!TextUtils.isEmpty(root.getOther_ut())){
						isUpdate = true;
					}
				} else{
					// First run: an empty root row is created, but the local root stays null for
					// the checks below.
					addRootVersion();
				}
				
				String _state = null;
				if(json.has("_state")){
					_state = json.getString("_state");
				}
				// When _state is non-empty and a root existed, nothing is written, yet success is
				// still posted at the end.
				if(!TextUtils.isEmpty(_state)&&root!=null){
				}else{
					String _json = json.getString("_json");
					if(!"ok".equals(_json)){
						double json_data_version = json.getDouble("_json_data_version");
						String json_ut = json.getString("_json_ut");
						// On update, items are not re-imported; the DB is told status 1 for the
						// type list "1,2,3".
						if(isUpdate){
							db.updateItemInfoUpdateStatue(1,"1,2,3");
						}else if(!importBaseAndProvinceDataBean(_json,isUpdate)){
							mHandlers.sendEmptyMessage(5);// 导入失败: 不记下版本, 下次重新获取
							return;
						}
						// Saving json_ut here makes the next initJsonData request carry it.
						db.updateRootJsonVersion(_json,json_data_version,json_ut);
					}
					
					String other_json = json.getString("_other_json");
					// The other section follows the same rule as _json, using type "4".
					if(!"ok".equals(other_json)){
						double other_data_version = json.getDouble("_other_data_version");
						String other_ut = json.getString("_other_ut");
						if(isUpdate){
							db.updateItemInfoUpdateStatue(1,"4");
						}else if(!importCameraDataBean(other_json,isUpdate)){
							mHandlers.sendEmptyMessage(5);// 导入失败: 不记下版本, 下次重新获取
							return;
						}
						db.updateRootOtherVersion(other_json,other_data_version,other_ut);
					}
				}
				// Reached only when neither section failed.
				mHandlers.sendEmptyMessage(0);
				
			}else{
				mHandlers.sendEmptyMessage(5);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A missing key or wrong type lands here; a version saved earlier in this call is
			// kept.
			mHandlers.sendEmptyMessage(5);
		}
	
	}
	
	/**
	 * docs添加版本信息
	 */
	private static boolean addRootVersion(){
		try {
			DBRoot root = new DBRoot();
			// The id is the current time in milliseconds.
			root.setId(String.valueOf(System.currentTimeMillis()));
			db.addRoot(root);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
	/**
	 * docs 导入增强版
	 * @param other_json_content
	 */
	private static boolean importCameraDataBean(String other_json_content, boolean isUpdate){
		// Takes the first top-level entry with the camera name; without such an entry, or with
		// empty content, it returns true and writes nothing. Item errors are caught inside
		// downInfoResolve and do not make this return false.
		try {
			if(!TextUtils.isEmpty(other_json_content)){
				JSONObject other = new JSONObject(other_json_content);
				JSONArray jsonArray = new JSONArray(other.getString("data"));
				JSONObject json = null;
				DBDataName dataName = null;
				for(int i = 0;i<jsonArray.length();i++){
					json = jsonArray.getJSONObject(i);
					String name = json.getString("name");
					dataName = new DBDataName();
					dataName.setId(Tools.trans(name));
					if("增强版电子眼".equals(name)){
						dataName.setData_name(name);
						dataName.setType(3);
						// When updating, the data name row already exists, so it is not added
						// again.
						if(!isUpdate){
							db.addDataName(dataName);
						}
						JSONArray ja = new JSONArray(json.getString("data"));
						JSONObject info = null;
						for(int j =0;j<ja.length();j++){
							info = ja.getJSONObject(j);
							downInfoResolve(info,dataName,DataType.CAMERA,isUpdate);
						}
						return true;
					}
					
				}
				
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * docs导入基础版和省包列表
	 * @param json_content
	 */
	private static boolean importBaseAndProvinceDataBean(String json_content,boolean isUpdate){
		// Each top-level entry becomes a DBDataName. The basic-data entry gets type 1 with its
		// items typed DataType.BASE. Every other entry gets type 2, and its items are typed by
		// position: the first is 2, the second 3, and so on.
		try {
		if(!TextUtils.isEmpty(json_content)){
				JSONObject json = new JSONObject(json_content);
				JSONArray jsonArray = new JSONArray(json.getString("data"));
				JSONObject json0 = null;
				DBDataName dataName = null;
				for(int i = 0;i<jsonArray.length();i++){
					json0 = jsonArray.getJSONObject(i);
					String name = json0.getString("name");
					dataName = new DBDataName();
					dataName.setId(Tools.trans(name));
					if("基础数据".equals(name)){
						dataName.setData_name(name);
						dataName.setType(1);
						JSONArray ja = new JSONArray(json0.getString("data"));
						JSONObject info = null;
						for(int j =0;j<ja.length();j++){
							info = ja.getJSONObject(j);
							downInfoResolve(info,dataName,DataType.BASE,isUpdate);
						}
					} else{
						dataName.setData_name(name);
						dataName.setType(2);
						JSONArray ja = new JSONArray(json0.getString("data"));
						JSONObject info = null;
						for(int j =0;j<ja.length();j++){
							info = ja.getJSONObject(j);
							downInfoResolve(info,dataName,j+2,isUpdate);
						}
					}
					// The data name is stored after its items, and only on a first import.
					if(!isUpdate){
						db.addDataName(dataName);
					}
				}
				
			}
		return true;
		
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static boolean updateCameraDataBean(String other_json_content, boolean isUpdate){
		return importCameraDataBean(other_json_content,isUpdate);
	}
	
	/**
	 * Resolves only the item whose dot-stripped dataid equals dataId, for example "1.2.3" matches
	 * "123". The search stops at the first match within each group but goes on through all groups;
	 * no data names are written.
	 */
	public static boolean updateBaseAndProvinceDataBean(String json_content,String dataId,boolean isUpdate){
		try {
			if(!TextUtils.isEmpty(json_content)){
					JSONObject json = new JSONObject(json_content);
					JSONArray jsonArray = new JSONArray(json.getString("data"));
					JSONObject json0 = null;
					JSONObject info = null;
					DBDataName dataName = null;
					String dataid = null;
					for(int i = 0;i<jsonArray.length();i++){
						json0 = jsonArray.getJSONObject(i);
						String name = json0.getString("name");
						dataName = new DBDataName();
						dataName.setId(Tools.trans(name));
						dataName.setData_name(name);
						JSONArray ja = new JSONArray(json0.getString("data"));
						if("基础数据".equals(name)){
							dataName.setType(1);
							for(int j =0;j<ja.length();j++){
								info = ja.getJSONObject(j);
								dataid = info.getString("dataid").replaceAll("[.]", "");
								if(dataid.equals(dataId)){
									downInfoResolve(info,dataName,DataType.BASE,isUpdate);
									break;
								}
							}
							
						} else{
							dataName.setType(2);
							for(int j =0;j<ja.length();j++){
								info = ja.getJSONObject(j);
								dataid = info.getString("dataid").replaceAll("[.]", "");
								if(dataid.equals(dataId)){
									downInfoResolve(info,dataName,j+2,isUpdate);
									break;
								}
							}
						}
					}
					
				}
			return true;
			
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
	}

	
	/**
	 * docs
	 * @param info
	 * @param dataName
	 * @param type
	 * @return
	 */
	private static boolean downInfoResolve(JSONObject info,DBDataName dataName, int type, boolean isUpdate){
		// Every item points to its group through parentid.
		DBDataItem item = new DBDataItem();
		item.setParentid(dataName.getId());
		try {
			// All these keys are required. If one is missing, the call returns false before any
			// attribute or item is written.
			String dir = info.getString("dir");
			double version = info.getDouble("version");
			String url = info.getString("url");
			long size = info.getLong("size");
			long zip_size = info.getLong("zip_size");
			boolean unzip = info.getBoolean("unzip");
			String dataid = info.getString("dataid").replaceAll("[.]", "");
			String dataDescription = info.getString("dataDescription");
			JSONArray files = new JSONArray(info.getString("files"));
			JSONArray md5s = new JSONArray(info.getString("md5s"));
			JSONArray mapbarVersions = new JSONArray(info.getString("mapbarVersions"));
			DBDataItemAttr attr = new DBDataItemAttr();
			attr.setData_item_dataid(dataid);
			// One attribute per file. md5s and mapbarVersions are read at the same index, so they
			// need at least as many entries as files; otherwise the attributes already written
			// stay and the item is skipped.
			for(int i = 0;i<files.length();i++){
				// Ids are dataid plus index, for example "123_0", "123_1".
				attr.setId(dataid + "_" + i);
				attr.setFile(files.getString(i));
				attr.setMd5(md5s.getString(i));
				attr.setVersion(mapbarVersions.getString(i));
				if(isUpdate){
					db.updateItemAttr(dataid, attr);
				}else{
					db.addDataItemAttr(attr);
				}
			}
			
			item.setId(dataid);
			item.setDataid(dataid);
			item.setType(type);
			item.setDir(dir);
			item.setDate_version(version);
			item.setData_description(dataDescription);
			item.setUrl(url);
			item.setSize(size);
			item.setZip_size(zip_size);
			// unzip true is stored as 0 and false as 1.
			item.setUnzip(unzip?0:1);
			// Download progress and flags start at zero on both add and update.
			item.setDown_size(0);
			item.setDown_status(0);
			item.setIs_update(0);	
			if(isUpdate){
				//更新
				db.updateItemInfo(dataid,item);
			}else{
				db.addDataItem(item);
			}
			
			return true;
		
		} catch (Exception e) {
			e.printStackTrace();
			return false;
			
		}
	
	}

	

	

}
