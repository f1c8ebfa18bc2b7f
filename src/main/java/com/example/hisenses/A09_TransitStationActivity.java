/*
 * Runs a station search screen around a static handler. Each edit of the text box starts a
 * background lookup, and the reply comes back to the handler tagged with the text it was made for;
 * it is shown only if that text still matches the box. Tapping a suggestion rewrites that
 * station's history row and opens the station screen, and the search button passes the raw text to
 * the similar-station list. Favourites and history are re-read from the database into the
 * application object on INIT and each time the screen resumes after a pause, but the sliding tabs
 * are rebuilt only on INIT. Voice results are written into the text box and so take the same
 * search path.
 */
package com.example.hisenses;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.activity.AbActivity;
import com.ab.view.sliding.AbSlidingTabView;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;
import com.e2future.widget.MarqueeTextView;
import com.example.info.RouteStationSQL;
import com.example.info.SimilarStationInfo;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.RWDBtool;
import com.example.tools.T;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hisense.bybus.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Station search screen: typed or spoken text brings up matching stations; a chosen station is
 * saved to search history before its real-time screen opens, and the search button lists every
 * station of that name.
 */
public class A09_TransitStationActivity extends AbActivity implements View.OnClickListener {

	/**
	 * The search and voice images both go through onClick.
	 */
	private ImageView getStation;
	private ImageView getSearchStationVoice;
	private EditText bStation;
	/**
	 * Only stationLayout is shown; chooseWhat hides the route and bus editors.
	 */
	private LinearLayout routeLayout, stationLayout, busLayout;
	private ListView searchStationList;
	private StationListAdapter stationAdapter;

	/**
	 * The handler replaces this list with each accepted reply; the adapter reads it by index, so
	 * it changes only on the main thread.
	 */
	private List<SimilarStationInfo> SimilarStationInfoList = new ArrayList<SimilarStationInfo>();
	private ArrayList<RouteStationSQL> favoriteList;
	private ArrayList<RouteStationSQL> historyList;
	/**
	 * The handler treats REF_STATION_REFRESH as a no-op, so setList(false) only updates the
	 * application object.
	 */
	private final static int REF_STATION_REFRESH = 1;
	private final static int REF_STATION = 2;
	private final static int REF_SEARCH_ST_LIST = 7;
	private final static int INIT = 12;

