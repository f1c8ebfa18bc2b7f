/*
 * Drawing follows a fixed chain on the handler. MAP_READY takes the renderer and starts
 * getStations, GET_STATIONS places the station marks and starts getBus, and GET_BUS places the
 * vehicle marks. Both fetches run on worker threads and hand results back through stationPoints
 * and allRouteBusInfo, which the handler then reads on the main thread. The segment is chosen once
 * in onCreate, and every later step indexes stationPoints by that segment's station order. The
 * refresh button reruns getBus only, which replaces the previous vehicle marks.
 */
package com.example.hisenses;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Vector2DF;
import com.example.info.AllRouteBusInfo;
import com.example.info.RouteBusInfo;
import com.example.info.RouteStationInfo;
import com.example.info.SegmentInfo;
import com.example.info.StaInfo;
import com.example.info.StationInfo;
import com.example.tools.DemoMapView;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.T;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.hisense.bybus.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 线路地图：A02的线路（RouteStationInfoList_array）在地图上标出一个方向的站点（含"StationID"选中的站点）和车辆。
 * 方向取含选中站点的那一段，没有选中站点时取第一段。
 */
public class A03_MyMapActivity1 extends Activity {

	/**
	 * MAP_READY and ZOOM are not posted anywhere in this class; the map view is handed this
	 * handler in onCreate.
	 */
	private static final int MAP_READY = 1;
	private static final int GET_STATIONS = 3;
	private static final int GET_BUS = 4;
	private static final int TUSI = 10;
	private static final int ZOOM = 100;

	private DemoMapView mDemoMapView;
	private MapRenderer mRenderer;
	private ImageView mZoomInImageView, mZoomOutImageView;
	private TextView dateTimeText;

	private String RouteID;
	private String StationID;
	private SegmentInfo segment;
	// 每个站点的位置（1e5单位），查不到的为null
	private Point[] stationPoints;
	private AllRouteBusInfo allRouteBusInfo;
	/**
	 * Vehicle marks from the last refresh, hidden and dropped before new ones are added.
	 */
	private List<CustomAnnotation> busAnnotations = new ArrayList<CustomAnnotation>();
	/**
	 * Formats the time of the refresh label; it is used only from the handler on the main thread.
	 */
	private SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss");

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each case is wrapped, so a failure in one step is logged and the chain simply stops
			// there.
			try {
				switch (msg.what) {
				case MAP_READY:
					mRenderer = mDemoMapView.getMapRenderer();
					mRenderer.setZoomLevel(10.0f);
					getStations();
					break;
				case GET_STATIONS:
					addStations();
					getBus();
					break;
				case GET_BUS:
					addBuses();
					break;
				case TUSI:
					T.showLong(getApplicationContext(), (String) msg.obj);
					break;
				case ZOOM:
					Bundle b = msg.getData();
					mZoomInImageView.setEnabled(b.getBoolean("zoomIn"));
					mZoomOutImageView.setEnabled(b.getBoolean("zoomOut"));
					break;
				}
			} catch (Exception e) {
				Log.e("ERROR", "ERROR IN CODE: " + e.toString());
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_my_map1);
			RouteID = getIntent().getStringExtra("RouteID");
			StationID = getIntent().getStringExtra("StationID");

			// Always takes the first entry of A02's static list, so A02 must have filled it before
			// this screen starts.
			RouteStationInfo route = A02_StationList1Activity.RouteStationInfoList_array.get(0);
			// The default segment is the index in the extra "quORfan", or 0 if that extra is
			// absent.
			segment = route.getSegmentList().get(getIntent().getIntExtra("quORfan", 0));
			// A segment containing StationID overrides the default. If several segments contain
			// it, the last one scanned wins, because the loops never break.
			if (StationID != null) {
				for (SegmentInfo s : route.getSegmentList()) {
					for (StationInfo st : s.getStationList()) {
						if (StationID.equals(st.getStationID())) {
							segment = s;
						}
					}
				}
			}
			// Sized to the chosen segment so that slot i matches station i. Slots stay null until
			// getStations fills them.
			stationPoints = new Point[segment.getStationList().size()];

			initView();
			((TextView) findViewById(R.id.title_text)).setText(route.getRouteName()
					+ " 开往" + segment.getSegmentName());

