/*
 * Everything that touches views goes through the static handler. The text watcher, the background
 * load in getAllRoute and setList all post message codes, and handleMessage applies them on the
 * main thread. Work starts only when an INIT message arrives: it clears the search, shows the
 * route box, loads favourites and history into the application object and starts the route
 * download. allRoutes is written by the worker thread and read by searchRoute, and the adapter
 * receives it only through SET_SEARCH_ADAPTER. After a pause, onResume re-reads the lists without
 * rebuilding the tabs.
 */
package com.example.hisenses;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.activity.AbActivity;
import com.ab.view.sliding.AbSlidingTabView;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;
import com.example.info.AllRouteDataInfo;
import com.example.info.AllRouteInfo;
import com.example.info.RouteStationSQL;
import com.example.tools.HttpHelper;
import com.example.tools.ListAdapter;
import com.example.tools.LocalUrl;
import com.example.tools.RWDBtool;
import com.example.tools.T;
import com.google.gson.Gson;
import com.hisense.bybus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Route search screen: the route list is kept in the database and refreshed from the server, typed
 * or spoken text filters it, and a chosen route is saved to search history before its station list
 * opens.
 */
public class A01_TransitActivity extends AbActivity implements View.OnClickListener {

	private ImageView getSearchlineVoice;
	private EditText bRoute;
	private LinearLayout routeLayout, stationLayout, busLayout;
	private ListView searchRouteList;
	private ListAdapter listAdapter;
	/**
	 * Last server reply, written only by the getAllRoute thread.
	 */
	private String jStr;

	private AllRouteDataInfo AllRouteList;
	/**
	 * Null until the first load finishes; searchRoute keeps the result list hidden while it is
	 * null.
	 */
	ArrayList<AllRouteInfo> allRoutes;
	private ArrayList<RouteStationSQL> favoriteList;
	private ArrayList<RouteStationSQL> historyList;
	private SharedPreferences sharedPreferences;
	/**
	 * Codes for handler. REF_STATION_REFRESH matches no action there, so setList(false) only
	 * updates the application object.
	 */
	private final static int REF_STATION_REFRESH = 1;
	private final static int REF_STATION = 2;
	private final static int ERROR = 3;
	private final static int REF_SEARCH_LIST = 4;
	private final static int SET_SEARCH_ADAPTER = 5;
	private final static int INIT = 11;