	private AbSlidingTabView mAbSlidingTabView;
	/**
	 * Static, so the hub can send INIT (12) right after starting this screen.
	 */
	public static Handler handler;
	private VoiceRecognitionClient mClient;
	private final static String SECRET_KEY = "YOUR_BAIDU_SECRET_KEY";
	private final static String API_KEY = "YOUR_BAIDU_API_KEY";
	private DialogRecognitionListener mRecognitionListener;
	/**
	 * Created on the first voice tap and reused afterwards; dismissed in onDestroy.
	 */
	private BaiduASRDigitalDialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is logged rather than thrown.
		try {
			super.onCreate(savedInstanceState);
			setAbContentView(R.layout.activity_transit);
			mAbTitleBar = this.getTitleBar();
			// The handler is created before initUI, so it exists before any listener set up there
			// can post to it.
			initCallBack();
			initUI();
			mAbTitleBar.setVisibility(View.GONE);
		} catch (Exception e) {
			Log.e("ERROR", "ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}
	}

	private void initCallBack() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case INIT:
					// Clearing the text in chooseWhat also fires the watcher with an empty key.
					chooseWhat();
					break;
				case REF_STATION:
					// Rebuilds the tabs from the lists setList has just stored, passing "s", the
					// same key the station history rows use.
					A01_TransitActivity.LoadSlidingTab(mAbSlidingTabView, "s");
					break;
				case REF_STATION_REFRESH:
					break;
				case REF_SEARCH_ST_LIST:
					// A reply for text that has changed since is dropped.
					String key = (String) ((Object[]) msg.obj)[0];
					if (key.equals(bStation.getText().toString().trim())) {
						// Element 1 is the result list; it is empty when the server found nothing
						// or the request failed.
						SimilarStationInfoList = (List<SimilarStationInfo>) ((Object[]) msg.obj)[1];
						stationAdapter.notifyDataSetChanged();
						// An empty result hides the list instead of showing an empty one.
						searchStationList.setVisibility(SimilarStationInfoList.size() > 0 ? View.VISIBLE : View.GONE);
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Favourite stations ("-1": rows without a route) and station history ("s") go to the
	 * application object, where the list tabs read them; refresh=true also rebuilds the tabs.
	 */
	private void setList(boolean refresh) {
		// Reads favourite rows keyed "-1" and search-history rows keyed "s", the key the
		// suggestion click writes.
		favoriteList = RWDBtool.readDB_RouteStationSQL(this,
				"FavouriteRouteStation1", "-1");
		historyList = RWDBtool.readDB_RouteStationTruckHistory(this,
				"historySearch", "s");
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

		getStation = (ImageView) findViewById(R.id.searchstation);
		getStation.setOnClickListener(this);
		getSearchStationVoice = (ImageView) findViewById(R.id.searchstationVoice);
		getSearchStationVoice.setOnClickListener(this);

		bStation = (EditText) findViewById(R.id.station_edit);
		routeLayout = (LinearLayout) findViewById(R.id.route_edit_layout);
		stationLayout = (LinearLayout) findViewById(R.id.station_edit_layout);
		busLayout = (LinearLayout) findViewById(R.id.bus_edit_layout);

		searchStationList = (ListView) findViewById(R.id.list_searchStation);
		stationAdapter = new StationListAdapter();
		searchStationList.setAdapter(stationAdapter);
		searchStationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SimilarStationInfo info = SimilarStationInfoList.get(position);
				ContentValues cv = new ContentValues();
				// "s" marks a station entry in historySearch, matching the key setList reads back.
				cv.put("key1", "s");
				cv.put("key2", info.getStationID());
				cv.put("key3", info.getStationName());
				// The memo is kept in brackets, the way the history row shows it after the name.
				String memo = info.getStationMemo();
				// For example, memo "东口" is stored as "(东口)", while a null or empty memo stores
				// "".
				cv.put("key4", memo == null || memo.equals("") ? "" : "(" + memo + ")");
				// The old history row of this station is deleted first, so it appears once, on top.
				RWDBtool.del_repeatHistory(A09_TransitStationActivity.this,
						"historySearch", "s", info.getStationID());
				RWDBtool.writeInDB(A09_TransitStationActivity.this,
						"historySearch", cv);
				Intent intent = new Intent();
				intent.setClass(A09_TransitStationActivity.this, A04_StationInfo1Activity.class);
				intent.putExtra("StationID", info.getStationID());
				intent.putExtra("StationName", info.getStationName());
				intent.putExtra("Memo", info.getStationMemo());
				intent.putExtra("DianZhanXuFanHui", true);
				startActivity(intent);
				A09_TransitStationActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		bStation.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit runs a search, including text set by INIT or by voice; trimmed empty
				// text only hides the list.
				searchStation(s.toString().trim());
			}
		});

		mClient = VoiceRecognitionClient.getInstance(this);
		mClient.setTokenApis(API_KEY, SECRET_KEY);