			mDemoMapView = (DemoMapView) findViewById(R.id.glView_mapview);
			// Hands the handler to the map view, whose ZOOM data carries the zoomIn and zoomOut
			// flags for the buttons.
			mDemoMapView.setZoomHandler(handler);
		} catch (Exception e) {
			Log.e("ERROR", "ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}
	}

	private void initView() {
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dateTimeText = (TextView) findViewById(R.id.textView1);
		findViewById(R.id.btn_refresh).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getBus();
			}
		});
		mZoomInImageView = (ImageView) findViewById(R.id.btn_zoom_in);
		mZoomInImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDemoMapView.mapZoomIn(mZoomInImageView, mZoomOutImageView);
			}
		});
		mZoomOutImageView = (ImageView) findViewById(R.id.btn_zoom_out);
		mZoomOutImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDemoMapView.mapZoomOut(mZoomInImageView, mZoomOutImageView);
			}
		});
	}

	/**
	 * Lets worker threads show a toast by posting TUSI with the text as obj.
	 */
	private void sendTusi(String text) {
		Message m = new Message();
		m.what = TUSI;
		m.obj = text;
		handler.sendMessage(m);
	}

	/**
	 * 逐个查站点的位置（Query_StaByStationCode）
	 */
	private void getStations() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Gson gson = new Gson();
				List<StationInfo> list = segment.getStationList();
				// Sends one request per station, in order. A failure or an empty reply leaves that
				// slot null, and the loop goes on.
				for (int i = 0; i < list.size(); i++) {
					try {
						String jStr = HttpHelper.getServerGetResult(LocalUrl
								.getStationInfo(list.get(i).getStationID()));
						if (!jStr.equals("error") && !jStr.equals("[]")
								&& !jStr.equals("")) {
							StaInfo info = gson.fromJson(jStr, StaInfo.class);
							// Degrees are multiplied by 100000 and truncated to int; for example,
							// 120.5 becomes 12050000.
							stationPoints[i] = new Point(
									(int) (info.getLongitude() * 100000),
									(int) (info.getLatitude() * 100000));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Posted once after all the requests, so every station mark is drawn in a single
				// pass.
				handler.sendEmptyMessage(GET_STATIONS);
			}
		}).start();
	}

	/**
	 * 取这个方向的车辆（Query_ByRouteID）
	 */
	private void getBus() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String jStr = HttpHelper.getServerGetResult(LocalUrl.getRouteBusInfoUrl(
						RouteID, segment.getSegmentID()));
				// Network failure and "no vehicles" get different toasts, and neither case posts
				// GET_BUS, so the old marks stay.
				if (jStr.equals("error") || jStr.equals("")) {
					sendTusi("网络异常！");
				} else if (jStr.equals("[]")) {
					sendTusi("暂无车辆！");
				} else {
					try {
						// The parsed result replaces allRouteBusInfo before GET_BUS is posted. A
						// parse failure posts nothing.
						allRouteBusInfo = new Gson().fromJson(jStr, AllRouteBusInfo.class);
						handler.sendEmptyMessage(GET_BUS);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private CustomAnnotation addMark(Point p, String title, int drawable) {
		// Anchor (0.5, 0.82) centres the icon horizontally and places the point 82% of the way
		// down the bitmap; the marks do not respond to taps.
		CustomAnnotation a = new CustomAnnotation(4, p, 21212, new Vector2DF(0.5f, 0.82f),
				BitmapFactory.decodeResource(getResources(), drawable));
		a.setTitle(title);
		a.setClickable(false);
		mRenderer.addAnnotation(a);
		return a;
	}

	// 站点标注，选中的站点用醒目的图标，地图移到选中的站点（没有时移到第一个有位置的站点）
	private void addStations() {
		List<StationInfo> list = segment.getStationList();
		Point center = null;
		for (int i = 0; i < list.size(); i++) {
			if (stationPoints[i] == null) {
				continue;
			}
			// The title uses the station's 1-based position padded to two digits; for example, the
			// fifth station reads "05 " plus its name.
			String title = String.format("%02d", i + 1) + " " + list.get(i).getStationName();
			// The selected station always takes the centre, even after an earlier station has set
			// it.
			if (list.get(i).getStationID().equals(StationID)) {
				addMark(stationPoints[i], title, R.drawable.around_o);
				center = stationPoints[i];
			} else {
				addMark(stationPoints[i], title, R.drawable.icon_pai);
				if (center == null) {
					center = stationPoints[i];
				}
			}
		}
		// When no station has a position, the code shows a toast and leaves the map where it was.
		if (center == null) {
			T.showLong(getApplicationContext(), "暂无站点位置！");
			return;
		}
		mRenderer.setWorldCenter(center);
	}

	// 车辆标注：到站的车标在站点上，离站的车标在这一站和下一站中间
	private void addBuses() {
		// Old marks are hidden before the list is cleared.
		for (CustomAnnotation a : busAnnotations) {
			a.setHidden(true);
		}
		busAnnotations.clear();
		dateTimeText.setText("刷新时间:" + sDateFormat.format(new Date())
				+ ("1".equals(allRouteBusInfo.getIsEnd()) ? "（当日运营已结束）" : ""));
		if (allRouteBusInfo.getRStaRealTInfoList() == null) {
			return;
		}
		for (RouteBusInfo b : allRouteBusInfo.getRStaRealTInfoList()) {
			// Index into this segment's stations. Indices that are out of range or have no
			// position are skipped.
			int n = b.getRStanum();
			if (n < 0 || n >= stationPoints.length || stationPoints[n] == null) {
				continue;
			}
			// Arriving vehicles are marked on station n itself.
			if (b.getStopBusNum() > 0) {
				busAnnotations.add(addMark(stationPoints[n], b.getStopBusNum() + "辆到站",
						R.drawable.position_bus));
			}
			if (b.getExpArriveBusStaNum() > 0) {
				Point p = stationPoints[n];
				// Departing vehicles go to the midpoint with the next station; for example, x 100
				// and 300 give 200. If n is the last station or the next station has no position,
				// the mark stays on station n.
				if (n + 1 < stationPoints.length && stationPoints[n + 1] != null) {
					p = new Point((p.x + stationPoints[n + 1].x) / 2,
							(p.y + stationPoints[n + 1].y) / 2);
				}
				busAnnotations.add(addMark(p, b.getExpArriveBusStaNum() + "辆离站",
						R.drawable.position_bus));
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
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
	public void onDestroy() {
		super.onDestroy();
		if (mDemoMapView != null) {
			mDemoMapView.onDestroy();
		}
		// Nulled after its own onDestroy, so the guarded calls in onPause and onResume skip it.
		mDemoMapView = null;
	}
}
