/*
 * Reads one transfer plan, either parsed from JSON or picked from the application's plan list by
 * index, and shows its title and line summary at once. Map drawing waits until the handler handed
 * to the map view receives MAP_READY; only then is the renderer fetched and drawPlan run. drawPlan
 * marks the stored start and end positions and every station of each ride, widening a bounding box
 * with each mark, and then centres the map on that box. ZOOM messages enable or disable the zoom
 * buttons, and lifecycle calls are forwarded to the map view.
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
import com.example.info.MapPoiPosition;
import com.example.info.tubar.item;
import com.example.tools.DemoMapView;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.hisense.bybus.R;

/**
 * 换乘方案地图：把一个方案（"item_position"为app.getRoutePlans()的下标，或"item"为方案的JSON）的起点、终点、
 * 每段乘车的上车站、途经站和下车站标在地图上。
 */
public class B05_DrawMapMapActivity extends Activity {

	private static final int MAP_READY = 1;
	private static final int ZOOM = 100;

	private DemoMapView mDemoMapView;
	private MapRenderer mRenderer;
	private ImageView mZoomInImageView, mZoomOutImageView;
	private item plan;
	// 所有标注点的范围，用来把地图移到方案中间
	private int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
	/**
	 * Starts with min above max so the first mark sets both ends; minX <= maxX later means at
	 * least one mark was added.
	 */
	private int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;

	/**
	 * MAP_READY must arrive before drawPlan runs, because addMark needs mRenderer.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case MAP_READY:
					mRenderer = mDemoMapView.getMapRenderer();
					// The zoom level is fixed; only the centre is fitted to the marks.
					mRenderer.setZoomLevel(10.0f);
					drawPlan();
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
			setContentView(R.layout.activity_draw_map);
			String s = getIntent().getStringExtra("item");
			if (s != null) {
				plan = new Gson().fromJson(s, item.class);
			} else {
				// The index defaults to 0 when the extra is missing; if both extras are present,
				// "item" is used.
				plan = ((M00_BMapApiDemoApp) getApplication()).getRoutePlans().get(
						getIntent().getIntExtra("item_position", 0));
			}
			initView();
			mDemoMapView = (DemoMapView) findViewById(R.id.glView_mapview);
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
		((TextView) findViewById(R.id.title_text)).setText(plan.getStart() + " -> "
				+ plan.getStop());
		// 乘坐的线路，如"1路 - 5路  7.4公里"
		String lines = "";
		// Rides are separated by ":", and each keeps only the text before its first "(", so
		// "1路(A-B):5路(C-D)" becomes "1路 - 5路".
		String[] segs = plan.getLine().split(":");
		for (int i = 0; i < segs.length; i++) {
			lines += (i > 0 ? " - " : "") + segs[i].split("\\(")[0];
		}
		((TextView) findViewById(R.id.textView1)).setText(lines + "  " + plan.getDistance()
				+ "公里");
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

	private void addMark(Point p, String title, int drawable) {
		CustomAnnotation a = new CustomAnnotation(4, p, 21212, new Vector2DF(0.5f, 0.82f),
				BitmapFactory.decodeResource(getResources(), drawable));
		a.setTitle(title);
		a.setClickable(false);
		mRenderer.addAnnotation(a);
		// Every mark widens the box that drawPlan centres on.
		minX = Math.min(minX, p.x);
		minY = Math.min(minY, p.y);
		maxX = Math.max(maxX, p.x);
		maxY = Math.max(maxY, p.y);
	}

	// 起点、终点：查询时记下的位置（名称与方案的起点/终点相同时才用）
	private void addEnd(MapPoiPosition poi) {
		if (poi == null) {
			return;
		}
		// The start name is checked first; a position whose name matches neither start nor stop is
		// not drawn. Its stored coordinates are used without conversion.
		if (poi.getName().equals(plan.getStart())) {
			addMark(new Point(poi.getX(), poi.getY()), "起点：" + poi.getName(),
					R.drawable.icon_position);
		} else if (poi.getName().equals(plan.getStop())) {
			addMark(new Point(poi.getX(), poi.getY()), "终点：" + poi.getName(),
					R.drawable.icon_position);
		}
	}

	/**
	 * 站点串以";"分隔：名称;经度,纬度;站点编号（名称和编号可带引号）
	 */
	private void drawPlan() {
		M00_BMapApiDemoApp app = (M00_BMapApiDemoApp) getApplication();
		addEnd(app.getStartPosition());
		addEnd(app.getEndPosition());
		// Stations and line details are parallel by ride index: ride i uses station strings i and
		// the short name of line detail i.
		for (int i = 0; i < plan.getStation().size(); i++) {
			String[] stations = plan.getStation().get(i);
			String busName = plan.getLinedetails().get(i).getShortname();
			for (int j = 0; j < stations.length; j++) {
				// For example "\"西站\";104.5,36.25;\"12\"" gives the name 西站 and the point
				// (10450000, 3625000), since degrees are multiplied by 100000 and truncated.
				String[] f = stations[j].split(";");
				String name = f[0].replace("\"", "").trim();
				String[] lonlat = f[1].split(",");
				Point p = new Point((int) (Double.parseDouble(lonlat[0]) * 100000),
						(int) (Double.parseDouble(lonlat[1]) * 100000));
				// The first station is marked for boarding, the last for getting off and the rest
				// as passed; a ride with a single station gets only the boarding mark, because j
				// == 0 is tested first.
				if (j == 0) {
					addMark(p, "在" + name + "上车（" + busName + "）", R.drawable.icon_bus);
				} else if (j == stations.length - 1) {
					addMark(p, "在" + name + "下车", R.drawable.icon_bus);
				} else {
					addMark(p, name, R.drawable.icon_pai);
				}
			}
		}
		// Centring is skipped when no mark was added.
		if (minX <= maxX) {
			// The middle of the box; for example, x from 10450000 to 10460000 gives 10455000.
			mRenderer.setWorldCenter(new Point((minX + maxX) / 2, (minY + maxY) / 2));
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
		mDemoMapView = null;
	}
}