		mRecognitionListener = new DialogRecognitionListener() {
			@Override
			public void onResults(Bundle results) {
				// With a null bundle or a missing key the text is left unchanged.
				ArrayList<String> rs = results != null ? results
						.getStringArrayList("results_recognition") : null;
				if (rs != null && rs.size() > 0) {
					// Only the top hypothesis is used; setting the text fires the watcher and
					// therefore the station search.
					bStation.setText(rs.get(0));
				}
			}
		};
	}

	/**
	 * Asks the server for stations whose names contain the text; "[]", "error" or no text hides
	 * the list.
	 */
	private void searchStation(final String key) {
		// An empty key returns without a request, so no reply is ever posted for it.
		if (key.equals("")) {
			searchStationList.setVisibility(View.GONE);
			return;
		}
		// One thread per edit, so replies can arrive out of order; the key check in the handler
		// discards the stale ones.
		new Thread(new Runnable() {
			public void run() {
				// Starts empty so that a failed request still posts a reply, which clears the
				// list.
				List<SimilarStationInfo> list = new ArrayList<SimilarStationInfo>();
				try {
					String StjStr = HttpHelper.getServerGetResult(LocalUrl.getRouteStaUrl(key));
					if (!StjStr.equals("[]") && !StjStr.equals("error") && !StjStr.equals("")) {
						Gson gson = new Gson();
						Type listType = new TypeToken<LinkedList<SimilarStationInfo>>() {}.getType();
						list = gson.fromJson(StjStr, listType);
					}
				} catch (Exception e) {
					Log.e("ERROR", "ERROR IN CODE: " + e.toString());
				}
				Message msg = new Message();
				msg.what = REF_SEARCH_ST_LIST;
				// The key travels with the result so the handler can compare it with the current
				// text.
				msg.obj = new Object[]{key, list};
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports every key as unhandled without calling the superclass, so Activity's own key
		// handling does not run here.
		return false;
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.searchstationVoice:
				// The box is cleared first; the watcher sees "" and hides the list before speech
				// starts.
				bStation.setText(null);
				// The key parameters are set only when the dialog is created; later taps reuse it
				// and only reset mode and language.
				if (mDialog == null) {
					Bundle params = new Bundle();
					params.putString("open_api_key", API_KEY);
					params.putString("open_secret_key", SECRET_KEY);
					params.putInt("BaiduASRDigitalDialog_theme", 16777217);
					mDialog = new BaiduASRDigitalDialog(this, params);
					mDialog.setDialogRecognitionListener(mRecognitionListener);
				}
				// Set before each show because the dialog and its params object are reused.
				mDialog.setSpeechMode(0);
				mDialog.getParams().putBoolean("nlu_enable", false);
				mDialog.getParams().putString("language", "cmn-hans-CN");
				mDialog.show();
				break;
			case R.id.searchstation:        //站点
				String name = bStation.getText().toString().trim();
				// Empty text shows a toast instead of opening the list.
				if (name.equals("")) {
					T.showLong(getApplicationContext(), "未输入站点！");
				} else {
					Intent intent = new Intent();
					intent.setClass(A09_TransitStationActivity.this, A05_SimilarStationListActivity.class);
					// Passes the typed text rather than a chosen station, so the next screen lists
					// every station with that name.
					intent.putExtra("StationName", name);
					startActivity(intent);
					A09_TransitStationActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Log.e("ERROR", "ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}
	}

	private void chooseWhat() {
		bStation.setText("");
		searchStationList.setVisibility(View.GONE);
		routeLayout.setVisibility(View.GONE);
		busLayout.setVisibility(View.GONE);
		stationLayout.setVisibility(View.VISIBLE);
		// true, so the sliding tabs are rebuilt as well.
		setList(true);
	}

	@Override
	protected void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Set by onPause, so onResume skips the resume that follows creation and reloads only after
	 * returning.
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
		// Coming back (e.g. from a station) re-reads favourites and history for the tabs.
		if (isPause) {
			isPause = false;
			setList(false);
		}
	}

	/**
	 * Reads SimilarStationInfoList at call time, so swapping the list and calling
	 * notifyDataSetChanged is enough.
	 */
	class StationListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return SimilarStationInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return SimilarStationInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled rows through ViewHolder, so each row's views are looked up only
			// once.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.sql_item, null);
				holder.StationName = (MarqueeTextView) convertView.findViewById(R.id.textView1);
				holder.StationMemo = (MarqueeTextView) convertView.findViewById(R.id.textView2);
				holder.btnDel = (Button) convertView.findViewById(R.id.delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row layout's delete button is hidden for search results.
			holder.btnDel.setVisibility(View.GONE);
			holder.StationName.setText(SimilarStationInfoList.get(position).getStationName());
			holder.StationMemo.setText("描述:" + SimilarStationInfoList.get(position).getStationMemo());
			return convertView;
		}
	}

	public final class ViewHolder {
		public MarqueeTextView StationName;
		public MarqueeTextView StationMemo;
		public Button btnDel;
	}
}
