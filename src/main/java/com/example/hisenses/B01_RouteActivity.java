/*
 * Route-query screen where the user fills a start and an end point by typing, voice, map picking,
 * favourites, scanning or the current location, then opens route planning. Each point lives in a
 * MapPoiInfo (startPoi, endPoi). A point counts as resolved only while its name equals its
 * EditText; the text watchers clear it whenever the text drifts away and send the new text as a
 * nearby-keyword query. PoiQuery results and background lookups reach the static handler, location
 * fixes reach mLocationHandler, and child screens return through onActivityResult. The static
 * flags startFocused, endFocused and voiceType tell these shared callbacks which field to fill,
 * and a finished search is written to the HistoryDC table before B04_RoutePlanActivity opens.
 */
package com.example.hisenses;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.sliding.AbSlidingTabView;
import com.baidu.android.voice.AudioFileThread;
import com.baidu.android.voice.AudioRecordThread;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;
import com.example.hisenses.adapter.PoiFavoriteInfoListAdapter;
import com.example.info.HistoryDirection;
import com.example.info.MapPoiInfo;
import com.example.info.MapPoiPosition;
import com.example.info.PointInfo;
import com.example.info.RoutePlanInfoSQL;
import com.example.info.StaInfo;
import com.example.info.tubar.MapBarPos;
import com.example.service.RouteService;
import com.example.tools.FileTool;
import com.example.tools.HttpHelper;
import com.example.tools.L;
import com.example.tools.LocalUrl;
import com.example.tools.RWDBtool;
import com.example.tools.SystemUtil;
import com.example.tools.T;
import com.example.tools.XMLHelper;
import com.google.gson.Gson;
import com.hisense.bybus.R;
import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;
import com.ellaza.android.location.QFAuthResultListener;
import com.ellaza.poiquery.PoiFavoriteInfo;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.poiquery.PoiQueryInitParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jdom.Document;

/**
 * Implements LocationListener for fixes from LocationClient, QFAuthResultListener for that
 * client's auth callback, which is left empty, and PoiQuery.EventHandler for keyword-search
 * results delivered to onPoiQuery.
 */
