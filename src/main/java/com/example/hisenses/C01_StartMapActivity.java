/*
 * Keeps one centre point for every nearby query: the device location when pInfo has a null name,
 * otherwise a point tapped on the map or returned from a list. Station, IC and bicycle queries go
 * to the server on a worker thread, which stores the parsed list in a static field and posts a
 * message; the handler then marks the results and opens C02. The four place-word buttons use the
 * shared PoiQuery instead, and its page callback keeps only results within the configured radius.
 * Location fixes and map events also arrive as handler messages, so every map and view change runs
 * on the main thread.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;
import com.ellaza.android.location.QFAuthResultListener;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.poiquery.PoiFavoriteInfo;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.poiquery.PoiQueryInitParams;
import com.example.info.CycleInfo;
import com.example.info.ICInfo;
import com.example.info.PointInfo;
import com.example.info.StaInfo;
import com.example.tools.DemoMapView;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.SystemUtil;
import com.example.tools.T;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hisense.bybus.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 周边：以我的位置（或地图上选的点、列表里选的点）为中心，查附近的公交站点、IC卡充值点、自行车租赁点和地图上的地点，
 * 标在地图上并打开列表（C02）；按关键字搜索打开C03。列表选中的点（结果码200~203，"cc"）成为新的中心点。
 */
