/*
 * Search screen for a vehicle number that is typed or spoken, with tabs of saved searches below.
 * onCreate builds the handler before the UI. initUI ends in chooseWhat, which shows only the
 * vehicle input and calls setList(true). setList reads the favourites and the history from the
 * local database, stores them on the application object and posts REF_STATION, so the handler
 * builds the tabs. The search button writes the name to history and opens A06_MapViewActivity with
 * it after a one-second delay. Speech results pass through CovertTextToNum into the same input
 * box.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.activity.AbActivity;
import com.ab.view.sliding.AbSlidingTabView;
import com.baidu.android.voice.AudioFileThread;
import com.baidu.android.voice.AudioRecordThread;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;
import com.example.info.AllRouteDataInfo;
import com.example.info.AllRouteInfo;
import com.example.info.RouteStationSQL;
import com.example.info.SimilarStationInfo;
import com.example.tools.FileTool;
import com.example.tools.RWDBtool;
import com.example.tools.T;
import com.hisense.bybus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class A11BusStationActivity extends AbActivity implements View.OnClickListener,View.OnTouchListener  {


	private ImageView getBus;
	private ImageView getSearchBusVoice;
	private EditText bBus;

	private Button curDel_btn;
	private LinearLayout routeLayout, stationLayout, busLayout;
	private ListView searchStationList;
	private String jStr;
	


	private boolean isCheliang = false;

	private List<SimilarStationInfo> SimilarStationInfoList;
	private AllRouteDataInfo AllRouteList;
	ArrayList<AllRouteInfo> ll;	
	private ArrayList<RouteStationSQL> favoriteList;
	private ArrayList<RouteStationSQL> historyList;
	private String StjStr;
	private SharedPreferences sharedPreferences;
	// 用于登陆的UI
	private final static int INIT = 0;
	/**
	 * The handler acts on REF_STATION by rebuilding the tabs and takes no action on
	 * REF_STATION_REFRESH.
	 */
	private final static int REF_STATION_REFRESH = 1;
	private final static int REF_STATION = 2;
	private final static int Write_And_Json = 3;
	private final static int REF_SEARCH_LIST = 4;
	private final static int	SET_SEARCH_ADAPTER=5;
	private final static int	SHUAXIN_ADAPTER=6;
	private final static int REF_SEARCH_ST_LIST = 7;


	
	private AbSlidingTabView mAbSlidingTabView;
	/**
	 * Static and public, and assigned in initCallBack; setList posts to it, so it must exist
	 * before initUI runs.
	 */
	public static Handler handler;
	private VoiceRecognitionClient mClient;
	private final static String SECRET_KEY = "YOUR_BAIDU_SECRET_KEY";
	private final static String API_KEY = "YOUR_BAIDU_API_KEY";
	private final static int ERROR = 3;
	private final static int NULL = 4;
	/**
	 * Static, so the value carries over between instances of the activity: 1 makes speech results
	 * be ignored and 2 sends them to the vehicle box; the voice button sets it to 2.
	 */
	private static int voiceType = 1;		//语音识别类型
	private AudioRecordThread mAudioRecordThread;
	private AudioFileThread mAudioFileThread;
	private DialogRecognitionListener mRecognitionListener;
	private BaiduASRDigitalDialog mDialog = null;
	/**
	 * Delay in milliseconds between the volume polls of UpdateVolum.
	 */
	private static final int POWER_UPDATE_INTERVAL = 100;
	private boolean isRecognition = false;
	private String wordString;
	private Thread filterThread;
	private Thread busListThread;
	private Runnable mUpdateVolume = new UpdateVolum();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setAbContentView(R.layout.activity_transit);
			mAbTitleBar = this.getTitleBar();
			
			// Must come before initUI, because initUI reaches setList through chooseWhat, and
			// setList posts to the handler.
			initCallBack();
			initUI();
			// Mode 0 is Context.MODE_PRIVATE.
			sharedPreferences = getSharedPreferences("Time", 0);
			mAbTitleBar.setVisibility(View.GONE);
			
		} catch (Exception e) {
			Log.e("ERROR", "ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Old tabs are removed first, so calling this again replaces the tabs instead of adding to
	 * them.
	 */
	private void LoadSlidingTab(String category) {
		mAbSlidingTabView.removeAllItemViews();
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(0);
		List<String> tabTexts = null;
		tabTexts = new ArrayList<String>();
		List<Fragment> mFragments = new ArrayList<Fragment>();
		tabTexts.add("收藏信息");
		tabTexts.add("历史信息");
		tabTexts.add("本地生活");
		// The loop stops one short of the three labels, so it makes S01_ListFragment pages of type
		// 0 and 1 for the first two tabs, and the third tab gets the S01_ADFragment added after
		// it.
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
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REF_STATION:
					LoadSlidingTab("t");
					break;
				case REF_STATION_REFRESH:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}


	private void setList(boolean refresh) {
		String routetype = "0";
			// Favourites are read with route type "0"; history is read with key "t", the same key1
			// that the search button writes.
			favoriteList = RWDBtool.readDB_RouteStationSQL(this,
					"FavouriteRouteStation1", routetype);
			//历史搜索采用Truck的
			historyList = RWDBtool.readDB_RouteStationTruckHistory(this,
					"historySearch" , "t");
		// Both lists are stored on the application object before the message is posted, so they
		// are in place when the handler builds the tabs.
		M00_BMapApiDemoApp appState = ((M00_BMapApiDemoApp) getApplicationContext());
		appState.setHistoryList(historyList);
		appState.setFavoriteList(favoriteList);
		// true rebuilds the tabs; false posts REF_STATION_REFRESH, which the handler ignores, so
		// only the stored lists change.
		if (refresh)
			handler.sendEmptyMessage(REF_STATION);
		else
			handler.sendEmptyMessage(REF_STATION_REFRESH);
	}

	private void initUI() {
		mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);

	
		getBus = (ImageView) findViewById(R.id.searchcheliang);
		getBus.setOnClickListener(this);
		getSearchBusVoice = (ImageView) findViewById(R.id.searchcheliangVoice);
		getSearchBusVoice.setOnClickListener(this);


		bBus = (EditText) findViewById(R.id.bus_edit);
		routeLayout = (LinearLayout) findViewById(R.id.route_edit_layout);
		stationLayout = (LinearLayout) findViewById(R.id.station_edit_layout);
		busLayout = (LinearLayout) findViewById(R.id.bus_edit_layout);
		
		searchStationList = (ListView) findViewById(R.id.list_searchStation);

		mClient = VoiceRecognitionClient.getInstance(this);
		mClient.setTokenApis(API_KEY, SECRET_KEY);

		mRecognitionListener = new DialogRecognitionListener() {
			@Override
			public void onResults(Bundle results) {
				// A null bundle gives a null list, which the check below skips.
				ArrayList<String> rs = results != null ? results
						.getStringArrayList("results_recognition") : null;

				// Only the first entry is used, and only when voiceType is 2.
				if (rs != null && rs.size() > 0 && voiceType != 1) {
					if (voiceType == 2) {

						bBus.setText(CovertTextToNum(rs.get(0)));
					}

				}

			}

		};

		// Runs last because it needs the views and the handler set up above.
		chooseWhat();

	}

	private void ClearSearch() {
		bBus.setText("");					
		searchStationList.setVisibility(View.GONE);		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false without calling super.onKeyDown, so Activity's own key-down
		// handling is skipped.
		return false;
	}

	/**
	 * 实现接口选项的点击监听
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.searchcheliangVoice:
					// Clears the box so the recognised text replaces any earlier input.
					bBus.setText(null);
					voiceType = 2;
					
					// The dialog is created and given its listener only once, then reused on later
					// clicks.
					if (mDialog == null) {
						if (mDialog != null) {
							mDialog.dismiss();
						}

						Bundle params = new Bundle();
						params.putString("open_api_key",
								API_KEY);
						params.putString("open_secret_key",
								SECRET_KEY);
						params.putInt("BaiduASRDigitalDialog_theme",
								16777217);
						mDialog = new BaiduASRDigitalDialog(this, params);
						mDialog.setDialogRecognitionListener(mRecognitionListener);
					}
					// Speech mode, nlu_enable and language are set again before each show.
					mDialog.setSpeechMode(0);
					mDialog.getParams().putBoolean("nlu_enable",false);
					mDialog.getParams().putString("language","cmn-hans-CN");
					mDialog.show();

				break;

			case R.id.searchcheliang:        //车辆
				// A search needs external storage to be present; without it only a toast is shown.
				if (FileTool.ExistSDCard()) {				
					// Input that is blank after trimming, or that equals this literal exactly,
					// counts as no vehicle entered.
					if (bBus.getText().toString().trim().equals("") ||bBus.getText().toString().equals("鲁D")) {
						T.showLong(getApplicationContext(),"未输入车辆！");
					} else {
						
						// The text is read inside run(), so the value in the box when the
						// one-second delay ends is the one used.
						new Handler().postDelayed(new Runnable() {
							public void run() {								
								String busName = bBus.getText().toString()
										.trim();
									ContentValues cv = new ContentValues();
									cv.put("key2", busName);
									// key1 "t" is the category that setList uses when it reads
									// history back.
									cv.put("key1", "t");
									cv.put("key3", busName);
									// The old row with the same name is deleted before the write,
									// so history keeps one entry per name, with the latest written
									// last.
									RWDBtool.del_repeatHistory(
											A11BusStationActivity.this,
											"historySearch", "t", busName);
									RWDBtool.writeInDB(
											A11BusStationActivity.this,
											"historySearch", cv);
								Intent intent = new Intent();
								intent.setClass(A11BusStationActivity.this, A06_MapViewActivity.class);
								intent.putExtra("BusName", busName);
								startActivity(intent);
								A11BusStationActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}
						}, 1000);

					}
				} else
					T.showLong(getApplicationContext(), "请插入内存卡！");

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
		ClearSearch();
		routeLayout.setVisibility(View.GONE);
		stationLayout.setVisibility(View.GONE);
		isCheliang = true;
		busLayout.setVisibility(View.VISIBLE);
		setList(true);
		
	}

	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		default:
			break;
		}
		return false;
	}

	// 实现对输入框之外区域的点击监听
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the clear button when a touch lands while no view has focus; the null check covers
		// the button not being set.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() == null) { // 判断当前有无焦点
				if (curDel_btn != null)
					curDel_btn.setVisibility(View.GONE);// 将清除键隐藏
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed so that its window does not outlive the activity.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	private boolean isPause=false;
	@Override
	protected void onPause() {
		// Recognition is stopped only when isRecognition shows a session in progress.
		if(isRecognition){
			mClient.stopVoiceRecognition();
		}
		isPause = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume after onCreate skips this because setList(true) has already run; after
		// a pause, the lists are re-read without rebuilding the tabs.
		if (isPause) {
			isPause = false;
			setList(false);
		}
	}


	private void resetUI() {
	}

	/**
	 * Turns client status codes into changes of state: one code starts the volume loop and sets
	 * isRecognition, and others pass results to the box, stop the audio threads or clear the flag.
	 */
	class MyVoiceRecogListener implements VoiceRecognitionClient.VoiceClientStatusChangeListener {
		private static final String TAG = "MyVoiceRecogListener";

		@Override
		public void onClientStatusChange(int status, Object obj) {
			switch (status) {
			case 11:
				if (obj != null && obj instanceof byte[]) {
					Log.d(TAG, "obj is " + (byte[]) obj);
				}
				break;
			case 0:
				isRecognition = true;
				// Any pending callback is removed first, so only one volume loop is ever queued.
				handler.removeCallbacks(mUpdateVolume); 
				handler.postDelayed(mUpdateVolume, POWER_UPDATE_INTERVAL);
				break;
			case 10:
				updateRecognitionResult(obj);
				break;
			case 4:
				stopRecordThread();
				break;
			case 5:
				stopRecordThread();
				updateRecognitionResult(obj);
				isRecognition = false;
				resetUI();
				break;
			case 61440:
				isRecognition = false;
				resetUI();
				break;
			}

		}

		@Override
		public void onError(int errorType, int errorCode) {
			// Clearing the flag also ends the UpdateVolum loop the next time it runs.
			isRecognition = false;
			resetUI();
			stopRecordThread();
		}

		@Override
		public void onNetworkStatusChange(int status, Object obj) {
		}
	}

	/**
	 * Each thread is exited and set to null, so a repeated call does nothing.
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

	class UpdateVolum implements Runnable {
		@Override
		public void run() {
			// The loop posts itself again only while isRecognition is true, so clearing the flag
			// stops it.
			if (isRecognition) {
				VoiceRecognitionClient client = VoiceRecognitionClient
						.getInstance(A11BusStationActivity.this);
				client.getCurrentDBLevelMeter();
				handler.removeCallbacks(mUpdateVolume);
				handler.postDelayed(mUpdateVolume, POWER_UPDATE_INTERVAL);
			}
		}
	}

	private void updateRecognitionResult(Object result) {
		// The result must be a List, and its first element is turned into text with toString.
		if (result != null && result instanceof List) {
			List results = (List) result;
			if (results.size() > 0 && voiceType != 1) {

				if (voiceType == 2) {
					bBus.setText(CovertTextToNum(results.get(0).toString()));
				}

			}
		}
	}
	
	/**
	 * Maps single Chinese digits to Arabic digits and leaves other characters as they are. "十"
	 * is a tens digit: "1" unless a digit comes before it, "0" unless a digit comes after it. So
	 * "十二" gives "12", "二十" gives "20", "三十五" gives "35" and "十" gives "10".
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
	        	if (str.substring(i,i+1).equals("十"))
	        	{
	        		String digits="一二三四五六七八九";
	        		// "九十" gives "9" for 九; at 十 the previous character is a digit, so nothing is
	        		// added, and no digit follows, so "0" is added, giving "90".
	        		sValue+=(i>0&&digits.indexOf(str.charAt(i-1))>=0?"":"1")+(i+1<str.length()&&digits.indexOf(str.charAt(i+1))>=0?"":"0");
	        		continue;
	        	}
	            String s=str.substring(i,i+1);
	            Object obj=map.get(s);
	            if (obj!=null){
	            	sValue+=obj.toString();
	            }
	            else{
	            	// Characters that are not in the map, such as Latin letters, Arabic digits or
	            	// "零", are copied unchanged.
	            	sValue+=str.substring(i,i+1);
	            }
	        }
	        return sValue;
	}

}