	private AbSlidingTabView mAbSlidingTabView;
	/**
	 * Static, so the hub can send INIT (11) right after starting this screen.
	 */
	public static Handler handler;
	private VoiceRecognitionClient mClient;
	/**
	 * Each key is used twice: for the recognition client's token and again in the dialog
	 * parameters.
	 */
	private final static String SECRET_KEY = "YOUR_BAIDU_SECRET_KEY";
	private final static String API_KEY = "YOUR_BAIDU_API_KEY";
	private DialogRecognitionListener mRecognitionListener;
	/**
	 * Created on the first voice tap, reused after that, and dismissed in onDestroy.
	 */
	private BaiduASRDigitalDialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception while building the screen is only logged, so the activity stays open with
		// whatever had been set up.
		try {
			super.onCreate(savedInstanceState);
			setAbContentView(R.layout.activity_transit);
			mAbTitleBar = this.getTitleBar();
			// Preferences file that holds the TimeStamp of the last route download.
			sharedPreferences = getSharedPreferences("Time", 0);
			// Runs before initUI, so the static handler exists before any listener added there can
			// post to it.
			initCallBack();
			initUI();
			mAbTitleBar.setVisibility(View.GONE);
		} catch (Exception e) {
			Log.e("ERROR", "ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}
	}

	/** The tabs under both search screens (A09 too): favourites, history (of the category) and local ads. */
	static void LoadSlidingTab(AbSlidingTabView mAbSlidingTabView, String category) {
		mAbSlidingTabView.removeAllItemViews();
		// The old tabs are removed first, so each REF_STATION rebuilds the tabs rather than
		// appending to them.
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(0);
		List<String> tabTexts = new ArrayList<String>();
		List<Fragment> mFragments = new ArrayList<Fragment>();
		tabTexts.add("收藏信息");
		tabTexts.add("历史信息");
		tabTexts.add("本地生活");
		// The loop stops one short of the three titles. List fragments get type 0 and type 1, and
		// the last tab gets the ad fragment instead.
		for (int i = 0; i < tabTexts.size()-1; i++) {
			S01_ListFragment page = new S01_ListFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type", i);
			bundle.putString("category", category);
			page.setArguments(bundle);
			mFragments.add(page);
		}
		S01_ADFragment pageAdFragment = new S01_ADFragment();
		mFragments.add(pageAdFragment);
		mAbSlidingTabView.setTabTextColor(Color.BLACK);
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.tabs_bg);
		mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.slide_top);
		mAbSlidingTabView.addItemViews(tabTexts, mFragments);
		mAbSlidingTabView.setTabPadding(20,8,20,8);
	}

	private void initCallBack() {
		// Reassigned on every initCallBack call. Because the field is static, it always points at
		// the newest instance's views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case INIT:
					chooseWhat();
					break;
				case REF_STATION:
					LoadSlidingTab(mAbSlidingTabView, "r");
					break;
				case REF_STATION_REFRESH:
					break;
				// The adapter gets the full list, and searchRoute then reapplies any text already
				// typed. A load that finishes while the user is typing still filters the list.
				case SET_SEARCH_ADAPTER:
					listAdapter.setDataSource(allRoutes);
					searchRoute();
					break;
				case REF_SEARCH_LIST:
					searchRoute();
					break;
				case ERROR:
					T.showLong(getApplicationContext(), "网络出错了！");
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Favourite routes ("1": rows with a route) and route history ("r") go to the application
	 * object, where the list tabs read them; refresh=true also rebuilds the tabs.
	 */
	private void setList(boolean refresh) {
		favoriteList = RWDBtool.readDB_RouteStationSQL(this,
				"FavouriteRouteStation1", "1");
		historyList = RWDBtool.readDB_RouteStationTruckHistory(this,
				"historySearch", "r");
		M00_BMapApiDemoApp appState = ((M00_BMapApiDemoApp) getApplicationContext());
		appState.setHistoryList(historyList);
		appState.setFavoriteList(favoriteList);
		if (refresh)
			handler.sendEmptyMessage(REF_STATION);
		else
			handler.sendEmptyMessage(REF_STATION_REFRESH);
	}

	private void initUI() {
		mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);

		getSearchlineVoice = (ImageView) findViewById(R.id.searchlineVoice);
		getSearchlineVoice.setOnClickListener(this);

		bRoute = (EditText) findViewById(R.id.route_edit);
		routeLayout = (LinearLayout) findViewById(R.id.route_edit_layout);
		stationLayout = (LinearLayout) findViewById(R.id.station_edit_layout);
		busLayout = (LinearLayout) findViewById(R.id.bus_edit_layout);

		searchRouteList = (ListView) findViewById(R.id.list_searchStation);
		listAdapter = new ListAdapter(this);
		searchRouteList.setAdapter(listAdapter);
		searchRouteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AllRouteInfo info = (AllRouteInfo) listAdapter.getItem(position);
				String routeID = String.valueOf(info.getRouteID());
				// History row: key1 "r" marks a route entry, key2 holds the id and key3 the name.
				// setList reads history back with the same "r".
				ContentValues cv = new ContentValues();
				cv.put("key1", "r");
				cv.put("key2", routeID);
				cv.put("key3", info.getRouteName());
				// The old history row of this route is deleted first, so it appears once, on top.
				RWDBtool.del_repeatHistory(A01_TransitActivity.this,
						"historySearch", "r", routeID);
				RWDBtool.writeInDB(A01_TransitActivity.this,
						"historySearch", cv);
				Intent intent = new Intent();
				intent.setClass(A01_TransitActivity.this, A02_StationList1Activity.class);
				// A02 receives the id as the string extra "RouteID".
				intent.putExtra("RouteID", routeID);
				startActivity(intent);
				A01_TransitActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		bRoute.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit posts a filter pass, including setText from voice results or
				// chooseWhat.
				handler.sendEmptyMessage(REF_SEARCH_LIST);
			}
		});

		// The singleton client gets the keys up front; the dialog gets them again in its own
		// params.
		mClient = VoiceRecognitionClient.getInstance(this);
		mClient.setTokenApis(API_KEY, SECRET_KEY);

		mRecognitionListener = new DialogRecognitionListener() {
			@Override
			public void onResults(Bundle results) {
				// Only the first entry of results_recognition is used. It is turned into digits
				// before it lands in the box, and that change in turn triggers a search.
				ArrayList<String> rs = results != null ? results
						.getStringArrayList("results_recognition") : null;
				if (rs != null && rs.size() > 0) {
					bRoute.setText(CovertTextToNum(rs.get(0)));
				}
			}
		};
	}

	/**
	 * Shows the routes whose names contain the typed text; with no text the list is hidden and the
	 * tabs show.
	 */
	private void searchRoute() {
		String key = bRoute.getText().toString().trim();
		// The list also stays hidden while allRoutes is null, so text typed before the first load
		// shows nothing.
		if (allRoutes == null || key.equals("")) {
			searchRouteList.setVisibility(View.GONE);
		} else {
			listAdapter.searchData(key);
			searchRouteList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Routes saved by an earlier start show at once. The server is then asked for the routes
	 * changed since the saved time stamp ("[]" = none), and a new list replaces the saved one.
	 */
	private void getAllRoute() {
		new Thread(new Runnable() {
			public void run() {
				// Runs on a worker thread, so it only writes fields and posts codes and never
				// touches views directly.
				ArrayList<AllRouteInfo> saved = RWDBtool.readDB_AllRouteInfo(A01_TransitActivity.this, "AllRoute");
				if (saved.size() > 0) {
					allRoutes = saved;
					handler.sendEmptyMessage(SET_SEARCH_ADAPTER);
				}
				try {
					// When the table is empty, the stamp is forced to "0" even if one is stored,
					// so a stale stamp cannot hold back a full request.
					String timeStamp = saved.size() > 0 ? sharedPreferences.getString("TimeStamp", "0") : "0";
					// Spaces in the stamp are sent as %20; for example, "a b" goes out as "a%20b".
					jStr = HttpHelper.getServerGetResult(LocalUrl.getAllRouteUrl(timeStamp.replaceAll(" ", "%20")));
					// "error" or an empty reply counts as failure. The ERROR toast appears only if
					// no saved routes were shown.
					if (jStr.equals("error") || jStr.equals("")) {
						if (saved.size() == 0)
							handler.sendEmptyMessage(ERROR);
					} else if (!jStr.equals("[]")) {
						Gson gson = new Gson();
						AllRouteList = gson.fromJson(jStr, AllRouteDataInfo.class);
						// The table is emptied before rewriting, so the reply replaces the stored
						// list rather than merging into it.
						RWDBtool.del(A01_TransitActivity.this, "AllRoute", null);
						for (int i = 0; i < AllRouteList.getRouteList().size(); i++) {
							ContentValues cv = new ContentValues();
							cv.put("key1", AllRouteList.getRouteList().get(i).getRouteID());
							cv.put("key2", AllRouteList.getRouteList().get(i).getRouteName());
							RWDBtool.writeInDB(A01_TransitActivity.this, "AllRoute", cv);
						}
						// The new stamp is stored only after all rows are written. The list shown
						// is then re-read from the table, not taken from the reply.
						sharedPreferences.edit().putString("TimeStamp", AllRouteList.getTimeStamp()).commit();
						allRoutes = RWDBtool.readDB_AllRouteInfo(A01_TransitActivity.this, "AllRoute");
						handler.sendEmptyMessage(SET_SEARCH_ADAPTER);
					}
				} catch (Exception e) {
					Log.e("ERROR", "ERROR IN CODE: " + e.toString());
					// A saved list that is already on screen hides network or parse failures from
					// the user.
					if (saved.size() == 0)
						handler.sendEmptyMessage(ERROR);
				}
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so every key, back included, goes unhandled by this
		// activity.
		return false;
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.searchlineVoice:
				// Clearing the box first also hides the result list through the text watcher.
				bRoute.setText(null);
				if (mDialog == null) {
					Bundle params = new Bundle();
					params.putString("open_api_key", API_KEY);
					params.putString("open_secret_key", SECRET_KEY);
					params.putInt("BaiduASRDigitalDialog_theme", 16777217);
					mDialog = new BaiduASRDigitalDialog(this, params);
					mDialog.setDialogRecognitionListener(mRecognitionListener);
				}
				// Speech mode, nlu_enable off and the language are applied on every show, because
				// the dialog object is reused.
				mDialog.setSpeechMode(0);
				mDialog.getParams().putBoolean("nlu_enable", false);
				mDialog.getParams().putString("language", "cmn-hans-CN");
				mDialog.show();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.e("ERROR", "ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Shows only the route input layout, rebuilds the tabs through setList(true), then reloads the
	 * routes in the background.
	 */
	private void chooseWhat() {
		bRoute.setText("");
		searchRouteList.setVisibility(View.GONE);
		stationLayout.setVisibility(View.GONE);
		busLayout.setVisibility(View.GONE);
		routeLayout.setVisibility(View.VISIBLE);
		setList(true);
		getAllRoute();
	}

	@Override
	protected void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Set in onPause, so onResume skips the first resume after onCreate and refreshes only when
	 * the user comes back.
	 */
	private boolean isPause = false;
	@Override
	protected void onPause() {
		isPause = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back (e.g. from a route) re-reads favourites and history for the tabs.
		if (isPause) {
			isPause = false;
			setList(false);
		}
	}

	/**
	 * Replaces Chinese numerals with digits one character at a time. 十 at index 0 becomes 1 and is
	 * dropped elsewhere, so 十二 gives 12, 三十五 gives 35, and 五路 gives 5路.
	 */
	private String CovertTextToNum(String str)
	{
		    Map map=new HashMap<String,Object>();
	        map.put("一","1");
	        map.put("二","2");
	        map.put("三","3");
	        map.put("四","4");
	        map.put("五","5");
	        map.put("六","6");
	        map.put("七","7");
	        map.put("八","8");
	        map.put("九","9");
	        map.put("十","1");
	        String sValue="";
	        for (int i=0;i<str.length();i++)
	        {
	        	if (i>0)
	        	{
	        		if (str.substring(i,i+1).equals("十"))
	        			continue;
	        	}
	            String s=str.substring(i,i+1);
	            Object obj=map.get(s);
	            if (obj!=null){
	            	sValue+=obj.toString();
	            }
	            else{
	            	sValue+=str.substring(i,i+1);
	            }
	        }
	        return sValue;
	}

}