public class C01_StartMapActivity extends Activity implements
		LocationListener, QFAuthResultListener, PoiQuery.EventHandler {

	// C02读取的数据
	public static String category = "";// 正在找的类别
	/**
	 * Filled only from PoiQuery pages, and only with results inside the range.
	 */
	public static ArrayList<PoiFavoriteInfo> mItems = new ArrayList<PoiFavoriteInfo>();
	public static PointInfo pInfo = new PointInfo();// 当前中心点，名称为null时为我的位置
	/**
	 * Each of these lists is replaced on a worker thread before its message is posted;
	 * onActivityResult also searches StaInfoList to fill in a station id.
	 */
	public static LinkedList<CycleInfo> CycleInfoList = new LinkedList<CycleInfo>();
	public static LinkedList<ICInfo> ICInfoList = new LinkedList<ICInfo>();
	public static LinkedList<StaInfo> StaInfoList = new LinkedList<StaInfo>();

	private static final int MAP_READY = 1;
	private static final int MAP_POINT = 2;
	/**
	 * GET_STA, GET_IC and GET_CYCLE are both the request kind passed to getNearby and the message
	 * it posts when the list is ready.
	 */
	private static final int GET_STA = 3;
	private static final int GET_IC = 4;
	private static final int GET_CYCLE = 5;
	private static final int LOCATION = 7;
	private static final int TUSI = 10;
	private static final int ZOOM = 100;

	// D06"周边距离"的选项（米），SharedPreferences "zhoubian"/"whatDis"存的是下标
	private static final int[] DISTANCES = { 100, 200, 500, 1000, 1500, 2000, 2500 };
	private static final String[] POI_WORDS = { "银行", "医院", "酒店", "超市" };
	/**
	 * Indexed by the error code of a failed query; codes outside 0..5 show no toast.
	 */
	private static final String[] POI_ERRORS = { "无错误", "取消搜索操作", "无搜索结果",
			"没有本地离线数据", "不支持的功能操作", "网络错误" };

	private DemoMapView mDemoMapView;
	private MapRenderer mRenderer;
	private ImageView mZoomInImageView, mZoomOutImageView;
	private TextView tv_center;
	private EditText et_keyword;
	private LocationClient mLocationClient;
	private PoiQuery mPoiQuery;

	// 我的位置（1e5单位）
	private Point myPoint = new Point((int) SlidingMenuLeftActivity.mlon,
			(int) SlidingMenuLeftActivity.mlat);
	/**
	 * Set by a place-word button and cleared once a page has been handled; while it is null
	 * onPoiQuery ignores pages, so only queries started here are shown.
	 */
	private String poiWord;
	/**
	 * Makes the map jump to the device position only on the first fix.
	 */
	private boolean located = false;
	/**
	 * Marker for a chosen centre; none is drawn when the centre is the device position.
	 */
	private CustomAnnotation centerAnnotation;
	/**
	 * Marks from the latest result set, hidden and dropped by clearResults before the next set is
	 * drawn.
	 */
	private List<CustomAnnotation> resultAnnotations = new ArrayList<CustomAnnotation>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case MAP_READY:
					mRenderer = mDemoMapView.getMapRenderer();
					// Centre is set before the zoom level; showCenter then repeats it and adds the
					// centre marker.
					mRenderer.setWorldCenter(getCenter());
					mRenderer.setZoomLevel(10.0f);
					showCenter();
					break;
				case MAP_POINT:
					// 地图上点选的点作为中心点
					PoiFavorite fav = (PoiFavorite) msg.obj;
					PointInfo p = new PointInfo();
					// An unnamed map point is named "地图上的点", so the name is non-null and the
					// centre moves away from the device position.
					p.setName(fav.name == null || fav.name.equals("") ? "地图上的点"
							: fav.name);
					p.setAddress(fav.address == null ? "" : fav.address);
					p.setX(fav.pos.x);
					p.setY(fav.pos.y);
					pInfo = p;
					showCenter();
					break;
				case GET_STA:
					clearResults();
					// Each category clears the previous marks before drawing its own; degree
					// coordinates are scaled by addResult.
					for (StaInfo s : StaInfoList) {
						addResult(s.getStationPostion().getLongitude(), s
								.getStationPostion().getLatitude(), s
								.getStationName(), R.drawable.icon_pai);
					}
					showList("sta");
					break;
				case GET_IC:
					clearResults();
					for (ICInfo ic : ICInfoList) {
						addResult(ic.getICPosition().getLongitude(), ic
								.getICPosition().getLatitude(), ic.getICPosName(),
								R.drawable.around_b);
					}
					showList("ic");
					break;
				case GET_CYCLE:
					clearResults();
					for (CycleInfo c : CycleInfoList) {
						addResult(c.getHireCyclePosition().getLongitude(), c
								.getHireCyclePosition().getLatitude(),
								c.getHireCycleName(), R.drawable.around_b);
					}
					showList("cycle");
					break;
				case LOCATION:
					Location location = (Location) msg.obj;
					myPoint = new Point((int) (location.getLongitude() * 100000),
							(int) (location.getLatitude() * 100000));
					// 中心点是我的位置时：第一次定位移过去，以后只移动位置标记
					if (pInfo.getName() == null && !located) {
						located = true;
						showCenter();
					} else if (pInfo.getName() == null && mRenderer != null) {
						// Later fixes only move the position marker, and only once the map exists.
						mDemoMapView.setCarPosition(myPoint);
					}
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
			setContentView(R.layout.activity_start_map);
			// Reset on each creation because pInfo is static and would otherwise keep the previous
			// visit's centre.
			pInfo = new PointInfo();
			// initView runs first so that tv_center exists before any handler message calls
			// showCenter.
			initView();
			initMap();
			initPoiQuery();
			initLocation();
		} catch (Exception e) {
			Log.e("ERROR", "ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}
	}

	private void initMap() {
		try {
			mDemoMapView = (DemoMapView) findViewById(R.id.glView_mapview);
			mDemoMapView.setZoomHandler(handler);
			// 点击地图选中心点
			mDemoMapView.setType(DemoMapView.TYPE_GET_POI);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		tv_center = (TextView) findViewById(R.id.tv_center);
		et_keyword = (EditText) findViewById(R.id.et_keyword);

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

		findViewById(R.id.btn_mylocation).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A fresh PointInfo has a null name, which returns the centre to the
						// device location.
						pInfo = new PointInfo();
						showCenter();
					}
				});

		findViewById(R.id.btn_search).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String word = et_keyword.getText().toString().trim();
				if (word.equals("")) {
					T.showLong(getApplicationContext(), "请输入要找的内容！");
					return;
				}
				Point c = getCenter();
				Intent intent = new Intent();
				intent.setClass(C01_StartMapActivity.this,
						C03_MapAroundActivity.class);
				intent.putExtra("isStartMap", true);
				intent.putExtra("itemm", word);
				// The centre is converted back to degrees; for example, x 10450000 becomes 104.5.
				intent.putExtra("Longitude", c.x / 100000.0);
				intent.putExtra("Latitude", c.y / 100000.0);
				intent.putExtra("dis", getRange());
				startActivityForResult(intent, 2);
			}
		});

		findViewById(R.id.btn_sta).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				category = "公交站点";
				getNearby(GET_STA);
			}
		});
		findViewById(R.id.btn_ic).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				category = "IC卡充值点";
				getNearby(GET_IC);
			}
		});
		findViewById(R.id.btn_cycle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				category = "自行车租赁点";
				getNearby(GET_CYCLE);
			}
		});

		int[] ids = { R.id.btn_poi1, R.id.btn_poi2, R.id.btn_poi3, R.id.btn_poi4 };
		for (int i = 0; i < ids.length; i++) {
			final String word = POI_WORDS[i];
			Button bt = (Button) findViewById(ids[i]);
			bt.setText(word);
			bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					category = word;
					poiWord = word;
					// The query uses the current centre; results arrive through onPoiQuery.
					mPoiQuery.queryNearbyKeyword(word, getCenter(), null);
				}
			});
		}
	}

	private void initPoiQuery() {
		try {
			mPoiQuery = PoiQuery.getInstance();
			// Online mode with the city id looked up by name; any exception in this setup is
			// swallowed.
			mPoiQuery.init(new PoiQueryInitParams());
			mPoiQuery.setMode(PoiQuery.Mode.online);
			mPoiQuery.setWmrId(SystemUtil.getIdByCityName("白银市"));
			mPoiQuery.setCallback(this);
		} catch (Exception e) {
		}
	}

	private void initLocation() {
		try {
			mLocationClient = new LocationClient(this,
					"YOUR_MAPBAR_LOCATION_KEY", this);
			LocationClientOption option = new LocationClientOption();
			option.setPriority(17);
			option.setScanSpanGPS(15 * 1000);
			option.setGpsExpire(15 * 1000);
			option.setScanSpanNetWork(20 * 1000);
			option.setResultType(0);
			mLocationClient.setOption(option);
			mLocationClient.addListener(this);
			mLocationClient.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置里选的周边距离（米），默认1000米
	private int getRange() {
		// The stored index selects a metre value; the default index 3 gives 1000, and index 0
		// gives 100.
		return DISTANCES[getSharedPreferences("zhoubian", MODE_PRIVATE).getInt(
				"whatDis", 3)];
	}

	// 中心点：选过的点，否则我的位置
	private Point getCenter() {
		// A null name means the device position; any named point uses its own coordinates.
		if (pInfo.getName() == null) {
			return myPoint;
		}
		return new Point(pInfo.getX(), pInfo.getY());
	}

	// 在地图上标出中心点并移过去
	private void showCenter() {
		// The label is updated even before the map is ready; changes to the map wait until
		// mRenderer exists.
		tv_center.setText("中心点：" + (pInfo.getName() == null ? "我的位置" : pInfo.getName()));
		if (mRenderer == null) {
			return;
		}
		Point c = getCenter();
		mRenderer.setWorldCenter(c);
		// The position marker follows the centre, including chosen points.
		mDemoMapView.setCarPosition(c);
		// The previous centre marker is hidden and its reference dropped, so at most one centre
		// marker is visible.
		if (centerAnnotation != null) {
			centerAnnotation.setHidden(true);
			centerAnnotation = null;
		}
		if (pInfo.getName() != null) {
			centerAnnotation = new CustomAnnotation(4, c, 21212, new Vector2DF(0.5f, 0.82f),
					BitmapFactory.decodeResource(getResources(), R.drawable.around_o));
			centerAnnotation.setTitle(pInfo.getName());
			centerAnnotation.setClickable(false);
			mRenderer.addAnnotation(centerAnnotation);
		}
	}

	private void clearResults() {
		for (CustomAnnotation a : resultAnnotations) {
			a.setHidden(true);
		}
		// Hidden annotations stay with the renderer; only the tracking list is emptied.
		resultAnnotations.clear();
	}

	// 经纬度为度
	private void addResult(double lon, double lat, String name, int drawable) {
		// Converts degrees to the map's 1e5 units with truncation, so 104.5 becomes 10450000.
		addResult(new Point((int) (lon * 100000), (int) (lat * 100000)), name, drawable);
	}

	private void addResult(Point p, String name, int drawable) {
		// Results that arrive before the map is ready are not drawn, but C02 still opens.
		if (mRenderer == null) {
			return;
		}
		CustomAnnotation a = new CustomAnnotation(4, p, 21212, new Vector2DF(0.5f, 0.82f),
				BitmapFactory.decodeResource(getResources(), drawable));
		a.setTitle(name);
		a.setClickable(false);
		mRenderer.addAnnotation(a);
		resultAnnotations.add(a);
	}

	private void showList(String what) {
		Intent intent = new Intent();
		intent.setClass(this, C02_AroundListActivity.class);
		intent.putExtra("what", what);
		// Null when the centre is the device position.
		intent.putExtra("searchtitle", pInfo.getName());
		// onActivityResult checks only the result code, not this request code.
		startActivityForResult(intent, 1);
	}

	/**
	 * Lets the worker thread show a toast by going through the main thread.
	 */
	private void sendTusi(String text) {
		Message m = new Message();
		m.what = TUSI;
		m.obj = text;
		handler.sendMessage(m);
	}

	/**
	 * 按中心点和设置的距离取周边的站点、IC卡充值点或自行车租赁点
	 */
	private void getNearby(final int what) {
		// Centre, range and category are captured on the calling thread, so later changes do not
		// affect a request already running.
		final Point c = getCenter();
		final String range = String.valueOf(getRange());
		final String name = category;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					double lon = c.x / 100000.0;
					double lat = c.y / 100000.0;
					String url;
					if (what == GET_STA) {
						url = LocalUrl.getNearbyStatUrl(lon, lat, range);
					} else if (what == GET_IC) {
						url = LocalUrl.getNearbyICUrl(lon, lat, range);
					} else {
						url = LocalUrl.getNearbyHireCycle(lon, lat, range);
					}
					String jStr = HttpHelper.getServerGetResult(url);
					// "[]" means nothing in range, e.g. "附近1000米内没有公交站点！"; "error" or an empty
					// reply is reported as a network failure.
					if (jStr.equals("[]")) {
						sendTusi("附近" + range + "米内没有" + name + "！");
						return;
					}
					if (jStr.equals("error") || jStr.equals("")) {
						sendTusi("网络异常！");
						return;
					}
					Gson gson = new Gson();
					if (what == GET_STA) {
						Type listType = new TypeToken<LinkedList<StaInfo>>() {
						}.getType();
						// The static list is replaced before the message is posted, so the handler
						// and C02 both see the new data.
						StaInfoList = gson.fromJson(jStr, listType);
					} else if (what == GET_IC) {
						Type listType = new TypeToken<LinkedList<ICInfo>>() {
						}.getType();
						ICInfoList = gson.fromJson(jStr, listType);
					} else {
						Type listType = new TypeToken<LinkedList<CycleInfo>>() {
						}.getType();
						CycleInfoList = gson.fromJson(jStr, listType);
					}
					// Posts the same code it received, which selects the handler branch for this
					// category.
					handler.sendEmptyMessage(what);
				} catch (Exception e) {
					// A parse failure also ends in the network toast.
					e.printStackTrace();
					sendTusi("网络异常！");
				}
			}
		}).start();
	}

	@Override
	public void onPoiQuery(int event, int err, Object data) {
		try {
			switch (event) {
			case PoiQuery.Event.none:
				T.showLong(getApplicationContext(), "无结果");
				break;
			case PoiQuery.Event.failed:
			case PoiQuery.Event.pageFailed:
				if (err >= 0 && err < POI_ERRORS.length) {
					T.showLong(getApplicationContext(), POI_ERRORS[err]);
				}
				break;
			case PoiQuery.Event.pageLoaded:
				// 只处理这里发出的查询（C03也用同一个PoiQuery）
				if (poiWord == null) {
					break;
				}
				// 当前页里设定距离以内的地点
				int range = getRange();
				ArrayList<PoiFavoriteInfo> list = new ArrayList<PoiFavoriteInfo>();
				int first = mPoiQuery.getCurrentPageFirstResultIndex();
				int last = mPoiQuery.getCurrentPageLastResultIndex();
				for (int i = first; i <= last; i++) {
					PoiFavoriteInfo item = mPoiQuery.getResultAsPoiFavoriteInfo(i);
					// Compared directly with the radius from settings; for example, with range 500
					// an item at 480 is kept and one at 520 is dropped.
					if (item.distance <= range) {
						list.add(item);
					}
				}
				// Only the current page is checked; when it has nothing in range, a toast names
				// the radius and the word.
				if (list.size() == 0) {
					T.showLong(getApplicationContext(), "附近" + range + "米内没有"
							+ poiWord + "！");
					// poiWord is cleared on both paths, so a later page or C03's query is ignored.
					poiWord = null;
					break;
				}
				poiWord = null;
				// C02 reads mItems, and the map marks are drawn from the same list.
				mItems = list;
				clearResults();
				for (PoiFavoriteInfo item : mItems) {
					addResult(item.fav.pos, item.fav.name, R.drawable.around_b);
				}
				showList("MapPoi");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 列表（C02: 200地图地点，201 IC卡，202自行车，203站点）或搜索（C03: 200）选中的点成为中心点
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 200:
		case 201:
		case 202:
		case 203:
			// For these codes the returned intent is expected to carry "cc".
			PointInfo p = (PointInfo) data.getExtras().get("cc");
			if (resultCode == 203) {
				// C02不带站点编号，按站名补上，列表里才能标出它
				p.setType(1);
				// The first station with the same name wins; with no match the station id stays
				// unset.
				for (StaInfo s : StaInfoList) {
					if (s.getStationName().equals(p.getName())) {
						p.setStationID(s.getStationID());
						break;
					}
				}
			}
			// A returned point with a null name would make the device position the centre again.
			pInfo = p;
			showCenter();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			// The Location is handed to the handler so the map is updated on the main thread.
			Message msg = handler.obtainMessage(LOCATION);
			msg.obj = location;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onAuthResult(boolean arg0, String arg1) {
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
		// C03也用同一个PoiQuery，回来后重新接收结果
		if (mPoiQuery != null) {
			mPoiQuery.setCallback(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDemoMapView != null) {
			mDemoMapView.onDestroy();
		}
		mDemoMapView = null;
		if (mLocationClient != null) {
			// Updates are stopped and listeners removed, so no fix arrives after destruction.
			mLocationClient.stop();
			mLocationClient.removeAllListener();
		}
	}
}
