/*
 * Shows the position of one bus on a map with its route and shift details, and refreshes on
 * demand. The bus name comes from the "BusName" intent extra. The handler drives the sequence:
 * message 1 takes the map renderer, centres it on a default point and starts the first fetch. A
 * worker thread then parses the bus record into the shared info field and posts 3, which recentres
 * the map, adds a bus marker and posts 4 to fill the text rows, while 100 toggles the zoom
 * buttons. The refresh button hides earlier markers and fetches again.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.info.BusInfo;
import com.example.tools.DemoMapView;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.T;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hisense.bybus.R;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Vector2DF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 地图显示界面。显示车辆位置
 */
public class A06_MapViewActivity extends Activity implements View.OnClickListener{
	private ImageButton back;		//返回按钮
	private TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7;
	/**
	 * Latest parsed bus record; it is written by the worker thread and read by the handler once
	 * message 3 arrives.
	 */
	private BusInfo info;
	public ImageView mZoomInImageView = null;
	private ImageView mZoomOutImageView = null;
	private ImageButton shuaxin = null;
	private TextView dateTimeText = null;
	private DemoMapView mDemoMapView;
	/**
	 * Null until message 1 is handled; the first fetch is started from that case, after the
	 * renderer has been set.
	 */
	private MapRenderer mRenderer;
	/**
	 * Default centre taken from LocalUrl, in the same integer units that message 3 derives from
	 * degrees.
	 */
	private Point mPoint = new Point(LocalUrl.lon, LocalUrl.lat);
	
	/**
	 * Created as a field initializer while the activity is built on the main thread, so messages
	 * are handled there; it is also handed to the map view in initMap.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mRenderer = mDemoMapView.getMapRenderer();
				mRenderer.setWorldCenter(mPoint);
				getJstr();
				break;
			case 3:
				// A record whose bus id is null or empty counts as "not found" and leaves the map
				// unchanged.
				if (info.getBusid()!= null && !info.getBusid().equals("")) {
					T.showLong(getApplicationContext(), "刷新成功");
					// Degrees are scaled by 100000 and truncated to int, so longitude 120.5 gives
					// 12050000 and latitude 36.25 gives 3625000.
					mPoint =new Point((int)((info.getLongitude()) * 100000), (int)((info.getLatitude()) * 100000));
					mRenderer.setWorldCenter(mPoint);
					mRenderer.setZoomLevel(10);
					
					dateTimeText.setText(getTime());
					addBusPoi();
					// The text rows are filled through message 4 only after the map has been
					// updated.
					handler.sendEmptyMessage(4);
				}else{
					T.showLong(getApplicationContext(), "未找到当前车辆");
				}
				break;
				
			case 4: 
				// Each row shows "暂无信息" when its field is null; an empty string still gets the
				// label prefix.
				tv1.setText(info.getBusName() == null ? "暂无信息" : "车辆：" + info.getBusName());
				tv2.setText(info.getRoutename() == null ? "暂无信息" : "线路：" + info.getRoutename());
				
				tv4.setText(info.getOnoffworkInfo() == null ? "暂无信息" : "工作时间：" + info.getOnoffworkInfo());
				tv5.setText(info.getCurrShiftInfo() == null ? "暂无信息" : "当前班次：" + info.getCurrShiftInfo());
				tv6.setText(info.getRundirtion() == null ? "暂无信息" : "下一站：" + info.getRundirtion());
				tv7.setText(info.getNextShiftInfo() == null ? "暂无信息" : "下一班次：" + info.getNextShiftInfo());
				break;
			case 100:					//地图zoom按钮状态修改
				// The bundle carries the booleans "zoomIn" and "zoomOut", and a missing key reads
				// as false, which disables that button.
				Bundle b = msg.getData();
				mZoomInImageView.setEnabled(b.getBoolean("zoomIn"));
				mZoomOutImageView.setEnabled(b.getBoolean("zoomOut"));
				break;
			}
			
		}
	};
	
	/**
	 * "hh" is the 12-hour clock with no AM/PM marker, so 14:05:09 shows as 02:05:09.
	 */
	private SimpleDateFormat sDateFormat = new SimpleDateFormat("hh:mm:ss");
	
	
	/**
	 * Markers added by addBusPoi, kept so that a refresh can hide them.
	 */
	private List<CustomAnnotation> busAnnotations = new ArrayList<CustomAnnotation>();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			requestWindowFeature(Window.FEATURE_NO_TITLE);  
			setContentView(R.layout.mapview);
			
