/*
 * Shows a numbered list of places near a point and returns the tapped one to the caller. The
 * intent extra "what" picks one of four static lists on C01_StartMapActivity: map POIs, cycle hire
 * points, IC points or stations. onCreate runs initUI and then getList. initUI sets the heading,
 * seeds the share text Msg and builds the arc menu; getList then attaches the matching adapter.
 * Each adapter's getView fills a row, highlights the place matching C01_StartMapActivity.pInfo and
 * adds the row to Msg; a tap packs a PointInfo under "cc" and finishes with a result code naming
 * the list.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.capricorn.ArcMenu;
import com.e2future.widget.MarqueeTextView;
import com.example.info.PointInfo;
import com.example.tools.Utils;
import com.hisense.bybus.R;

import java.util.HashSet;

public class C02_AroundListActivity extends AbActivity {

	/**
	 * Set to the newly created activity in onCreate, so it refers to the latest instance; the
	 * shown code never clears it.
	 */
	public static Activity instance;
	private Context _Context;// 上下文类

	private ArcMenu arc_menu; // 按钮弧形集合
	/**
	 * Order matters: initArcMenu's switch treats index 0 as share and index 1 as feedback.
	 */
	private static final int[] ITEM_DRAWABLES = { R.drawable.share,
			R.drawable.feedback_gray };

	/**
	 * Each adapter's row click handler refills this field to carry its result back to the caller.
	 */
	private Intent intent;
	/**
	 * Share text, seeded with the heading in initUI; getView appends each row the first time it
	 * draws it, not again when it is redrawn on scrolling.
	 */
	private String Msg;
	// The rows already in the share text.
	private HashSet<String> sharedRows = new HashSet<String>();

	/**
	 * getList creates at most one of these four adapters, and the other three stay null.
	 */
	private MapPoiAdapter mapPoiAda;
	private CycleAdapter cycleAda;
	private ICAdapter icAda;
	private StaAdapter staAda;

	private ListView listView;

	private ImageButton back;// 返回按钮
	private ImageButton back_btnHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The whole setup is in one try. A missing "what" extra makes getList call equals on null,
		// and that exception is logged here instead of ending the activity.
		try {
			super.onCreate(savedInstanceState);
			// 设置屏幕保持常亮，不锁屏
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Must run before initUI, which looks up views in this layout.
			setAbContentView(R.layout.activity_around_list);
			instance = this;
			_Context = this;

			// initUI must come first: it finds listView, which getList sets an adapter on, and it
			// seeds Msg before any row is appended.
			initUI();
			getList();

		} catch (Exception e) {
			Log.e("ERROR", "ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Wires the back and home buttons, builds the heading and share-text prefix, hides the base
	 * title bar and loads the arc menu.
	 */
	private void initUI() {

		// 返回
		back = (ImageButton) findViewById(R.id.back_btn);

		// 获取事件
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closes only this screen and goes back to whatever started it.
				finish();

			}
		});

		back_btnHome = (ImageButton) findViewById(R.id.back_btnHome);

		// 获取事件
		back_btnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// 返回首页
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(C02_AroundListActivity.this,
						A00IndexPageActivity.class);
				startActivity(intent);
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.listView1);

		MarqueeTextView m_text = (MarqueeTextView) findViewById(R.id.textView1);
		String aroundStr="在“我的位置” 附近找";
		// With searchtitle "X" and category "Y", the heading becomes 在“X” 附近找 Y; without the
		// extra, "我的位置" is used in its place.
		if(getIntent().getStringExtra("searchtitle")!=null){
			aroundStr="在“"+getIntent().getStringExtra("searchtitle")+"” 附近找";
		}
		m_text.setText(aroundStr + " "
				+ C01_StartMapActivity.category);

		// The share text starts as the heading plus ":", so for the example above it is 在“X” 附近找
		// Y: and rows follow it.
		Msg = m_text.getText() + ":";
		
		// The base title bar is hidden, so the back_btn and back_btnHome buttons found above are
		// this screen's only navigation.
		mAbTitleBar.setVisibility(View.GONE);
		
		// 加载菜单
		loadArcmenu();
	}

	// 获取列表
	private void getList() {
		// Compares the extra with exact strings. A value other than cycle, sta, ic or MapPoi
		// leaves the list with no adapter, so nothing is shown.
		if (getIntent().getStringExtra("what").equals("cycle")) {
			cycleAda = new CycleAdapter();
			listView.setAdapter(cycleAda);
		} else if (getIntent().getStringExtra("what").equals("sta")) {
			staAda = new StaAdapter();
			listView.setAdapter(staAda);
		} else if (getIntent().getStringExtra("what").equals("ic")) {
			icAda = new ICAdapter();
			listView.setAdapter(icAda);
		} else if (getIntent().getStringExtra("what").equals("MapPoi")) {
			mapPoiAda = new MapPoiAdapter();
			listView.setAdapter(mapPoiAda);
		}
	}
	
	// 加载菜单
	private void loadArcmenu() {
		arc_menu = (ArcMenu) findViewById(R.id.arc_menu);
		initArcMenu(arc_menu, ITEM_DRAWABLES);
	}

	/**
	 * Adds one ImageView per drawable to the menu. The loop index is copied into a final local so
	 * each click handler knows which item it belongs to.
	 */
	private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
		final int itemCount = itemDrawables.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(this);
			item.setImageResource(itemDrawables[i]);

			final int position = i;
			menu.addItem(item, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (position) {
					case 0:
						// Shares Msg as it is at tap time, so it holds only the rows drawn so far,
						// not rows never scrolled into view.
						Utils.showShare(_Context, false, Msg);
						break;
					case 1:
						
						// Opens feedback 700 ms after the tap, then applies a fade transition to
						// this activity.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Utils.showFeedback(_Context,
										"#对周边搜索的意见#：");
								C02_AroundListActivity.this.overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
							}
						}, 700L);
						break;
					}

				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every return to the foreground, not only on first start.
		Utils.ClientRegister(this);

	}

	// 自定义适配器 地图POI适配器
	class MapPoiAdapter extends BaseAdapter {

		/**
		 * Built once in the constructor from the outer activity and reused for every row.
		 */
		private LayoutInflater mLayoutInflater;

		public MapPoiAdapter() {

			mLayoutInflater = LayoutInflater.from(C02_AroundListActivity.this);

		}

		// 返回值
		@Override
		public int getCount() {
			// getView and the click handler read the same static list by position, so the list
			// must keep its size and order while this adapter is shown.
			return C01_StartMapActivity.mItems.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the list element; callers get an Integer.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 显示
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Inflates only when no recycled view is offered. Every field below is set on each
			// call, because a recycled row still shows another place's data.
			if (convertView == null) {
				// 获得View
				convertView = mLayoutInflater.inflate(R.layout.search_list_item,
						null);
			}

			TextView icon = (TextView) convertView.findViewById(R.id.iv_icon);
			TextView title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView address = (TextView) convertView
					.findViewById(R.id.tv_address);

			// Both branches set a background, so a recycled highlighted row is reset. A null pInfo
			// name means no row is highlighted.
			if (C01_StartMapActivity.pInfo.getName() != null 
					&& C01_StartMapActivity.mItems.get(position).fav.name.equals(C01_StartMapActivity.pInfo.getName())) {
				icon.setBackgroundResource(R.drawable.around_o);
			} else {
				icon.setBackgroundResource(R.drawable.around_b);
			}

			// Numbers are 1-based: position 0 shows "1".
			icon.setText(position + 1 + "");
			title.setText(C01_StartMapActivity.mItems.get(position).fav.name);
			address.setText("地址："
					+ C01_StartMapActivity.mItems.get(position).fav.address);
			// Appends "n、name,address;" to the share text, once.
			String row = (position + 1) + "、";
			// The address text already carries the 地址： prefix, so row 3 named "A" at address "B"
			// gives "3、A,地址：B;".
			row += title.getText() + "," + address.getText() + ";";
			if (sharedRows.add(row)) {
				Msg += row;
			}

			// A new listener is set on every bind, replacing the one from the view's earlier
			// position so the tap uses the current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						// Rechecked at tap time because the static list may have changed since the
						// row was drawn.
						if (C01_StartMapActivity.mItems != null) {
							if (C01_StartMapActivity.mItems.size() > 0) {
								// Map places are already in int units of 1e-5 degree.
								int x = C01_StartMapActivity.mItems.get(
										position).fav.pos.x;
								int y = C01_StartMapActivity.mItems.get(
										position).fav.pos.y;

								String pointName = "";
								String pointAddress = "";

								pointName = C01_StartMapActivity.mItems.get(
										position).fav.name;
								pointAddress = C01_StartMapActivity.mItems.get(
										position).fav.address;

								PointInfo pInfo = new PointInfo();
								pInfo.setAddress(pointAddress);
								pInfo.setName(pointName);
								pInfo.setX(x);
								pInfo.setY(y);

								Bundle bundle = new Bundle();
								bundle.putSerializable("cc", pInfo);
								intent = new Intent();
								intent.putExtras(bundle);
								// Result code 200 tells the caller the point came from the map POI
								// list; the other adapters use 201 to 203.
								setResult(200, intent);
								finish();
							}
						}
					} catch (Exception ex) {
						Log.e("ERROR", "ERROR IN CODE: " + ex.toString());
						ex.printStackTrace();
					}
				}
			});

			return convertView;
		}
	}

	// 自定义适配器 自行车租赁点适配器
	class CycleAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;

		public CycleAdapter() {

			mLayoutInflater = LayoutInflater.from(C02_AroundListActivity.this);

		}

		// 返回值
		@Override
		public int getCount() {
			// Uses the static cycle hire list; the same index is used later to read that list on
			// click.
			return C01_StartMapActivity.CycleInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 显示
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				// 获得View
				convertView = mLayoutInflater.inflate(R.layout.search_list_item,
						null);
			}

			TextView icon = (TextView) convertView.findViewById(R.id.iv_icon);
			TextView title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView address = (TextView) convertView
					.findViewById(R.id.tv_address);

			// Highlights by hire point name; the pInfo name null check comes first so no row is
			// highlighted when no name is set.
			if (C01_StartMapActivity.pInfo.getName() != null 
					&& C01_StartMapActivity.CycleInfoList.get(position).getHireCycleName()
					.equals(C01_StartMapActivity.pInfo.getName())) {
				icon.setBackgroundResource(R.drawable.around_o);
			} else {
				icon.setBackgroundResource(R.drawable.around_b);
			}

			icon.setText(position + 1 + "");
			// Built with the same "n、name,address;" shape as the POI rows.
			String row = (position + 1) + "、";
			title.setText(C01_StartMapActivity.CycleInfoList.get(position)
					.getHireCycleName());
			address.setText("地址："
					+ C01_StartMapActivity.CycleInfoList.get(position)
							.getAddress());

			row += title.getText() + "," + address.getText() + ";";
			if (sharedRows.add(row)) {
				Msg += row;
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						if (C01_StartMapActivity.CycleInfoList != null) {
							if (C01_StartMapActivity.CycleInfoList.size() > 0) {
								// Converts degrees to int units of 1e-5 degree, truncated toward
								// zero: a longitude of 120.383456 becomes 12038345.
								int x = (int) (C01_StartMapActivity.CycleInfoList
										.get(position).getHireCyclePosition()
										.getLongitude() * 100000.0);
								int y = (int) (C01_StartMapActivity.CycleInfoList
										.get(position).getHireCyclePosition()
										.getLatitude() * 100000.0);

								String pointName = "";
								String pointAddress = "";

								pointName = C01_StartMapActivity.CycleInfoList
										.get(position).getHireCycleName();
								pointAddress = C01_StartMapActivity.CycleInfoList
										.get(position).getAddress();

								PointInfo pInfo = new PointInfo();
								pInfo.setAddress(pointAddress);
								pInfo.setName(pointName);
								pInfo.setX(x);
								pInfo.setY(y);

								Bundle bundle = new Bundle();
								bundle.putSerializable("cc", pInfo);
								intent = new Intent();
								intent.putExtras(bundle);
								// Result code 202 marks a cycle hire point.
								setResult(202, intent);
								finish();
							}
						}
					} catch (Exception ex) {
						Log.e("ERROR", "ERROR IN CODE: " + ex.toString());
						ex.printStackTrace();
					}
				}
			});
			return convertView;
		}
	}

	// 自定义适配器 IC适配器
	class ICAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;

		public ICAdapter() {

			mLayoutInflater = LayoutInflater.from(C02_AroundListActivity.this);

		}

		// 返回值
		@Override
		public int getCount() {
			// Uses the static IC point list, read again by the same index on click.
			return C01_StartMapActivity.ICInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 显示
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				// 获得View
				convertView = mLayoutInflater.inflate(R.layout.search_list_item,
						null);
			}

			TextView icon = (TextView) convertView.findViewById(R.id.iv_icon);
			TextView title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView address = (TextView) convertView
					.findViewById(R.id.tv_address);

			// Highlights by IC point name, guarded by the pInfo name null check.
			if (C01_StartMapActivity.pInfo.getName() != null
					&& C01_StartMapActivity.ICInfoList.get(position).getICPosName()
							.equals(C01_StartMapActivity.pInfo.getName())) {
				icon.setBackgroundResource(R.drawable.around_o);
			} else {
				icon.setBackgroundResource(R.drawable.around_b);
			}

			String row = (position + 1) + "、";
			icon.setText(position + 1 + "");
			title.setText(C01_StartMapActivity.ICInfoList.get(position)
					.getICPosName());
			address.setText("地址："
					+ C01_StartMapActivity.ICInfoList.get(position)
							.getAddress());

			row += title.getText() + "," + address.getText() + ";";
			if (sharedRows.add(row)) {
				Msg += row;
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						if (C01_StartMapActivity.ICInfoList != null) {
							if (C01_StartMapActivity.ICInfoList.size() > 0) {

								// Same degree-to-1e-5 scaling and truncation as the cycle list.
								int x = (int) (C01_StartMapActivity.ICInfoList
										.get(position).getICPosition()
										.getLongitude() * 100000.0);
								int y = (int) (C01_StartMapActivity.ICInfoList
										.get(position).getICPosition()
										.getLatitude() * 100000.0);

								String pointName = "";
								String pointAddress = "";

								pointName = C01_StartMapActivity.ICInfoList
										.get(position).getICPosName();
								pointAddress = C01_StartMapActivity.ICInfoList
										.get(position).getAddress();

								PointInfo pInfo = new PointInfo();
								pInfo.setAddress(pointAddress);
								pInfo.setName(pointName);
								pInfo.setX(x);
								pInfo.setY(y);

								Bundle bundle = new Bundle();
								bundle.putSerializable("cc", pInfo);
								intent = new Intent();
								intent.putExtras(bundle);
								// Result code 201 marks an IC point.
								setResult(201, intent);
								finish();
							}
						}
					} catch (Exception ex) {
						Log.e("ERROR", "ERROR IN CODE: " + ex.toString());
						ex.printStackTrace();
					}
				}
			});
			return convertView;
		}
	}

	// 自定义适配器 站点适配器
	class StaAdapter extends BaseAdapter {

		private LayoutInflater mLayoutInflater;

		public StaAdapter() {

			mLayoutInflater = LayoutInflater.from(C02_AroundListActivity.this);

		}

		// 返回值
		@Override
		public int getCount() {
			// Uses the static station list, read again by the same index on click.
			return C01_StartMapActivity.StaInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 显示
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				// 获得View
				convertView = mLayoutInflater.inflate(R.layout.search_list_item,
						null);
			}

			TextView icon = (TextView) convertView.findViewById(R.id.iv_icon);
			TextView title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView address = (TextView) convertView
					.findViewById(R.id.tv_address);

			// Stations are matched by station ID rather than name, so two stations with the same
			// name are told apart.
			if (C01_StartMapActivity.pInfo.getStationID() != null
					&& C01_StartMapActivity.StaInfoList.get(position).getStationID()
							.equals(C01_StartMapActivity.pInfo.getStationID())) {
				icon.setBackgroundResource(R.drawable.around_o);
			} else {
				icon.setBackgroundResource(R.drawable.around_b);
			}

			icon.setText(position + 1 + "");
			String row = (position + 1) + "、";
			title.setText(C01_StartMapActivity.StaInfoList.get(position)
					.getStationName());
			String memo = C01_StartMapActivity.StaInfoList.get(position)
					.getStationMemo();
			row += title.getText() + "," + memo;
			// The address line is shown only for a non-empty memo. Otherwise it is cleared so a
			// recycled row does not keep another station's address.
			if (memo != null && !memo.equals("")) {
				address.setText("地址："
						+ C01_StartMapActivity.StaInfoList.get(position)
								.getStationMemo());
				row += address.getText() + ";";
			} else {
				address.setText("");
			}

			row += ";";
			// The HashSet add returns false for a row text already seen, so a redraw does not add
			// it to Msg twice.
			if (sharedRows.add(row)) {
				Msg += row;
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						if (C01_StartMapActivity.StaInfoList != null) {
							if (C01_StartMapActivity.StaInfoList.size() > 0) {

								int x = (int) (C01_StartMapActivity.StaInfoList
										.get(position).getStationPostion()
										.getLongitude() * 100000.0);
								int y = (int) (C01_StartMapActivity.StaInfoList
										.get(position).getStationPostion()
										.getLatitude() * 100000.0);

								String pointName = "";
								String pointAddress = "";

								pointName = C01_StartMapActivity.StaInfoList
										.get(position).getStationName();
								// For stations, the memo is returned as the address.
								pointAddress = C01_StartMapActivity.StaInfoList
										.get(position).getStationMemo();

								PointInfo pInfo = new PointInfo();
								pInfo.setAddress(pointAddress);
								pInfo.setName(pointName);
								pInfo.setX(x);
								pInfo.setY(y);

								Bundle bundle = new Bundle();
								bundle.putSerializable("cc", pInfo);
								intent = new Intent();
								intent.putExtras(bundle);
								// Result code 203 marks a station.
								setResult(203, intent);
								finish();
							}
						}
					} catch (Exception ex) {
						Log.e("ERROR", "ERROR IN CODE: " + ex.toString());
						ex.printStackTrace();
					}
				}
			});
			return convertView;
		}
	}
}
