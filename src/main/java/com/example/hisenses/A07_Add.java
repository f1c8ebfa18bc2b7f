/*
 * Builds an arrival-reminder request for one route and station taken from the launching intent. A
 * background thread fetches the buses now approaching, and the handler appends them on the main
 * thread after the fixed "任意车辆" entry. busNames and busIDs stay parallel by index, so the bus
 * spinner position picks the matching BusID. The OK button turns the three spinner positions into
 * extras for MessageService and records the route and station names on the application object
 * before finishing.
 */
package com.example.hisenses;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.example.info.RealtimeInfo;
import com.example.info.StationRealTimeInfo;
import com.example.service.MessageService;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.T;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hisense.bybus.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 到站提醒设置: picks the bus, how many stations ahead to alert and when to start watching, then
 * starts MessageService and returns result 11 so A02 redraws its reminder icon.
 */
public class A07_Add extends AbActivity {

	/**
	 * RouteID and StationID key the bus query and are passed to the service; the two names are
	 * only shown and stored on the application object.
	 */
	private String RouteID, RouteName, StationName, StationID;
	private TextView tv_remind_name;
	private Spinner sp_bus, sp_advance, sp_after;
	private Button bt_ok, bt_cancel;
	private ImageButton back_btn;
	/**
	 * Position i means an alert i+1 stations ahead; startRemind sends position + 1, so "提前3站" at
	 * index 2 sends AdvanceNum 3.
	 */
	private String[] advanceLabels = new String[]{"提前1站", "提前2站", "提前3站", "提前4站", "提前5站"};
	private String[] afterLabels = new String[]{"立即开始", "5分钟后", "10分钟后", "15分钟后", "30分钟后"};
	/**
	 * Parallel to afterLabels by index; the service receives the minutes string as "After", e.g.
	 * index 3 ("15分钟后") sends "15".
	 */
	private String[] afterValues = new String[]{"0", "5", "10", "15", "30"};
	/**
	 * Same index, same bus in both lists; index 0 is the any-bus entry added in initUI, so fetched
	 * buses start at index 1.
	 */
	private List<String> busNames = new ArrayList<String>();
	private List<String> busIDs = new ArrayList<String>();
	private ArrayAdapter<String> busAdapter;
	private String jStr;
	private Handler handler;
	private final static int BUS_GET = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_add_remind);
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setVisibility(View.GONE);

		Intent intent = getIntent();
		RouteID = intent.getStringExtra("RouteID");
		RouteName = intent.getStringExtra("RouteName");
		StationName = intent.getStringExtra("StationName");
		StationID = intent.getStringExtra("StationID");

		// initCallBack and initUI must come before getBusList, because the fetch thread posts to
		// handler and the handler then notifies busAdapter.
		initCallBack();
		initUI();
		getBusList();
	}

	private void initCallBack() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BUS_GET:
					// Runs on the main thread, so the lists behind busAdapter change in step with
					// the spinner; the fetch thread posts only non-empty lists.
					List<RealtimeInfo> buses = (List<RealtimeInfo>) msg.obj;
					for (int i = 0; i < buses.size(); i++) {
						busNames.add(buses.get(i).getBusName());
						busIDs.add(buses.get(i).getBusID());
					}
					busAdapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	private void initUI() {
		tv_remind_name = (TextView) findViewById(R.id.tv_remind_name);
		tv_remind_name.setText("线路：" + RouteName + "\n站点：" + StationName);

		// The first entry watches any bus of the route (empty BusID).
		busNames.add("任意车辆");
		busIDs.add("");
		sp_bus = (Spinner) findViewById(R.id.sp_bus);
		// The adapter wraps busNames itself, so buses appended later appear after
		// notifyDataSetChanged without a new adapter.
		busAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, busNames);
		busAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_bus.setAdapter(busAdapter);

		sp_advance = (Spinner) findViewById(R.id.sp_advance);
		ArrayAdapter<String> advanceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, advanceLabels);
		advanceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_advance.setAdapter(advanceAdapter);

		sp_after = (Spinner) findViewById(R.id.sp_after);
		ArrayAdapter<String> afterAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, afterLabels);
		afterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_after.setAdapter(afterAdapter);

		bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startRemind();
			}
		});
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The buses now coming to this station on this route, offered in the bus list.
	 */
	private void getBusList() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The network call runs on its own thread, off the main thread.
					jStr = HttpHelper.getServerGetResult(LocalUrl.getStaInfoUrl(RouteID, StationID));
					// "error", an empty reply or "[]" means there is no data; the spinner then
					// keeps only the any-bus entry.
					if (!jStr.equals("error") && !jStr.equals("") && !jStr.equals("[]")) {
						Gson gson = new Gson();
						Type listType = new TypeToken<LinkedList<StationRealTimeInfo>>() {
						}.getType();
						List<StationRealTimeInfo> list = gson.fromJson(jStr, listType);
						// Only the first station record is read; its real-time list supplies the
						// approaching buses.
						List<RealtimeInfo> buses = list.get(0).getRealtimeInfoList();
						if (buses != null && buses.size() > 0) {
							Message msg = new Message();
							msg.what = BUS_GET;
							msg.obj = buses;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// A network or parse failure is only logged, and the list keeps just the
					// any-bus entry.
					Log.e("ERROR", "ERROR IN CODE: " + e.toString());
				}
			}
		}).start();
	}

	private void startRemind() {
		// 提醒方式取自设置页：0 声音，1 振动，2 声音和振动
		boolean isVoice = getSharedPreferences("isVoiceOP", 0).getBoolean("isVoiceOP", false);
		boolean isShock = getSharedPreferences("isShockOP", 0).getBoolean("isShockOP", true);
		// Stays 1 (vibrate) when only vibration is on and also when neither option is on; voice
		// with vibration gives 2 and voice alone gives 0. With both preferences at their defaults
		// (voice false, vibration true) the result is 1.
		int messageType = 1;
		if (isVoice && isShock) {
			messageType = 2;
		} else if (isVoice) {
			messageType = 0;
		}
		Intent intent = new Intent(A07_Add.this, MessageService.class);
		intent.putExtra("RouteID", RouteID);
		intent.putExtra("StationID", StationID);
		intent.putExtra("MessageType", messageType);
		// The spinner positions index the arrays directly; afterValues turns the chosen position
		// into minutes.
		intent.putExtra("After", afterValues[sp_after.getSelectedItemPosition()]);
		intent.putExtra("AdvanceNum", sp_advance.getSelectedItemPosition() + 1);
		// Position 0 sends an empty BusID, meaning any bus on the route.
		intent.putExtra("BusID", busIDs.get(sp_bus.getSelectedItemPosition()));
		startService(intent);

		// The route and station names are kept on the application object next to the running
		// service.
		M00_BMapApiDemoApp appState = (M00_BMapApiDemoApp) getApplicationContext();
		appState.setRouteNameInService(RouteName);
		appState.setStationNameInService(StationName);
		appState.setStationIDInService(StationID);
		T.showLong(getApplicationContext(), "已设置到站提醒");
		setResult(11);
		finish();
	}
}