			initMap();
    			initView();
			
		} catch (Exception e) {
			Log.e("ERROR", "ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}
    }
	
	private void initMap(){
		try {
			mDemoMapView = (DemoMapView) findViewById(R.id.glView_mapview);
			// The map view receives this handler, the same one this class posts messages 3 and 4
			// to.
			mDemoMapView.setZoomHandler(handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * view初始化
	 */
	private void initView(){
		tv1 = (TextView) findViewById(R.id.bus_con_text1);
		tv2 = (TextView) findViewById(R.id.bus_con_text2);
		tv4 = (TextView) findViewById(R.id.bus_con_text4);
		tv5 = (TextView) findViewById(R.id.bus_con_text5);
		tv6 = (TextView) findViewById(R.id.bus_con_text6);
		tv7 = (TextView) findViewById(R.id.bus_con_text7);
		mZoomInImageView = (ImageView) findViewById(R.id.btn_zoom_in);
		mZoomOutImageView = (ImageView) findViewById(R.id.btn_zoom_out);
		shuaxin = (ImageButton) findViewById(R.id.imageButton1);
		
		
		mZoomInImageView.setOnClickListener(this);
		mZoomOutImageView.setOnClickListener(this);
		shuaxin.setOnClickListener(this);
		
		dateTimeText = (TextView) findViewById(R.id.textView1);
		back = (ImageButton)findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    finish();
			}
		});
	}
	/**
	 * 时间显示
	 */
	private String getTime(){
		String date = sDateFormat.format(new Date());
		return "刷新时间:"+date;
	}
	
	/**
	 * 获取车辆信息
	 */
	protected void getJstr() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Stays null if the request throws, and then nothing is posted, so the screen
				// keeps its last state.
				String jStr_route = null;
				try {
					// A missing "BusName" extra makes this call throw, and that is caught like a
					// failed request.
					jStr_route = HttpHelper.getServerGetResult(LocalUrl
							.getBusInfoUrl(getIntent().getStringExtra("BusName").toString()));
					Log.v("car", jStr_route);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (jStr_route != null && !jStr_route.equals("error") && !jStr_route.equals("[]")) {
					Gson gson = new Gson();
					// The reply is parsed as a single object. "error" and "[]" are excluded first,
					// since they are not bus objects; a body that is no bus object, or an empty one
					// (parsed to null), sends no message, as a failed request does.
					try {
						info = gson.fromJson(jStr_route, BusInfo.class);
					} catch (JsonParseException e) {
						return;
					}
					if (info != null)
						handler.sendEmptyMessage(3);
				}
			}
		}).start();
	}
	
	//车poi
	private void addBusPoi(){
    	Vector2DF pivot = new Vector2DF(0.5f, 0.82f);
		// The marker sits at the bus position, converted with the same ×100000 scaling as the map
		// centre.
		CustomAnnotation mCustomAnnotation = new CustomAnnotation(4, new Point(
				(int)((info.getLongitude()) * 100000), (int)((info.getLatitude()) * 100000)), 21212, pivot, BitmapFactory.decodeResource(getResources(), R.drawable.position_bus));
		mCustomAnnotation.setClickable(false);
		mRenderer.addAnnotation(mCustomAnnotation);
		// Recorded so that the refresh button can hide it later.
		busAnnotations.add(mCustomAnnotation);
	}
    
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_zoom_in:
				mDemoMapView.mapZoomIn(mZoomInImageView, mZoomOutImageView);
				break;
			case R.id.btn_zoom_out:
				mDemoMapView.mapZoomOut(mZoomInImageView, mZoomOutImageView);
				break;
			case R.id.imageButton1:
				// Refresh hides every marker from earlier fetches and empties the list before
				// asking again; if the new request fails, the map shows no bus marker until a
				// later refresh succeeds.
				for (CustomAnnotation annotation : busAnnotations) {
					annotation.setHidden(true);
				}
				busAnnotations.clear();//清空地图上的车辆
				getJstr();
				break;
			
			
			}
		} catch (Exception e) {
			Log.e("ERROR", "ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Lifecycle calls are forwarded to the map view; the null check covers initMap having
		// caught a failure and left the field unset.
		if (mDemoMapView != null) {
			mDemoMapView.onPause();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mDemoMapView != null) {
			mDemoMapView.onResume();
		}
		Utils.ClientRegister(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDemoMapView != null) {
			mDemoMapView.onDestroy();
		}
		// Cleared so that any later lifecycle call skips the destroyed map view.
		mDemoMapView = null;
	}

}