public class B01_RouteActivity extends AbActivity implements LocationListener,
		QFAuthResultListener, PoiQuery.EventHandler {

	/**
	 * Suggestion lists under the start and end fields. Only one adapter, sadapter, is kept, and it
	 * is replaced each time either list is shown.
	 */
	private ListView searchBList;
	private ListView searchEList;
	private AbSlidingTabView mAbSlidingTabView;
	/**
	 * Static, so code outside this instance can post to it. It is created in initCallBack, which
	 * onCreate runs before anything can send messages, and it dispatches on the what codes
	 * declared below.
	 */
	public static Handler handler;
	private PoiFavoriteInfoListAdapter sadapter;

	private StaInfo info;
	private Intent intent;// 界面跳转
	private M00_BMapApiDemoApp appState;
	private View layout;

	private TextView mapPoint;// 地图选点
	private TextView rememberPoint;

	/**
	 * Which field the shared callbacks fill: the picker dialog, the favourite stars,
	 * onActivityResult and the station lookup all read these two. Focus changes and picker clicks
	 * always set them as a pair, so exactly one of them is normally true.
	 */
	public static boolean startFocused = true;
	public static boolean endFocused = false;
	/**
	 * Static lists of the HistoryDC and FavouritePlan tables, filled in initListView and refilled
	 * in onResume after a pause.
	 */
	public static ArrayList<RoutePlanInfoSQL> routePlanList;
	private static final int defaultPriority = 17;
	/**
	 * The two endpoints, with positions kept as "longitude,latitude" strings in degrees. The swap
	 * button exchanges these references, so other code must read the fields each time rather than
	 * hold on to the objects.
	 */
	public MapPoiInfo startPoi = new MapPoiInfo();
	public MapPoiInfo endPoi = new MapPoiInfo();
	/**
	 * Latest fix, always named "我的位置". It is copied field by field into startPoi or endPoi, never
	 * shared by reference, so a later fix does not move a point that was copied from it earlier.
	 */
	public MapPoiInfo myLocation = new MapPoiInfo();
	public static ArrayList<HistoryDirection> historyList = null;

	private LocationClient mLocationClient;
	/**
	 * Message codes for handler. NULL and GET_STATION both equal 4; the handler matches 4 under
	 * NULL and does nothing with it.
	 */
	private static final int ERROR = 3;
	private static final int GET_STATION = 4;
	private static final int NULL = 4;
	private static final int DIALOG_DISMISS = 5;
	private static final int GAT_MYLOCATION = 6;// 我的位置
	private static final int GAT_StationInfo = 7;
	private static final int Get_B_Station = 8;// 起点
	private static final int Get_E_Station = 9;// 终点
	private static final int INIT = 0;
	private static final int REF = 2;
	private static final int Get_History = 11;
	private PoiQuery mPoiQuery;
	private ImageView back_btn;
	/**
	 * Read from the launching intent's "mappopup" extra. It picks the layout, enables back_btn and
	 * lets key presses reach the superclass.
	 */
	private boolean mappopup;// 判断是否是在地图上点出的页面
	private ImageButton swap;
	private ImageView chaxun;
	private EditText startEdit;
	private EditText endEdit;
	private ImageView startFavorite;
	private ImageView endFavorite;
	private ImageView startPicker;
	private ImageView endPicker;
	private ImageView beginVoice;
	private ImageView endVoice;

	private Dialog myPositionDialog;
	private String startText;
	private String endText;
	/**
	 * Last text sent as a keyword query for each field. The watchers skip a query when the text
	 * equals these, so code that sets a field without wanting a search sets the matching string
	 * before calling setText.
	 */
	private String wordString = "";
	private String word2String = "";

	/**
	 * 1 routes voice results and keyword-search results to the start field, 2 to the end field. It
	 * is shared by both watchers, both voice buttons and onPoiQuery, so the last setter decides
	 * where a pending result lands.
	 */
	private static int voiceType = 1;// 语音识别选择
	private DialogRecognitionListener mRecognitionListener;
	private BaiduASRDigitalDialog mDialog = null;
	private static final String API_KEY = "YOUR_BAIDU_API_KEY";
	private static final String SECRET_KEY = "YOUR_BAIDU_SECRET_KEY";
	/**
	 * Milliseconds between volume readings in UpdateVolum.
	 */
	private static final int POWER_UPDATE_INTERVAL = 100;
	private VoiceRecognitionClient mClient;
	private AudioRecordThread mAudioRecordThread;
	private AudioFileThread mAudioFileThread;
	/**
	 * Set when the voice client reports status 0 and cleared on status 5, on 61440 or on an error.
	 * It gates the volume polling and the stop call in onPause.
	 */
	private boolean isRecognition = false;
	private Runnable mUpdateVolume = new UpdateVolum();
	/**
	 * Marks that onPause ran, so onResume reloads the lists only when the screen comes back, not
	 * on its first start.
	 */
	private boolean isPause = false;
	private String jStr;
	private String StjStr;
	/**
	 * Shared with whichever PoiFavoriteInfoListAdapter is current: queryKeyword clears it and
	 * onPoiQuery appends a page, and the adapter shows the same list object.
	 */
	private List<PoiFavoriteInfo> suggestionList = new ArrayList<PoiFavoriteInfo>();

	// location

	private Handler mLocationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 is handled. It carries the Location posted by onLocationChanged, so
			// locationInfo runs on the main thread, where the activity and therefore this handler
			// were created.
			switch (msg.what) {
			case 1:
				try {
					Location loc = (Location) msg.obj;
					if (loc != null) {
						locationInfo(loc);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}
	};
	/**
	 * Used only by printTimeStamp.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd:HH:mm:sss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. The handler exists before location and listeners can post, views are
		// found before listeners attach, and listeners attach before locationMyPosition sets text,
		// so the start watcher runs on that text. Any exception is only logged, which can leave
		// the screen partly set up.
		try {
			super.onCreate(savedInstanceState);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			mAbTitleBar = getTitleBar();

			mappopup = getIntent().getBooleanExtra("mappopup", false);
			if (mappopup) {
				setAbContentView(R.layout.popupactiveroute);
			} else {
				setAbContentView(R.layout.activity_route);
			}
			appState = (M00_BMapApiDemoApp) getApplicationContext();
			initCallBack();
			initLocation();

			initUI();
			setListener();
			initListView();
			locationMyPosition();
			mAbTitleBar.setVisibility(View.GONE);

			// Registers this activity as the PoiQuery callback; queryKeyword repeats this before
			// every search.
			initMap();

		} catch (Exception e) {

			Log.e("ERROR", "ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * wordString is set before setText, so the start watcher finds the text equal to it, hides the
	 * list and sends no query. The POI is filled after setText because the watcher clears startPoi
	 * when the text differs from its name. Until a fix arrives the copied position may be empty,
	 * which the query button checks for.
	 */
	private void locationMyPosition() {
		wordString = "我的位置";
		startEdit.setText(wordString);
		startPoi.setPoiName(myLocation.getPoiName());
		startPoi.setPoiPosition(myLocation.getPoiPosition());
		startPoi.setMemo(myLocation.getMemo());
		startPoi.setStationID(myLocation.getStationID());
		startPoi.setStation(myLocation.isStation());
	}

	/**
	 * Rebuilds the three tabs from scratch; removing the old items first keeps a REF reload from
	 * stacking duplicate pages. Titles and fragments pair by index: the two
	 * S01_RoutePlanListFragment pages get type 0 and 1 in their arguments, and the third page is
	 * S01_ADFragment.
	 */
	private void LoadSlidingTab() {
		mAbSlidingTabView.removeAllItemViews();
		// ViewPager raises any limit below 1 to 1, so the neighbours of the shown page are still
		// kept alive.
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(0);
		// Fragment页面数据
		List<Fragment> mFragments = new ArrayList<Fragment>();
		// 标题数据
		List<String> tabTexts = new ArrayList<String>();
		tabTexts.add("收藏信息");
		tabTexts.add("历史信息");
		tabTexts.add("本地生活");
		for (int i = 0; i < 2; i++) {

			S01_RoutePlanListFragment mFragment = new S01_RoutePlanListFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type", i);
			mFragment.setArguments(bundle);
			mFragments.add(mFragment);
		}
		S01_ADFragment mFragment = new S01_ADFragment();
		mFragments.add(mFragment);

		mAbSlidingTabView.setTabTextColor(Color.BLACK);
		mAbSlidingTabView.setTabBackgroundResource(R.drawable.tabs_bg);
		mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.slide_top);
		mAbSlidingTabView.addItemViews(tabTexts, mFragments);
		mAbSlidingTabView.setTabPadding(20, 8, 20, 8);
	}

	/**
	 * Inflates a fresh layout on every picker click and wires its five actions; the picker then
	 * wraps the layout in an AlertDialog. Each action dismisses myPositionDialog first, so the
	 * dialog has to be created before any action can be clicked.
	 */
	private void initGetPosDialog() {
		LayoutInflater inflater = this.getLayoutInflater();
		layout = inflater.inflate(R.layout.dialog_getpos_layout,
				(ViewGroup) findViewById(R.id.dialog));
		TextView tv1 = (TextView) layout.findViewById(R.id.mapselect_btn);
		TextView tv2 = (TextView) layout.findViewById(R.id.mylocation_btn);
		TextView tv3 = (TextView) layout.findViewById(R.id.storeselect_btn);
		TextView tv4 = (TextView) layout.findViewById(R.id.erweima_btn);
		TextView tv5 = (TextView) layout.findViewById(R.id.quxiao_btn);
		tv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断sd卡是否存在
				myPositionDialog.dismiss();
				// The map picker opens after a 1000 ms delay and answers under request code 1234.
				// Without an SD card only a toast is shown and nothing opens.
				boolean sdCardExist = FileTool.ExistSDCard();
				if (sdCardExist) {
					// 延时打开地图选点页面，单位为毫秒
					new Handler().postDelayed(new Runnable() {
						public void run() {
							intent = new Intent();
							intent.putExtra("whatChaxun", 1);
							intent.setClass(B01_RouteActivity.this,
									B02_GetPoiMapActivity.class);
							startActivityForResult(intent, 1234);
							B01_RouteActivity.this.overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
						}
					}, 1000);
				} else {
					T.showLong(getApplicationContext(), "请插入内存卡");
				}

			}
		});
		tv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					myPositionDialog.dismiss();
					// Copies the latest fix into whichever point has focus, then lets the handler
					// write the name into the field. If no fix has arrived yet the name is empty,
					// and the handler falls back to showing "我的位置".
					if (startFocused) {

						startPoi.setPoiName(myLocation.getPoiName());
						startPoi.setPoiPosition(myLocation.getPoiPosition());
						startPoi.setMemo(myLocation.getMemo());
						startPoi.setStationID(myLocation.getStationID());
						startPoi.setStation(myLocation.isStation());
					} else if (endFocused) {
						endPoi.setPoiName(myLocation.getPoiName());
						endPoi.setPoiPosition(myLocation.getPoiPosition());
						endPoi.setMemo(myLocation.getMemo());
						endPoi.setStationID(myLocation.getStationID());
						endPoi.setStation(myLocation.isStation());
					}

					handler.sendEmptyMessage(GAT_MYLOCATION);
				} catch (Exception e) {

					Log.e("ERROR", "ERROR IN CODE: " + e.toString());
					e.printStackTrace();
				}
			}
		});
		tv3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					myPositionDialog.dismiss();
					intent = new Intent();
					intent.setClass(B01_RouteActivity.this,
							B03_FavoritesPoiActivity.class);
					// Favourites screen under request code 1213.
					startActivityForResult(intent, 1213);

				} catch (Exception e) {

					Log.e("ERROR", "ERROR IN CODE: " + e.toString());
					e.printStackTrace();
				}
			}
		});
		tv4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				myPositionDialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(B01_RouteActivity.this,
						A08_CaptureActivity.class);
				// The scanner answers under request code 1. For result code 200, onActivityResult
				// always writes request code 1 into the start point, whichever field has focus.
				startActivityForResult(intent, 1);

			}
		});
		tv5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myPositionDialog.dismiss();
			}
		});
	}

	private void initCallBack() {

		// All branches touch views, so background work such as the station lookup and
		// getMyLocation reports here rather than changing the fields itself.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case REF:
					initListView();
					break;
				// Writes the focused point's name into its field. An empty name means no point was
				// set, so the latest fix is copied in and shown as "我的位置". Setting wordString or
				// word2String before setText stops the watcher from querying the same text again.
				case GAT_MYLOCATION:
					if (startFocused) {
						wordString = startPoi.getPoiName();
						if (wordString == null || wordString.equals("")) {
							wordString = "我的位置";
							startPoi.setPoiName(myLocation.getPoiName());
							startPoi.setPoiPosition(myLocation.getPoiPosition());
							startPoi.setMemo(myLocation.getMemo());
							startPoi.setStationID(myLocation.getStationID());
							startPoi.setStation(myLocation.isStation());
						}
						startEdit.setText(wordString);
					} else if (endFocused) {
						word2String = endPoi.getPoiName();
						if (word2String == null || word2String.equals("")) {
							word2String = "我的位置";
							endPoi.setPoiName(myLocation.getPoiName());
							endPoi.setPoiPosition(myLocation.getPoiPosition());
							endPoi.setMemo(myLocation.getMemo());
							endPoi.setStationID(myLocation.getStationID());
							endPoi.setStation(myLocation.isStation());
						}
						endEdit.setText(word2String);
					}

					break;
				// Shows the suggestions gathered by onPoiQuery. Each time, a new adapter over
				// suggestionList replaces the old one, and a new item listener is attached.
				case Get_B_Station:
					searchBList.setVisibility(View.VISIBLE);
					sadapter = new PoiFavoriteInfoListAdapter(
							B01_RouteActivity.this, suggestionList);
					searchBList.setAdapter(sadapter);
					searchBList
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									PoiFavoriteInfo stationInfo = sadapter
											.getItem(position);
									// startPoi is filled before setText, so the watcher finds the
									// text equal to its name and keeps the point. Positions arrive
									// in 1/100000 degree: x 10412345 and y 3654321 become
									// "104.12345,36.54321". A suggestion is never treated as a
									// station, so its ID is cleared.
									startPoi.setPoiName(stationInfo.fav.name);
									startPoi.setMemo(stationInfo.fav.address);
									startPoi.setPoiPosition(stationInfo.fav.pos.x
											/ 100000.0
											+ ","
											+ stationInfo.fav.pos.y / 100000.0);
									startPoi.setStation(false);
									startPoi.setStationID(null);
									searchBList.setVisibility(View.GONE);
									wordString = startPoi.getPoiName();
									startEdit.setText(wordString);

								}
							});

					break;
				// Same as Get_B_Station, but for searchEList, endPoi and endEdit.
				case Get_E_Station:
					searchEList.setVisibility(View.VISIBLE);
					sadapter = new PoiFavoriteInfoListAdapter(
							B01_RouteActivity.this, suggestionList);
					searchEList.setAdapter(sadapter);
					searchEList
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									PoiFavoriteInfo stationInfo = sadapter
											.getItem(position);
									endPoi.setPoiName(stationInfo.fav.name);
									endPoi.setMemo(stationInfo.fav.address);
									endPoi.setPoiPosition(stationInfo.fav.pos.x
											/ 100000.0
											+ ","
											+ stationInfo.fav.pos.y / 100000.0);
									endPoi.setStation(false);
									endPoi.setStationID(null);
									searchEList.setVisibility(View.GONE);
									word2String = endPoi.getPoiName();
									endEdit.setText(word2String);

								}
							});

					break;
				// Posted by the station lookup thread after it has filled the focused point. The
				// text is set here because views may only be changed on this thread.
				case GAT_StationInfo:

					if (startFocused) {
						startEdit.setText(startPoi.getPoiName());
					} else if (endFocused) {
						endEdit.setText(endPoi.getPoiName());
					}
					break;
				case NULL:
					break;
				// Toast showing the text in msg.obj; the station lookup uses it for its failures.
				case 10:
					T.showLong(getApplicationContext(), msg.obj.toString());
					break;
				// Fills both points from the stored history entry and opens the plan screen
				// straight away.
				case Get_History:
					LoadHistory();
					break;
				case 12:
					// Sent by onResume to redraw the tabs after the lists are reloaded. It
					// continues into default, which does nothing more.
					mAbSlidingTabView.notifyTabDataSetChanged();
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

	}

	/**
	 * Fills both points from the history entry held by appState. In the "我的位置" branch the text is
	 * set before the fields, so whatever the watcher clears is overwritten by the setters that
	 * follow. In the other branch the fields come first, so the watcher finds the name matching
	 * and keeps the point.
	 */
	private void LoadHistory() {
		HistoryDirection history = appState.getHistory();
		if ("我的位置".equals(history.getBPoiName())) {
			startEdit.setText(history.getBPoiName());
			startPoi.setMemo(history.getBMemo());
			startPoi.setPoiName(history.getBPoiName());
			startPoi.setPoiPosition(history.getBPoiPosition());
			startPoi.setStation(history.BisStation());
			startPoi.setStationID(history.getBStationID());
		} else {
			startPoi.setMemo(history.getBMemo());
			startPoi.setPoiName(history.getBPoiName());
			startPoi.setPoiPosition(history.getBPoiPosition());
			startPoi.setStation(history.BisStation());
			startPoi.setStationID(history.getBStationID());
			startEdit.setText(history.getBPoiName());
		}
		if ("我的位置".equals(history.getEPoiName())) {
			endEdit.setText(history.getEPoiName());
			endPoi.setMemo(history.getEMemo());
			endPoi.setPoiName(history.getEPoiName());
			endPoi.setPoiPosition(history.getEPoiPosition());
			endPoi.setStation(history.EisStation());
			endPoi.setStationID(history.getEStationID());
		} else {
			endPoi.setMemo(history.getEMemo());
			endPoi.setPoiName(history.getEPoiName());
			endPoi.setPoiPosition(history.getEPoiPosition());
			endPoi.setStation(history.EisStation());
			endPoi.setStationID(history.getEStationID());
			endEdit.setText(history.getEPoiName());
		}
		intent = new Intent();
		intent.setClass(this, B04_RoutePlanActivity.class);
		intent.putExtra("StartPoiName", startPoi.getPoiName());
		intent.putExtra("StartPoiPosition", startPoi.getPoiPosition());
		// appState takes positions back as ints in 1/100000 degree, and the cast truncates, so
		// "104.12345,36.54321" becomes about 10412345 and 3654321. A position with no comma throws
		// here.
		appState.setStartPosition(new MapPoiPosition(
				startPoi.getPoiName(),
				(int) (Double.valueOf(startPoi.getPoiPosition().split(",")[0]) * 100000),
				(int) (Double.valueOf(startPoi.getPoiPosition().split(",")[1]) * 100000)));
		intent.putExtra("StopPoiName", endPoi.getPoiName());
		intent.putExtra("StopPoiPosition", endPoi.getPoiPosition());
		intent.putExtra("StopPoiMemo", endPoi.getMemo());

		intent.putExtra("StartPoiMemo", startPoi.getMemo());
		appState.setEndPosition(new MapPoiPosition(
				endPoi.getPoiName(),
				(int) (Double.valueOf(endPoi.getPoiPosition().split(",")[0]) * 100000),
				(int) (Double.valueOf(endPoi.getPoiPosition().split(",")[1]) * 100000)));

		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode first. Code 200 carries a PointInfo under "cc" and uses
		// requestCode to choose the field (1 for start, 2 for end), returning at once. Codes 2120,
		// 2121 and 2122 follow the focus flags instead, and any other code only reaches the
		// superclass.
		switch (resultCode) {
		case 200:
			Bundle b = data.getExtras();
			PointInfo pInfo = (PointInfo) b.get("cc");
			switch (requestCode) {
			case 1:
				startPoi.setPoiName(pInfo.getName());
				startPoi.setMemo(pInfo.getAddress());
				startPoi.setPoiPosition(pInfo.getX() / 100000.0 + ","
						+ pInfo.getY() / 100000.0);
				// Type 1 marks a station; any other type is stored as a plain point.
				startPoi.setStation(
						pInfo.getType() == 1 ? true
								: false);
				startPoi.setStationID(pInfo.getStationID());
				if (pInfo.getStationID() != null) {
					startPoi.setStationID(pInfo.getStationID());
				}
				startEdit.setText(pInfo.getName());
				super.onActivityResult(requestCode, resultCode, data);
				return;
			case 2:
				endPoi.setPoiName(pInfo.getName());
				endPoi.setMemo(pInfo.getAddress());
				endPoi.setPoiPosition(pInfo.getX() / 100000.0 + ","
						+ pInfo.getY() / 100000.0);
				endPoi.setStation(
						pInfo.getType() == 1 ? true : false);
				endPoi.setStationID(pInfo.getStationID());
				if (pInfo.getStationID() != null) {
					endPoi.setStationID(pInfo.getStationID());
				}
				endEdit.setText(pInfo.getName());
				super.onActivityResult(requestCode, resultCode, data);
				return;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
		// Station picked on another screen: name, memo, position and ID arrive as separate string
		// extras. Clearing the text first makes the watcher reset the point. The fields are then
		// set, and the second setText finds the name equal to the text, so the watcher keeps the
		// point and shows the favourite star.
		case 2120:
			if (startFocused) {
				startEdit.setText("");
				startPoi.setPoiName(data.getStringExtra("name").toString());
				startPoi.setMemo(data.getStringExtra("Memo").toString());
				startPoi.setPoiPosition(data.getStringExtra("position")
						.toString());
				startPoi.setStation(true);
				startPoi.setStationID(data.getStringExtra("id").toString());
				startEdit.setText(startPoi.getPoiName());
			} else if (endFocused) {
				endEdit.setText("");
				endPoi.setPoiName(data.getStringExtra("name").toString());
				endPoi.setMemo(data.getStringExtra("Memo").toString());
				endPoi.setPoiPosition(data.getStringExtra("position").toString());
				endPoi.setStation(true);
				endPoi.setStationID(data.getStringExtra("id").toString());
				endEdit.setText(endPoi.getPoiName());
			}
			break;
		// 地图自定义名称
		case 2121:
			// Point picked on the map. An empty name becomes "地图上的点", and the position is built
			// from two double extras that default to 0 when missing. The point is marked as not a
			// station.
			if (startFocused) {
				startPoi.setPoiName(data.getStringExtra("poiName").toString()
						.equals("") ? "地图上的点" : data.getStringExtra("poiName")
						.toString());
				startPoi.setMemo(data.getStringExtra("poiMemo").toString());
				startPoi.setPoiPosition(data.getDoubleExtra("poiLongitude", 0)
						+ "," + data.getDoubleExtra("poiLatitude", 0));
				startPoi.setStation(false);
				startEdit.setText(startPoi.getPoiName());
			} else if (endFocused) {
				endPoi.setPoiName(data.getStringExtra("poiName").toString()
						.equals("") ? "地图上的点" : data.getStringExtra("poiName")
						.toString());
				endPoi.setMemo(data.getStringExtra("poiMemo").toString());
				endPoi.setPoiPosition(data.getDoubleExtra("poiLongitude", 0)
						+ "," + data.getDoubleExtra("poiLatitude", 0));
				endPoi.setStation(false);
				endEdit.setText(endPoi.getPoiName());
			}
			break;
		// Only a station ID comes back, so the rest is fetched on a worker thread. The thread
		// writes into startPoi or endPoi directly and then posts GAT_STATIONINFO so that the field
		// text changes on the handler's thread.
		case 2122:
			final String StationID = data.getStringExtra("StationID")
					.toString();
			new Thread(new Runnable() {
				@Override
				public void run() {
					String jStr_station = null;
					try {
						jStr_station = HttpHelper
								.getServerGetResult(LocalUrl
										.getStationInfo(StationID));
						Log.v("json", jStr_station);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Malformed station data, a failed second request or an empty position list end
					// up in the catch, which reports them as a network fault.
					try {
						// A null body (the request threw), the string "error" or an empty JSON
						// array are all reported as a network fault.
						if (!(jStr_station == null)
								&& !(jStr_station.equals("error"))
								&& !(jStr_station.equals("[]"))) {
							Gson gson = new Gson();
							info = gson.fromJson(jStr_station, StaInfo.class);
							// A parsed record with a null or empty station name is reported as a
							// missing station.
							if (!(info.getStationName() == null)
									&& !(info.getStationName().equals(""))) {
								// The station's coordinates are re-resolved through a second request,
								// and the first returned position replaces them. An empty result list
								// throws here into the catch below.
								Document doc = XMLHelper
										.getDocument(LocalUrl.getMapBarPoiUrl(
												info.getLongitude(),
												info.getLatitude()));
								MapBarPos mbp = XMLHelper.getMapBarPos(doc);
								info.setLongitude(mbp.getLonlat().get(0)
										.getLongitude());
								info.setLatitude(mbp.getLonlat().get(0)
										.getLatitude());
								if (startFocused) {
									startPoi.setPoiName(info.getStationName());
									startPoi.setMemo(info.getStationMemo());
									startPoi.setPoiPosition(info.getLongitude()
											+ "," + info.getLatitude());
									startPoi.setStation(true);
									startPoi.setStationID(info.getStationID());
								} else if (endFocused) {

									endPoi.setPoiName(info.getStationName());
									endPoi.setMemo(info.getStationMemo());
									endPoi.setPoiPosition(info.getLongitude()
											+ "," + info.getLatitude());
									endPoi.setStation(true);
									endPoi.setStationID(info.getStationID());
								}
								handler.sendEmptyMessage(GAT_StationInfo);
							} else {
								Message m = new Message();
								m.what = 10;
								m.obj = "站点不存在";
								handler.sendMessage(m);
							}
						} else {
							Message m = new Message();
							m.what = 10;
							m.obj = "网络异常";
							handler.sendMessage(m);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message m = new Message();
						m.what = 10;
						m.obj = "网络异常";
						handler.sendMessage(m);
					}
				}
			}).start();
		}
		// Reached by 2120, 2121, 2122 and any other result code; code 200 returned earlier, after
		// its own call to the superclass.
		super.onActivityResult(requestCode, resultCode, data);

	}

	private void setListener() {
		// Wires every control. The text watchers are the core: any text that is not the current
		// point's name wipes the point. Code that fills a point must therefore set its fields
		// before the text, or set wordString or word2String first to suppress a query.
		swap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both texts are read before either field is set, because setting startEdit first
				// would change what a later read returns.
				startText = startEdit.getText().toString();
				endText = endEdit.getText().toString();

				MapPoiInfo mc = new MapPoiInfo();

				// This swaps the two references rather than copying fields, so startPoi and endPoi trade
				// whole objects. The text swap below fires the watchers, which see a name equal to
				// the swapped-in POI and keep it instead of clearing it.
				mc = endPoi;
				endPoi = startPoi;
				startPoi = mc;

				// startEdit is set before endEdit. Each setText runs its watcher against the
				// already-swapped startPoi or endPoi.
				startEdit.setText(endText);
				endEdit.setText(startText);
			}
		});
		// Runs the search when both points are resolved. Otherwise it sends the first unresolved
		// field's text, start before end, to C03_MapAroundActivity so a match can be picked.
		chaxun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// "我的位置" with no stored position means the fix had not arrived when the field
					// was set, so the latest location from myLocation is copied in now.
					if (startEdit.getText().toString().equals("我的位置")
							&& (startPoi.getPoiPosition() == null || startPoi
									.getPoiPosition().equals(""))) {

						startPoi.setPoiName(myLocation.getPoiName());
						startPoi.setPoiPosition(myLocation.getPoiPosition());
						startPoi.setMemo((myLocation.getMemo() == null ? ""
								: myLocation.getMemo()));
						startPoi.setStationID(myLocation.getStationID());
						startPoi.setStation(myLocation.isStation());
					}
					if (endEdit.getText().toString().equals("我的位置")
							&& (endPoi.getPoiPosition() == null || endPoi
									.getPoiPosition().equals(""))) {
						endPoi.setPoiName(myLocation.getPoiName());
						endPoi.setPoiPosition(myLocation.getPoiPosition());
						endPoi.setMemo((myLocation.getMemo() == null ? ""
								: myLocation.getMemo()));
						endPoi.setStationID(myLocation.getStationID());
						endPoi.setStation(myLocation.isStation());
					}
					// Resolved means a non-empty position and a name equal to the field text. A
					// typed name that was never picked from the suggestions fails this check and
					// goes to C03.
					if (startPoi.getPoiPosition() != null
							&& !(startPoi.getPoiPosition().equals(""))
							&& startPoi.getPoiName().equals(
									startEdit.getText().toString())) {
						if (endPoi.getPoiPosition() != null
								&& !(endPoi.getPoiPosition().equals(""))
								&& endPoi.getPoiName().equals(
										endEdit.getText().toString())) {
							// The same start and end pair is removed before the new row is
							// written, so repeating a search leaves one history row for it.
							// del_byID runs in between on the same table.
							RWDBtool.del_history(B01_RouteActivity.this,
									"HistoryDC", startPoi.getPoiName(),
									startPoi.getPoiPosition(),
									endPoi.getPoiName(),
									endPoi.getPoiPosition());
							RWDBtool.del_byID(B01_RouteActivity.this,
									"HistoryDC");
							// Column mapping for the start: name, key1 (station flag 1 or 0), key2
							// position, key3 station ID ("" when none), key4 memo. key5 to key9
							// hold the same values for the end.
							ContentValues values = new ContentValues();
							values.put("name", startPoi.getPoiName());
							values.put("key2", startPoi.getPoiPosition());
							values.put("key1", startPoi.isStation() ? 1 : 0);
							values.put("key4", startPoi.getMemo());
							values.put(
									"key3",
									startPoi.getStationID() == null ? ""
											: startPoi.getStationID());
							values.put("key5", endPoi.getPoiName());
							values.put("key7", endPoi.getPoiPosition());
							values.put("key6", endPoi.isStation() ? 1 : 0);
							values.put("key9", endPoi.getMemo());
							values.put("key8", endPoi.getStationID() == null ? ""
									: endPoi.getStationID());
							RWDBtool.del_planHistory(B01_RouteActivity.this,
									"HistoryDC", startPoi.getPoiPosition(),
									endPoi.getPoiPosition());
							RWDBtool.writeInDB(B01_RouteActivity.this,
									"HistoryDC", values);

							intent = new Intent();
							intent.setClass(B01_RouteActivity.this,
									B04_RoutePlanActivity.class);
							intent.putExtra("StartPoiName",
									startPoi.getPoiName());
							intent.putExtra("StartPoiPosition",
									startPoi.getPoiPosition());
							// appState keeps integer positions in 1/100000 degree, the same
							// truncating conversion LoadHistory uses.
							appState.setStartPosition(new MapPoiPosition(
									startPoi.getPoiName(),
									(int) (Double.valueOf(startPoi
											.getPoiPosition().split(",")[0]) * 100000),
									(int) (Double.valueOf(startPoi
											.getPoiPosition().split(",")[1]) * 100000)));
							intent.putExtra("StopPoiName", endPoi.getPoiName());
							intent.putExtra("StopPoiPosition",
									endPoi.getPoiPosition());
							appState.setEndPosition(new MapPoiPosition(endPoi
									.getPoiName(),
									(int) (Double.valueOf(endPoi
											.getPoiPosition().split(",")[0]) * 100000),
									(int) (Double.valueOf(endPoi
											.getPoiPosition().split(",")[1]) * 100000)));
							intent.putExtra("StopPoiMemo", endPoi.getMemo());
							intent.putExtra("StartPoiMemo", startPoi.getMemo());
							startActivity(intent);
						} else {
							if (!(endEdit.getText().toString().trim()
									.equals(""))) {
								// A result code of 200 under request code 2 fills endPoi in
								// onActivityResult.
								Intent intent = new Intent();
								intent.putExtra("itemm", endEdit.getText()
										.toString());
								intent.putExtra("titleName", "选择终点");
								intent.putExtra("isNear", false);
								intent.setClass(B01_RouteActivity.this,
										C03_MapAroundActivity.class);
								startActivityForResult(intent, 2);
							} else {

								T.showLong(getApplicationContext(), "请输入正确的终点");
							}
						}
					} else {
						// A result code of 200 under request code 1 fills startPoi in
						// onActivityResult. Blank or whitespace-only text only shows a toast.
						if (!(startEdit.getText().toString().trim().equals(""))) {
							Intent intent = new Intent();
							intent.putExtra("itemm", startEdit.getText()
									.toString());
							intent.putExtra("titleName", "选择起点");
							intent.putExtra("isNear", false);
							intent.setClass(B01_RouteActivity.this,
									C03_MapAroundActivity.class);
							startActivityForResult(intent, 1);
						} else {
							T.showLong(getApplicationContext(), "请输入正确的起点");
						}
					}
				} catch (Exception e) {

					Log.e("ERROR", "ERROR IN CODE: " + e.toString());
					e.printStackTrace();
				}
			}
		});

		startEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// There are three outcomes. Text equal to startPoi's name keeps the point and
					// shows the star for stations. Empty text resets the point. Any other text
					// resets it and, unless it equals wordString, starts a keyword search.
					String str = startEdit.getText().toString().trim();

					if (str.equals(startPoi.getPoiName()) && !str.equals("")) {
						startFavorite.setVisibility(View.GONE);
						searchBList.setVisibility(View.GONE);

						// The star is red when RouteService reports the station as a favourite and
						// gray otherwise; non-stations keep it hidden.
						if (startPoi.isStation()) {
							startFavorite.setVisibility(View.VISIBLE);
							if (RouteService.IsFavorateStation(
									B01_RouteActivity.this,
									startPoi.getStationID()))
								startFavorite.setImageResource(R.drawable.favorites_red);
							else
								startFavorite.setImageResource(R.drawable.favorites_gray);
						}
						return;
					}
					if (str.equals("")) {
						startFavorite.setVisibility(View.GONE);
						searchBList.setVisibility(View.GONE);
						startPoi.setPoiName("");
						startPoi.setPoiPosition("");
						startPoi.setMemo("");
						startPoi.setStation(false);
						startPoi.setStationID(null);
						return;
					} else {
						startFavorite.setVisibility(View.GONE);
						startPoi.setPoiName("");
						startPoi.setPoiPosition("");
						startPoi.setMemo("");
						startPoi.setStation(false);
						startPoi.setStationID(null);
					}
					// Equal to wordString means this text was already searched or was set on
					// purpose, so no new query is sent.
					if (startEdit.getText().toString().equals(wordString)) {
						searchBList.setVisibility(View.GONE);
						return;
					}
					wordString = startEdit.getText().toString();
					// voiceType is shared with the voice dialog and with onPoiQuery. It decides
					// which field and list receive the asynchronous results, so it must be set
					// before queryKeyword is called.
					voiceType = 1;
					queryKeyword();

				} catch (Exception e) {

					Log.e("ERROR", "ERROR IN CODE: " + e.toString());
					e.printStackTrace();
				}

			}
		});

		endEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Mirrors the start watcher with endPoi, word2String and voiceType 2. The
					// reset for other non-empty text leaves endPoi's station ID as it was.
					String str = endEdit.getText().toString().trim();
					if (str.equals(endPoi.getPoiName()) && !str.equals("")) {
						endFavorite.setVisibility(View.GONE);
						searchEList.setVisibility(View.GONE);

						if (endPoi.isStation()) {
							endFavorite.setVisibility(View.VISIBLE);
							if (RouteService.IsFavorateStation(
									B01_RouteActivity.this,
									endPoi.getStationID()))
								endFavorite.setImageResource(R.drawable.favorites_red);
							else
								endFavorite.setImageResource(R.drawable.favorites_gray);
						}
						return;
					}
					if (str.equals("")) {
						endFavorite.setVisibility(View.GONE);
						searchEList.setVisibility(View.GONE);
						endPoi.setPoiName("");
						endPoi.setPoiPosition("");
						endPoi.setMemo("");
						endPoi.setStation(false);
						endPoi.setStationID(null);
						return;
					} else {
						endFavorite.setVisibility(View.GONE);
						endPoi.setPoiName("");
						endPoi.setPoiPosition("");
						endPoi.setMemo("");
						endPoi.setStation(false);
					}
					if (endEdit.getText().toString().equals(word2String)) {
						searchEList.setVisibility(View.GONE);
						return;
					}
					word2String = endEdit.getText().toString();
					voiceType = 2;
					queryKeyword();
				} catch (Exception e) {

					Log.e("ERROR", "ERROR IN CODE: " + e.toString());
					e.printStackTrace();
				}

			}
		});
		// Focus decides which field the shared callbacks fill; losing focus hides that field's
		// suggestions.
		startEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					startFocused = true;
					endFocused = false;
				} else {
					searchBList.setVisibility(View.GONE);
				}

			}
		});
		endEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					startFocused = false;
					endFocused = true;
				} else {
					searchEList.setVisibility(View.GONE);
				}

			}
		});
		// The star only acts on a station with a position and a non-empty ID. A true result from
		// saveFavouriteStation is shown as saved and a false one as removed. The memo is stored
		// wrapped in brackets, e.g. "(Main Rd)".
		startFavorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					startFocused = true;
					endFocused = false;
					if (startPoi.getPoiPosition() != null
							&& !(startPoi.getPoiPosition().equals(""))
							&& startPoi.isStation()
							&& startPoi.getStationID() != null
							&& !(""
									.equals(startPoi
											.getStationID()))) {
						if (RouteService
								.saveFavouriteStation(
										getApplicationContext(),
										startPoi.getStationID(),
										startPoi.getPoiName(),
										"(" + startPoi.getMemo() + ")",
										startPoi.getPoiPosition()))
						{
							startFavorite.setImageResource(R.drawable.favorites_red);
							T.showLong(getApplicationContext(), "收藏成功");
						} else {
							startFavorite.setImageResource(R.drawable.favorites_gray);
							T.showLong(getApplicationContext(), "取消收藏成功");
						}
					}
				} catch (Exception e) {

					Log.e("ERROR", "ERROR IN CODE: " + e.toString());
					e.printStackTrace();
				}
			}
		});
		// Same as the start star, for endPoi, with the focus flags turned to the end field.
		endFavorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					startFocused = false;
					endFocused = true;
					if (endPoi.getPoiPosition() != null
							&& !(endPoi.getPoiPosition().equals(""))
							&& endPoi.isStation()
							&& endPoi.getStationID() != null
							&& !(""
									.equals(endPoi.getStationID()))) {
						if (RouteService
								.saveFavouriteStation(
										getApplicationContext(),
										endPoi.getStationID(),
										endPoi.getPoiName(),
										"(" + endPoi.getMemo() + ")",
										endPoi.getPoiPosition())) {
							endFavorite.setImageResource(R.drawable.favorites_red);
							T.showLong(getApplicationContext(), "收藏成功");
						} else {
							endFavorite.setImageResource(R.drawable.favorites_gray);
							T.showLong(getApplicationContext(), "取消收藏成功");
						}
					}
				} catch (Exception e) {

					Log.e("ERROR", "ERROR IN CODE: " + e.toString());
					e.printStackTrace();
				}
			}
		});
		// 收藏点
		rememberPoint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the favourites screen under the same request code 1213 as the picker
				// dialog's action.
				intent = new Intent();
				intent.setClass(B01_RouteActivity.this,
						B03_FavoritesPoiActivity.class);
				startActivityForResult(intent, 1213);
			}
		});
		// 地图选点
		mapPoint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Unlike the dialog's map action, this opens the picker with no SD-card check and
				// no delay.
				intent = new Intent();
				intent.putExtra("whatChaxun", 1);
				intent.setClass(B01_RouteActivity.this,
						B02_GetPoiMapActivity.class);
				startActivityForResult(intent, 1234);
			}
		});
		// 起点选择对话框
		startPicker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The focus flags are set before the dialog shows, so its actions target the start
				// point. A new dialog is built only when none is showing, yet the layout is
				// inflated again on each click.
				initGetPosDialog();
				startFocused = true;
				endFocused = false;
				if (myPositionDialog == null || !myPositionDialog.isShowing()) {
					myPositionDialog = new AlertDialog.Builder(
							B01_RouteActivity.this).setTitle("起点")
							.setView(layout).create();
					myPositionDialog.show();
				}
			}
		});

		endPicker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same as the start picker, but titled for the end point and aimed at endPoi.
				initGetPosDialog();
				startFocused = false;
				endFocused = true;
				if (myPositionDialog == null || !myPositionDialog.isShowing()) {
					myPositionDialog = new AlertDialog.Builder(
							B01_RouteActivity.this).setTitle("终点")
							.setView(layout).create();
					myPositionDialog.show();
				}
			}
		});

		endVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Clearing the field resets endPoi through the watcher, and voiceType 2 makes
					// the recognition result land in endEdit. The dialog is built once and reused
					// by both buttons, so its theme is the one given by whichever button built it;
					// the speech mode and language params are reapplied on every show.
					endEdit.setText(null);
					voiceType = 2;
					if (mDialog == null) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						Bundle params = new Bundle();
						params.putString("open_api_key",
								API_KEY);
						params.putString(
								"open_secret_key",
								SECRET_KEY);
						params.putInt(
								"BaiduASRDigitalDialog_theme",
								33554434);
						mDialog = new BaiduASRDigitalDialog(
								B01_RouteActivity.this, params);
						mDialog.setDialogRecognitionListener(mRecognitionListener);
					}
					mDialog.setSpeechMode(0);
					mDialog.getParams().putBoolean("nlu_enable", false);
					mDialog.getParams().putString("language",
							"cmn-hans-CN");
					mDialog.show();
				} catch (Exception e) {

					Log.e("ERROR", "ERROR IN CODE: " + e.toString());
					e.printStackTrace();
				}
			}
		});
		beginVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Same as the end voice button, for startEdit and voiceType 1.
					startEdit.setText(null);
					voiceType = 1;
					if (mDialog == null) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						Bundle params = new Bundle();
						params.putString("open_api_key",
								API_KEY);
						params.putString(
								"open_secret_key",
								SECRET_KEY);
						params.putInt(
								"BaiduASRDigitalDialog_theme",
								16777217);
						mDialog = new BaiduASRDigitalDialog(
								B01_RouteActivity.this, params);
						mDialog.setDialogRecognitionListener(mRecognitionListener);
					}
					mDialog.setSpeechMode(0);
					mDialog.getParams().putBoolean("nlu_enable", false);
					mDialog.getParams().putString("language",
							"cmn-hans-CN");
					mDialog.show();
				} catch (Exception e) {

					Log.e("ERROR", "ERROR IN CODE: " + e.toString());
					e.printStackTrace();
				}

			}
		});

	}

	private void queryKeyword() {
		// Searches the text last stored for the field named by voiceType, centred on LocalUrl.lon
		// and LocalUrl.lat. Results arrive later in onPoiQuery, which reads voiceType again to
		// pick the list, so it must not change in between.
		final String it = voiceType == 1 ? wordString : word2String;

		// The list is cleared before each query so the results from the last keyword do not mix
		// with the new ones; the shown suggestions, which read the same list, are told at once.
		suggestionList.clear();
		if (sadapter != null)
			sadapter.notifyDataSetChanged();
		Point pg = new Point(LocalUrl.lon, LocalUrl.lat);
		// C03 takes over the shared PoiQuery's callback and cleans it up when it closes, so this
		// screen registers (and if need be inits) it again before each query.
		initMap();
		mPoiQuery.queryNearbyKeyword(it, pg, null);
	}

	/**
	 * Handles query type 0 (a no-result toast), types 2 and 8 (an error code mapped to a toast,
	 * with unknown codes left silent) and type 4 (results ready). Other types are ignored.
	 */
	@Override
	public void onPoiQuery(int querytype, int errcode, Object objList) {
		String msg = null;
		switch (querytype) {
		case 0:
			try {
				T.showLong(getApplicationContext(), "无结果");
				handler.sendEmptyMessage(NULL);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			switch (errcode) {
			case 1:
				msg = "取消搜索操作";
				break;
			case 5:
				msg = "网络错误";
				break;
			case 3:
				msg = "没有本地离线数据";
				break;
			// Code 0 still produces a toast of its own.
			case 0:
				msg = "无错误";
				break;
			case 4:
				msg = "不支持的功能操作";
				break;
			default:
				break;
			}
			try {
				if (msg != null)
					T.showLong(getApplicationContext(), msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 4:
			try {
				// Copies the current page, both ends included, into suggestionList, so indices 0
				// to 9 add ten items. It then posts to the handler, which builds the adapter on
				// its own thread.
				int firs = mPoiQuery.getCurrentPageFirstResultIndex();
				int last = mPoiQuery.getCurrentPageLastResultIndex();
				int i = firs;
				for (; i <= last; i++) {
					PoiFavoriteInfo item = mPoiQuery
							.getResultAsPoiFavoriteInfo(i);
					suggestionList.add(item);
				}
				if (voiceType == 1)
					handler.sendEmptyMessage(Get_B_Station);
				else
					handler.sendEmptyMessage(Get_E_Station);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 8:
			switch (errcode) {
			case 1:
				msg = "取消搜索操作";
				break;
			case 5:
				msg = "请连接网络";
				break;
			case 3:
				msg = "没有本地离线数据";
				break;
			case 0:
				msg = "无错误";
				break;
			case 4:
				msg = "不支持的功能操作";
				break;
			case 2:
				msg = "无搜索结果";
				break;
			default:
				break;
			}
			try {
				if (msg != null)
					T.showLong(getApplicationContext(), msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	/*
	 * 初始化界面控件
	 */
	private void initUI() {
		// back_btn is looked up only in popup mode, since that layout is the one it belongs to.
		// ll_search may be absent, hence the null check below.
		mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);
		if (mappopup) {
			back_btn = (ImageView) findViewById(R.id.back_btn);
			back_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		mapPoint = (TextView) findViewById(R.id.mapselect_btn);
		rememberPoint = (TextView) findViewById(R.id.storeselect_btn);
		// 查询
		chaxun = (ImageView) findViewById(R.id.search_btn);
		// 起终点互换
		swap = (ImageButton) findViewById(R.id.switch_btn);
		startFavorite = (ImageView) findViewById(R.id.imageButton1);
		endFavorite = (ImageView) findViewById(R.id.imageButton2);
		startEdit = (EditText) findViewById(R.id.start_et);
		endEdit = (EditText) findViewById(R.id.end_et);
		startPicker = (ImageView) findViewById(R.id.imageView1);
		endPicker = (ImageView) findViewById(R.id.imageView2);
		beginVoice = (ImageView) findViewById(R.id.beginVoice);
		endVoice = (ImageView) findViewById(R.id.endVoice);
		searchBList = (ListView) findViewById(R.id.searchBList);
		searchEList = (ListView) findViewById(R.id.searchEList);
		// 初始化语音识别客户端
		mClient = VoiceRecognitionClient.getInstance(this);
		mClient.setTokenApis(API_KEY, SECRET_KEY);
		LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);

		if (null != ll_search) {
			ll_search.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					searchBList.setVisibility(View.GONE);
					searchEList.setVisibility(View.GONE);
				}
			});
		}
		// 回调结果
		mRecognitionListener = new DialogRecognitionListener() {

			@Override
			public void onResults(Bundle results) {
				// Writes the first recognition candidate into the field chosen by voiceType. That
				// setText runs the watcher, which starts a keyword search for the spoken text.
				ArrayList<String> rs = results != null ? results
						.getStringArrayList("results_recognition") : null;
				if (rs != null && rs.size() > 0) {
					if (voiceType == 1) {
						startEdit.setText(rs.get(0));
					} else if (voiceType == 2) {
						endEdit.setText(rs.get(0));
					}
				}
			}
		};
		// Selecting all on focus lets a single tap replace the whole text.
		startEdit.setSelectAllOnFocus(true);
		endEdit.setSelectAllOnFocus(true);
	}

	/**
	 * Posts GAT_MYLOCATION from a new thread; the field update itself runs on the handler's
	 * thread.
	 */
	public void getMyLocation() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(GAT_MYLOCATION);
			}
		}).start();
	}

	/**
	 * Reads history and saved plans into the static lists before the tab pages are rebuilt.
	 */
	private void initListView() {

		historyList = RWDBtool.readDB_history(this, "HistoryDC");
		routePlanList = RWDBtool.readDB_RoutePlanSQL(this, "FavouritePlan");
		LoadSlidingTab();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clearing focus leaves both focus flags as they were last set. After a pause the lists
		// are reloaded in place, and message 12 only refreshes the tabs, whereas initListView
		// rebuilds them.
		startEdit.clearFocus();
		endEdit.clearFocus();
		if (isPause) {
			isPause = false;
			historyList = RWDBtool.readDB_history(this, "HistoryDC");
			routePlanList = RWDBtool.readDB_RoutePlanSQL(this, "FavouritePlan");
			handler.sendEmptyMessage(12);
		}
	}

	@Override
	protected void onPause() {
		// Stops an active recognition so it does not run while the screen is hidden.
		if (isRecognition) {
			mClient.stopVoiceRecognition();
		}
		isPause = true;
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Stops location updates and drops all listeners, so no fix is delivered after the views are
	 * gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocationClient.stop();
		mLocationClient.removeAllListener();
		if (mDialog != null) {
			mDialog.dismiss();
		}

	}

	/**
	 * Every fix updates myLocation. A field that still shows "我的位置" follows the new position, while a
	 * field holding a chosen point is left alone.
	 */
	public void locationInfo(Location location) {

		if (location != null) {
			try {

				// Positions are stored as "longitude,latitude" in degrees. SlidingMenuLeftActivity
				// receives them scaled by 100000, so 104.12345 becomes about 10412345.0.
				myLocation.setPoiName("我的位置");
				myLocation.setPoiPosition(location.getLongitude() + ","
						+ location.getLatitude());
				if (startEdit.getText().toString().equals(myLocation.getPoiName())) {
					startPoi.setPoiName(myLocation.getPoiName());
					startPoi.setPoiPosition(myLocation.getPoiPosition());
					startPoi.setMemo(myLocation.getMemo());
					startPoi.setStationID(myLocation.getStationID());
					startPoi.setStation(myLocation.isStation());
				}
				if (endEdit.getText().toString().equals(myLocation.getPoiName())) {
					endPoi.setPoiName(myLocation.getPoiName());
					endPoi.setPoiPosition(myLocation.getPoiPosition());
					endPoi.setMemo(myLocation.getMemo());
					endPoi.setStationID(myLocation.getStationID());
					endPoi.setStation(myLocation.isStation());
				}
				SlidingMenuLeftActivity.mlon = location.getLongitude() * 100000;
				SlidingMenuLeftActivity.mlat = location.getLatitude() * 100000;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Builds the location client with this activity as listener, sets 15 s GPS scan and expiry and
	 * a 20 s network scan, and starts it. A failure is shown as a toast with the exception
	 * message.
	 */
	private void initLocation() {
		try {
			L.v("1", "开始注册");
			mLocationClient = new LocationClient(this, "YOUR_MAPBAR_LOCATION_KEY",
					this);

			// 参数初始化
			LocationClientOption option = new LocationClientOption();
			option.setPriority(defaultPriority);
			// 设置间隔
			option.setScanSpanGPS(15 * 1000);
			option.setGpsExpire(15 * 1000);
			option.setScanSpanNetWork(20 * 1000);
			// 结果字段
			option.setResultType(0);
			mLocationClient.setOption(option);

			// 注册监听器
			mLocationClient.addListener(this);

			System.out.println("-------开始定位---");
			mLocationClient.start();
		} catch (Exception e) {
			T.showLong(getApplicationContext(), e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Hands each fix to mLocationHandler instead of handling it here.
	 */
	@Override
	public void onLocationChanged(Location location) {
		System.out.println("收到定位反馈" + location.getProvider());
		if (location != null) {// 有位置更新,利用handler返回结果
			Message msg = mLocationHandler.obtainMessage(1);
			msg.obj = location;
			mLocationHandler.sendMessage(msg);
		}

	}

	/**
	 * Formats a positive millisecond time with sdf; zero or a negative value gives "error Time".
	 */
	private String printTimeStamp(long time) {
		if (time > 0) {
			Date date = new Date(time);
			return sdf.format(date);
		} else {
			return "error Time";
		}

	}

	@Override
	public void onProviderDisabled(String provider) {
		System.out.println("----onProviderDisabled----" + provider);
	}

	@Override
	public void onProviderEnabled(String provider) {
		System.out.println("----onProviderEnabled----" + provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		System.out.println("----onStatusChanged----" + provider + "," + status
				+ "," + extras);
	}

	/**
	 * The location client's auth result is ignored.
	 */
	@Override
	public void onAuthResult(boolean arg0, String arg1) {

	}

	/**
	 * Outside popup mode every key press skips the superclass handling and is reported as not
	 * consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (mappopup) {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * Reads the voice level every POWER_UPDATE_INTERVAL ms while isRecognition is true. Removing
	 * pending copies before posting keeps at most one queued, and the loop ends once the flag
	 * clears.
	 */
	class UpdateVolum implements Runnable {

		public void run() {
			if (isRecognition) {
				VoiceRecognitionClient voiceRecognitionClient = VoiceRecognitionClient
						.getInstance(B01_RouteActivity.this);
				int voiceDb = voiceRecognitionClient.getCurrentDBLevelMeter();
				handler.removeCallbacks(mUpdateVolume);
				handler.postDelayed(mUpdateVolume, POWER_UPDATE_INTERVAL);
			}
		}
	}

	private void resetUI() {
	}

	/**
	 * Exits and drops each thread, so a second call finds nothing to stop.
	 */
	private void stopRecordThread() {
		if (mAudioRecordThread != null) {
			mAudioRecordThread.exit();
			mAudioRecordThread = null;
		}
		if (mAudioFileThread != null) {
			mAudioFileThread.exit();
			mAudioFileThread = null;
		}
	}

	/**
	 * Writes the first element of a non-empty result list into the field chosen by voiceType;
	 * anything that is not a list is ignored.
	 */
	private void updateRecognitionResult(Object msg) {
		if (msg != null && msg instanceof List) {
			List results = (List) msg;
			if (results.size() > 0) {
				if (voiceType == 1) {
					startEdit.setText(results.get(0).toString());
				} else if (voiceType == 2) {
					endEdit.setText(results.get(0).toString());
				}
			}
		}
	}

	/**
	 * Status 0 starts recognition and volume polling. Status 4 stops the audio threads. Status 5
	 * stops them, writes the result and clears the flag. Status 10 writes a partial result. Status
	 * 11 only logs a byte array, and status 61440 clears the flag.
	 */
	class MyVoiceRecogListener implements VoiceRecognitionClient.VoiceClientStatusChangeListener {

		private static final String TAG = "MyVoiceRecogListener";

		@Override
		public void onClientStatusChange(int status, Object obj) {
			switch (status) {
			case 0:
				isRecognition = true;
				handler.removeCallbacks(mUpdateVolume);
				handler.postDelayed(mUpdateVolume, POWER_UPDATE_INTERVAL);
				break;
			case 4:
				stopRecordThread();
				break;
			case 5:
				stopRecordThread();// 切断录音线程
				updateRecognitionResult(obj);
				isRecognition = false;
				resetUI();
				break;
			case 10:
				updateRecognitionResult(obj);
				break;
			case 11:
				if (obj != null && obj instanceof byte[]) {
					byte[] data = (byte[]) obj;
					Log.d(TAG, "obj is " + data);// 保存音频文件未实现
				}
				break;
			case 61440:
				isRecognition = false;
				resetUI();
				break;
			default:
				break;
			}
		}

		@Override
		public void onError(int errorType, int errorCode) {
			isRecognition = false;
			// The error text always goes into startEdit, whatever voiceType is, with the code in
			// hex, so 255 shows as ff.
			startEdit.setText(getString(R.string.error_occur,
					Integer.toHexString(errorCode)));
			resetUI();
			stopRecordThread();
		}

		@Override
		public void onNetworkStatusChange(int status, Object obj) {

		}
	}

	/**
	 * Fragments add themselves here. dispatchTouchEvent hands each event to every registered
	 * listener in order, before the normal dispatch, and ignores what they do.
	 */
	private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<B01_RouteActivity.MyTouchListener>();

	/**
	 * 提供给Fragment通过getActivity()方法来注册自己的触摸事件的方法
	 */
	public void registerMyTouchListener(MyTouchListener listener) {
		myTouchListeners.add(listener);
	}

	/**
	 * 提供给Fragment通过getActivity()方法来取消注册自己的触摸事件的方法
	 */
	public void unRegisterMyTouchListener(MyTouchListener listener) {
		myTouchListeners.remove(listener);
	}

	/**
	 * Listeners see every event even when a child view later consumes it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (MyTouchListener listener : myTouchListeners) {
			listener.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 监听Touch事件
	 */
	public interface MyTouchListener {
		public void onTouchEvent(MotionEvent ev);
	}

	/**
	 * Inits the shared PoiQuery again with default params on each call, selects mode 0 and the
	 * region id looked up from a fixed city name, and sets this activity as the callback.
	 * Exceptions are swallowed, so a failure leaves mPoiQuery as it was last set.
	 */
	private void initMap() {
		try {
			mPoiQuery = PoiQuery.getInstance();
			PoiQueryInitParams param = new PoiQueryInitParams();
			mPoiQuery.init(param);
			mPoiQuery.setMode(0);
			mPoiQuery.setWmrId(SystemUtil.getIdByCityName("白银市"));
			mPoiQuery.setCallback(this);
		} catch (Exception e) {
		}

	}

}
