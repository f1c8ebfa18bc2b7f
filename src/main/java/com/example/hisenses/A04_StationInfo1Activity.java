/*
 * Shows live bus arrivals at one station, with one expandable row per route passing through it.
 * onCreate reads the station extras, builds the views and the arc menu, creates the main-thread
 * Handler, then starts worker threads that fetch the station's route list, its memo and its news.
 * Each worker parses JSON with Gson into shared fields and posts a message code, so all UI updates
 * happen on the main thread. While a route is expanded, it is re-fetched on that row's refresh
 * button and on a repeating Runnable that onPause stops and onResume restarts.
 */
package com.example.hisenses;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.capricorn.ArcMenu;
import com.e2future.widget.MarqueeTextView;
import com.example.info.NewsInfo;
import com.example.info.StaInfo;
import com.example.info.StationRealTimeInfo;
import com.example.service.MessageService;
import com.example.service.RouteService;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.T;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hisense.bybus.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class A04_StationInfo1Activity extends AbActivity
{
	private TextView tv_route_news;
	private M00_BMapApiDemoApp appState;
	/**
	 * Written by worker threads and read by the adapter on the main thread: getJStr replaces the
	 * whole list, and getCon swaps single elements by index.
	 */
	private List<StationRealTimeInfo> StationRealTimeInfoList, StationRealTimeInfoList1;
	private Handler handler;
	/**
	 * Message codes for handler; news results use the literal code 10 instead of a named constant.
	 */
	private final static int ERROR = 3, INIT = 1, SHUAXIN = 4,Get_Memo=5;
	private String jStr;
	private Intent intent;
	MyListAdapter1 adapter1;
	private ExpandableListView listview;
	private MarqueeTextView title_text;
	private Context _Context;
	private ImageButton back, back_btnHome;
	/**
	 * The first three come from the intent extras and are never null after onCreate. _PoiPosition
	 * stays null until the Get_Memo message arrives.
	 */
	private String _StationID, _StationName, _StationMemo, _PoiPosition;
	private ArcMenu arc_menu;

	/**
	 * Order must match the cases in initArcMenu: 0 announcements, 1 share, 2 feedback, 3
	 * favourite, 4 ads. The two arrays differ only at index 3, the favourite icon.
	 */
	private static final int[] ITEM_DRAWABLES =
	{ R.drawable.lineannouncement, R.drawable.share, R.drawable.feedback_gray, R.drawable.favoritess, R.drawable.ad };

	private static final int[] ITEM_DRAWABLES1 =
	{ R.drawable.lineannouncement, R.drawable.share, R.drawable.feedback_gray, R.drawable.favoritess_red, R.drawable.ad };

	/**
	 * Read by runnableRefresh to stop rescheduling itself after onPause.
	 */
	private boolean isPause = false;

	/**
	 * Index of the expanded route group, or -1 when none is open; runnableRefresh polls only this
	 * group.
	 */
	private int _OpenGroupPosition = -1;

	/**
	 * Shared by both buttons of the stop-reminder dialog built in getChildView.
	 */
	android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			switch(which)
			{
				// The "关闭" button is the positive one; "取消" falls through and does nothing.
				case DialogInterface.BUTTON_POSITIVE:
					try
					{
						stopService(new Intent(getApplicationContext(), MessageService.class));
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					T.showLong(getApplicationContext(), "已关闭到站提醒！");
					break;
				default:
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			// Keeps the screen lit while arrival times are on show.
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setAbContentView(R.layout.activity_station_info1);
			_Context = this;

			// Missing extras become empty strings, so later string work such as
			// _StationMemo.startsWith and the "" check in the INIT case never sees null.
			Intent intent = getIntent();
			_StationID = intent.getStringExtra("StationID");
			if(_StationID == null)
			{
				_StationID = "";
			}
			_StationName = intent.getStringExtra("StationName");
			if(_StationName == null)
			{
				_StationName = "";
			}
			_StationMemo = intent.getStringExtra("Memo");
			if(_StationMemo == null)
			{
				_StationMemo = "";
			}

			mAbTitleBar = this.getTitleBar();
			appState = (M00_BMapApiDemoApp) getApplicationContext();
			// initUI reads _StationName and _StationID, so it must run after the extras are read.
			// initCallBack must create handler before getJStr and getNews start threads that post
			// to it.
			initUI();
			initCallBack();
			getJStr();
			getNews();
			// First refresh tick; runnableRefresh reschedules itself after this.
			handler.postDelayed(runnableRefresh, Utils.SystemRefreshTime(this));
		}
		catch(Exception e)
		{
			Log.e("ERROR", "ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Removes pending ticks so the Runnable does not fire after the activity is gone.
		handler.removeCallbacks(runnableRefresh);
		super.onDestroy();
	}
	
	//获取站点备注
	private void LoadMemo()
	{
		// Started only from the INIT case, so the memo fetch follows the route list load. The
		// result lands in stationInfo on this worker thread and is read on the main thread once
		// Get_Memo is handled.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					String jStr = HttpHelper.getServerGetResult(LocalUrl.Query_StaByStationCode(_StationID));
					System.out.println("地址9"+LocalUrl.Query_StaByStationCode(_StationID));
					Log.v("json", jStr);
					// A null response makes equals throw inside the try, so it is reported as
					// ERROR as well.
					if(jStr.equals("error")||jStr.equals(""))
					{
						handler.sendEmptyMessage(ERROR);
					}
					else
					{
						Gson json = new Gson();
						Type type = new TypeToken<StaInfo>()
						{
						}.getType();
						stationInfo = json.fromJson(jStr, type);

						jStr = null;

						handler.sendEmptyMessage(Get_Memo);
					}
				}
				catch(Exception e)
				{
					handler.sendEmptyMessage(ERROR);
				}

			}
		}).start();

	}
	
	private StaInfo stationInfo;
	/**
	 * Loads every route serving the station. Passing "-1" together with _StationID selects the
	 * request form used for the whole station, while getCon passes a real route ID.
	 */
	private void getJStr()
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					jStr = HttpHelper.getServerGetResult(LocalUrl.getStaInfoUrl("-1", _StationID));
					Log.v("json", jStr);
					if(jStr.equals("error")||jStr.equals(""))
					{
						handler.sendEmptyMessage(ERROR);
					}
					else
					{
						Gson json = new Gson();
						Type listType = new TypeToken<LinkedList<StationRealTimeInfo>>()
						{
						}.getType();

						// The empty ArrayList is replaced at once by Gson's result, which is a
						// LinkedList because of the TypeToken.
						StationRealTimeInfoList = new ArrayList<StationRealTimeInfo>();
						StationRealTimeInfoList = json.fromJson(jStr, listType);

						jStr = null;
						
						
						handler.sendEmptyMessage(INIT);
					}
				}
				catch(Exception e)
				{
					handler.sendEmptyMessage(ERROR);
				}

			}
		}).start();

	}
	
	private void initCallBack()
	{
		// Created on the main thread in onCreate, so it is bound to the main Looper. Every message
		// the workers post is handled here, where views may be touched.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
					case INIT:
						//站点名称未传入时为空，取列表中的站点名称；获取备注的方法放在这里，如注释1
						if("".equals(_StationName) && StationRealTimeInfoList != null && StationRealTimeInfoList.size() != 0)
						{
							_StationName = StationRealTimeInfoList.get(0).getStationName();
							title_text.setText(_StationName);
						}
						// LoadMemo runs only after a successful route list load. initListView
						// creates adapter1, which the SHUAXIN case later needs.
						LoadMemo();
						initListView();
						break;
					case ERROR:
						T.showLong(getApplicationContext(), "网络出错了！");
						break;
					case SHUAXIN:
						adapter1.notifyDataSetChanged();
						break;
					//注释1
					case Get_Memo:						
						if(stationInfo!=null)
							{
								//将站点备注和位置信息放在保存收藏站点中使用
								_StationMemo=stationInfo.getStationMemo();
								// For example, a longitude of 120.38 and a latitude of 36.07 give
								// "120.38,36.07". This value is passed to saveFavouriteStation.
								_PoiPosition=""+stationInfo.getLongitude()+","+stationInfo.getLatitude();
							}
							break;
					case 10:
						// news is set by getNews on a worker thread. The null check covers a
						// response that parsed to an empty list.
						if(news != null)
						{
							String title = news.getTitle();
							tv_route_news.setText(title);
						}
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Expanding a group records it and fetches fresh data for that route at once. Collapsing
	 * clears the record, so the periodic refresh stops polling.
	 */
	protected void initListView()
	{
		adapter1 = new MyListAdapter1();
		listview.setAdapter(adapter1);

		listview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
		{
			@Override
			public void onGroupExpand(int groupPosition)
			{
				_OpenGroupPosition = groupPosition;
				getCon(groupPosition);
			}
		});

		listview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener()
		{
			@Override
			public void onGroupCollapse(int arg0)
			{
				_OpenGroupPosition = -1;
			}

		});
	}

	/**
	 * Hooks up the title, news ticker, list and the two back buttons, then hides the library title
	 * bar and builds the arc menu.
	 */
	private void initUI()
	{
		title_text = (MarqueeTextView) findViewById(R.id.title_text);
		title_text.setText(_StationName);

		tv_route_news = (TextView) findViewById(R.id.tv_route_news);
		tv_route_news.setOnClickListener(OnNewsClickListenr);
		listview = (ExpandableListView) findViewById(R.id.expandableListView1);
		listview.setGroupIndicator(null);

		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		back_btnHome = (ImageButton) findViewById(R.id.back_btnHome);
		back_btnHome.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// With CLEAR_TOP, an existing index activity in the task is brought forward and
				// the activities above it are removed.
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(A04_StationInfo1Activity.this, A00IndexPageActivity.class);
				startActivity(intent);
				finish();
			}
		});
		mAbTitleBar.setVisibility(View.GONE);

		loadArcmenu();

	}

	/**
	 * Called after a favourite toggle so item 3's icon matches the stored state, which is queried
	 * again rather than assumed.
	 */
	private void RefreshArcmenu()
	{
		@SuppressWarnings("deprecation")
		ImageView ivFavourite = (ImageView) arc_menu.getItem(3);
		if(RouteService.IsFavorateStation(this, _StationID))
		{
			ivFavourite.setImageResource(R.drawable.favoritess_red);
		}
		else
		{
			ivFavourite.setImageResource(R.drawable.favoritess);
		}
	}

	/**
	 * Chooses the icon set once, based on whether the station is already a favourite.
	 */
	private void loadArcmenu()
	{
		arc_menu = (ArcMenu) findViewById(R.id.arc_menu);
		if(RouteService.IsFavorateStation(this, _StationID))
		{
			initArcMenu(arc_menu, ITEM_DRAWABLES1);
		}
		else
		{
			initArcMenu(arc_menu, ITEM_DRAWABLES);
		}
	}

	/**
	 * Each item captures its own index as position, so the switch below maps icon order to action.
	 * Changing the drawable arrays' order changes which action each icon triggers.
	 */
	private void initArcMenu(ArcMenu menu, int[] itemDrawables)
	{
		final int itemCount = itemDrawables.length;
		for(int i = 0; i < itemCount; i++)
		{
			ImageView item = new ImageView(this);
			item.setImageResource(itemDrawables[i]);

			final int position = i;
			menu.addItem(item, new View.OnClickListener()
			{

				public void onClick(View v)
				{
					switch(position)
					{
						case 0:
							// Opens the announcements screen after a 700 ms delay, posted through
							// a new Handler on the main thread.
							new Handler().postDelayed(new Runnable()
							{
								public void run()
								{
									Intent intent = new Intent();
									intent.setClass(_Context, com.example.hisenses.D03_PushActivity.class);
									intent.putExtra("OpenType", "NP");
									intent.putExtra("StationID", _StationID);
									intent.putExtra("Title", _StationName);
									startActivity(intent);
									overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
								}

							}, 700);
							break;
						case 1:
							String Msg = "";
							// With routes R1 ending at E1 and R2 ending at E2, the message becomes
							// the station name + "属于以下线路：" + "R1(E1);R2(E2);". If no list has
							// loaded yet, it is just the prefix.
							for(int i = 0; StationRealTimeInfoList != null && i < StationRealTimeInfoList.size(); i++)
								Msg += StationRealTimeInfoList.get(i).getRouteName() + "(" + StationRealTimeInfoList.get(i).getEndStaInfo() + ");";
							Msg = _StationName + "属于以下线路：" + Msg;
							Utils.showShare(_Context, false, Msg);
							break;
						case 2:
							new Handler().postDelayed(new Runnable()
							{
								public void run()
								{
									String content = "#对" + _StationName + "站点的意见#：";
									Utils.showFeedback(_Context, content);
									overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
								}

							}, 700);
							break;
						case 3:
							// Wraps the memo once, so "north gate" becomes "(north gate)". A
							// second tap leaves it unchanged because it already starts with "(".
							// An empty memo becomes "()".
							if(!_StationMemo.startsWith("("))
							{
								_StationMemo = "(" + _StationMemo + ")";
							}

							// A true result is announced as added to favourites and false as
							// removed, so one tap works as a toggle.
							boolean result = RouteService.saveFavouriteStation(_Context, _StationID, _StationName, _StationMemo, _PoiPosition);

							if(result == true)
							{
								T.showLong(getApplicationContext(), "收藏成功");
							}
							else
							{
								T.showLong(getApplicationContext(), "取消收藏成功");
							}

							RefreshArcmenu();

							break;
						case 4:
							// Reuses the shared intent field instead of a local one.
							intent = new Intent();
							intent.setClass(_Context, com.example.hisenses.A10_Station_ADListActivity.class);
							intent.putExtra("StationID", _StationID);
							intent.putExtra("StationName", _StationName);
							_Context.startActivity(intent);
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							break;
						default:
							break;
					}
				}
			});
		}
	}

	/**
	 * One group per route at this station, each with exactly one child that shows the next one or
	 * two buses.
	 */
	class MyListAdapter1 extends BaseExpandableListAdapter
	{
		@Override
		public int getGroupCount()
		{
			return StationRealTimeInfoList != null ? StationRealTimeInfoList.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{			
			return 1;
		}

		/**
		 * Groups and children are identified only by position; the data is read straight from
		 * StationRealTimeInfoList by index.
		 */
		@Override
		public Object getGroup(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return false;
		}

		/**
		 * Walks every other group index and collapses it, aiming to keep a single route open. Each
		 * collapse fires the collapse listener, which resets _OpenGroupPosition.
		 */
		@Override
		public void onGroupExpanded(int groupPosition)
		{
			super.onGroupExpanded(groupPosition);
			for(int i = 0; i < adapter1.getGroupCount(); i++)
			{
				if(i == groupPosition)
				{
					continue;
				}
				if(listview.isGroupExpanded(groupPosition))
				{
					listview.collapseGroup(i);
				}
			}
		}

		/**
		 * Recycles rows through the ViewHolder stored as the view tag. The group row shows only
		 * the route name and its direction text.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if(convertView == null)
			{
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_station_info_group, null);
				holder.l1 = (LinearLayout) convertView.findViewById(R.id.item_1_layout);
				holder.l2 = (LinearLayout) convertView.findViewById(R.id.item_2_layout);
				holder.FirstBus = (TextView) convertView.findViewById(R.id.con_textView30);
				holder.LastBus = (TextView) convertView.findViewById(R.id.con_textView40);
				holder.RouteName = (TextView) convertView.findViewById(R.id.con_textView10);
				holder.ATime = (TextView) convertView.findViewById(R.id.con_textView1);
				holder.BusName = (TextView) convertView.findViewById(R.id.con_textView2);
				holder.SpaceNum = (TextView) convertView.findViewById(R.id.con_textView3);
				holder.ATime2 = (TextView) convertView.findViewById(R.id.con_textView21);
				holder.BusName2 = (TextView) convertView.findViewById(R.id.con_textView22);
				holder.SpaceNum2 = (TextView) convertView.findViewById(R.id.con_textView23);
				holder.ATimeImage = (ImageView) convertView.findViewById(R.id.con_imageView1);
				holder.BusNameImage = (ImageView) convertView.findViewById(R.id.con_imageView2);
				holder.SpaceNumImage = (ImageView) convertView.findViewById(R.id.con_imageView3);
				holder.ATimeImage2 = (ImageView) convertView.findViewById(R.id.con_imageView21);
				holder.BusNameImage2 = (ImageView) convertView.findViewById(R.id.con_imageView22);
				holder.SpaceNumImage2 = (ImageView) convertView.findViewById(R.id.con_imageView23);
				holder.fangxiang = (TextView) convertView.findViewById(R.id.con_textView50);
				holder.llDetail = (LinearLayout) convertView.findViewById(R.id.llDetail);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Until the list loads, a recycled row keeps whatever text it showed before.
			if(StationRealTimeInfoList != null && StationRealTimeInfoList.size() != 0)
			{
				holder.RouteName.setText(StationRealTimeInfoList.get(groupPosition).getRouteName());
				holder.fangxiang.setText(StationRealTimeInfoList.get(groupPosition).getEndStaInfo());
			}
			return convertView;
		}

		/**
		 * The child row shows first and last bus times, up to two upcoming buses, and the
		 * reminder, map and refresh buttons for this route.
		 */
		@Override
		public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if(convertView == null)
			{
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_station_info_child, null);
				holder.l1 = (LinearLayout) convertView.findViewById(R.id.item_1_layout);
				holder.l2 = (LinearLayout) convertView.findViewById(R.id.item_2_layout);
				holder.FirstBus = (TextView) convertView.findViewById(R.id.con_textView30);
				holder.LastBus = (TextView) convertView.findViewById(R.id.con_textView40);
				holder.RouteName = (TextView) convertView.findViewById(R.id.con_textView10);
				holder.ATime = (TextView) convertView.findViewById(R.id.con_textView1);
				holder.BusName = (TextView) convertView.findViewById(R.id.con_textView2);
				holder.SpaceNum = (TextView) convertView.findViewById(R.id.con_textView3);
				holder.ATime2 = (TextView) convertView.findViewById(R.id.con_textView21);
				holder.BusName2 = (TextView) convertView.findViewById(R.id.con_textView22);
				holder.SpaceNum2 = (TextView) convertView.findViewById(R.id.con_textView23);
				holder.ATimeImage = (ImageView) convertView.findViewById(R.id.con_imageView1);
				holder.BusNameImage = (ImageView) convertView.findViewById(R.id.con_imageView2);
				holder.SpaceNumImage = (ImageView) convertView.findViewById(R.id.con_imageView3);
				holder.ATimeImage2 = (ImageView) convertView.findViewById(R.id.con_imageView21);
				holder.BusNameImage2 = (ImageView) convertView.findViewById(R.id.con_imageView22);
				holder.SpaceNumImage2 = (ImageView) convertView.findViewById(R.id.con_imageView23);
				holder.con_clock = (LinearLayout) convertView.findViewById(R.id.con_textView_clock);
				holder.con_chakan = (LinearLayout) convertView.findViewById(R.id.con_textView_map);
				holder.fangxiang = (TextView) convertView.findViewById(R.id.con_textView50);
				holder.con_shuaxin = (LinearLayout) convertView.findViewById(R.id.con_textView_shuaxin);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			if(StationRealTimeInfoList != null && StationRealTimeInfoList.size() != 0)
			{
				//显示首班车和末班车时间
				holder.FirstBus.setText(StationRealTimeInfoList.get(groupPosition).getFirtLastShiftInfo());
				holder.LastBus.setText(StationRealTimeInfoList.get(groupPosition).getFirtLastShiftInfo2());

				// The first realtime entry fills the top bus row; its icons are set again because
				// a recycled view may have had them cleared.
				if((StationRealTimeInfoList.get(groupPosition).getRealtimeInfoList() != null) && (StationRealTimeInfoList.get(groupPosition).getRealtimeInfoList().size() > 0))
				{
					holder.ATime.setText(StationRealTimeInfoList.get(groupPosition).getRealtimeInfoList().get(0).getArriveStaName().toString() + "(" + StationRealTimeInfoList.get(groupPosition).getRealtimeInfoList().get(0).getForeCastInfo1() + ")");
					holder.BusName.setText(StationRealTimeInfoList.get(groupPosition).getRealtimeInfoList().get(0).getBusName().toString());
					holder.SpaceNum.setText(StationRealTimeInfoList.get(groupPosition).getRealtimeInfoList().get(0).getForeCastInfo2());
					holder.SpaceNumImage.setBackgroundResource(R.drawable.icon_pai);
					holder.BusNameImage.setBackgroundResource(R.drawable.icon_bus);
					holder.ATimeImage.setBackgroundResource(R.drawable.icon_position);
				}
				//当前线路末班车已结束运营
				else
				{
					holder.ATime.setText("当日运营已结束！");
					holder.ATimeImage.setBackgroundDrawable(null);
					holder.BusNameImage.setBackgroundDrawable(null);
					holder.SpaceNumImage.setBackgroundDrawable(null);
					holder.BusName.setText("");
					holder.SpaceNum.setText("");
				}
				// The second row is shown only when there are at least two realtime entries;
				// otherwise it is hidden and its icons are cleared.
				if(StationRealTimeInfoList == null || StationRealTimeInfoList.size() == 0 || StationRealTimeInfoList.get(groupPosition).getRealtimeInfoList() == null || !(StationRealTimeInfoList.get(groupPosition).getRealtimeInfoList().size() > 1))
				{
					holder.ATimeImage2.setBackgroundDrawable(null);
					holder.BusNameImage2.setBackgroundDrawable(null);
					holder.SpaceNumImage2.setBackgroundDrawable(null);
					holder.l2.setVisibility(View.GONE);
				}
				else
				{
					holder.l2.setVisibility(View.VISIBLE);
					holder.ATime2.setText(StationRealTimeInfoList.get(groupPosition).getRealtimeInfoList().get(1).getArriveStaName().toString() + "(" + StationRealTimeInfoList.get(groupPosition).getRealtimeInfoList().get(1).getForeCastInfo1() + ")");
					holder.BusName2.setText(StationRealTimeInfoList.get(groupPosition).getRealtimeInfoList().get(1).getBusName().toString());
					holder.SpaceNum2.setText(StationRealTimeInfoList.get(groupPosition).getRealtimeInfoList().get(1).getForeCastInfo2());
					holder.SpaceNumImage2.setBackgroundResource(R.drawable.icon_pai);
					holder.BusNameImage2.setBackgroundResource(R.drawable.icon_bus);
					holder.ATimeImage2.setBackgroundResource(R.drawable.icon_position);
				}
				holder.con_clock.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try
						{
							//选中车辆提醒中
							if((isServiceRunning(getApplicationContext(), "com.example.service.MessageService")))
							{
								AlertDialog isExit = new AlertDialog.Builder(A04_StationInfo1Activity.this).create();
								isExit.setTitle("系统提示");
								isExit.setMessage("确定要关闭“" + appState.getRouteNameInService() + "," + appState.getStationNameInService() + "”的提醒？");
								isExit.setButton("关闭", listener);
								isExit.setButton2("取消", listener);
								isExit.show();
							}
							else
							{
								intent = new Intent();
								intent.setClass(A04_StationInfo1Activity.this, com.example.hisenses.A07_Add.class);
								intent.putExtra("RouteID", StationRealTimeInfoList.get(groupPosition).getRouteID() + "");
								intent.putExtra("RouteName", StationRealTimeInfoList.get(groupPosition).getRouteName() + "");
								intent.putExtra("StationName", StationRealTimeInfoList.get(groupPosition).getStationName());
								intent.putExtra("StationID", StationRealTimeInfoList.get(groupPosition).getStationID());
								startActivity(intent);
								// Leaves the shared intent pointing at MessageService; nothing
								// here starts it.
								intent = new Intent(A04_StationInfo1Activity.this, MessageService.class);
							}
						}
						catch(Exception e)
						{
							Log.e("ERROR", "ERROR IN CODE: " + e.toString());
							e.printStackTrace();
						}
					}

				});

				holder.con_chakan.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try
						{
							//点击查看，将站点列表页面finish掉
							if(A02_StationList1Activity.instance != null)
								A02_StationList1Activity.instance.finish();
							intent = new Intent();
							intent.setClass(A04_StationInfo1Activity.this, com.example.hisenses.A02_StationList1Activity.class);
							intent.putExtra("RouteID", StationRealTimeInfoList.get(groupPosition).getRouteID() + "");
							intent.putExtra("StationID", _StationID);
							startActivity(intent);
							if(!getIntent().getBooleanExtra("DianZhanXuFanHui",false))
								finish();
						}
						catch(Exception e)
						{
							Log.e("ERROR", "ERROR IN CODE: " + e.toString());
							e.printStackTrace();
						}
					}

				});
				holder.con_shuaxin.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try
						{
							getCon(groupPosition);
						}
						catch(Exception e)
						{
							Log.e("ERROR", "ERROR IN CODE: " + e.toString());
							e.printStackTrace();
						}
					}

				});
			}

			return convertView;
		}

	}

	/**
	 * Shared by the group and child layouts. Fields that a layout does not inflate stay null, such
	 * as the three button layouts in group rows and llDetail in child rows.
	 */
	public final class ViewHolder
	{
		public TextView RouteName;
		public TextView ATime;
		public TextView BusName;
		public TextView SpaceNum;
		public TextView ATime2;
		public TextView BusName2;
		public TextView SpaceNum2;

		public TextView fangxiang;

		// 左侧图标
		public ImageView ATimeImage;
		public ImageView BusNameImage;
		public ImageView SpaceNumImage;
		public ImageView ATimeImage2;
		public ImageView BusNameImage2;
		public ImageView SpaceNumImage2;

		public LinearLayout con_clock;
		public LinearLayout con_chakan;
		public LinearLayout con_shuaxin;

		public LinearLayout l1, l2, llDetail;

		// 首班车和末班车
		public TextView FirstBus;
		public TextView LastBus;

	}

	/**
	 * Re-fetches one route at this station and overwrites that list element with the first parsed
	 * item, then posts SHUAXIN to redraw. A "[]" response leaves the old data in place and posts
	 * nothing.
	 */
	public void getCon(final int position)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The position must still be valid in the current list, since the lookup runs
					// on the worker thread. An out-of-range index is caught and posted as ERROR.
					String jStr = HttpHelper.getServerGetResult(LocalUrl.getStaInfoUrl(StationRealTimeInfoList.get(position).getRouteID() + "", StationRealTimeInfoList.get(position).getStationID()));
					if(jStr.equals("[]"))
					{
						jStr = null;
					}
					else
					{
						if(jStr.equals("error")||jStr.equals(""))
						{
							Message msg = new Message();
							msg.what = ERROR;
							msg.arg1 = position;
							handler.sendMessage(msg);
						}
						else
						{
							Gson json = new Gson();
							Type listType = new TypeToken<LinkedList<StationRealTimeInfo>>()
							{
							}.getType();
							List<StationRealTimeInfo> StationRealTimeInfoList1 = new ArrayList<StationRealTimeInfo>();
							StationRealTimeInfoList1 = json.fromJson(jStr, listType);

							jStr = null;

							StationRealTimeInfoList.set(position, StationRealTimeInfoList1.get(0));
							handler.sendEmptyMessage(SHUAXIN);
						}
					}
				}
				catch(Exception e)
				{
					Message msg = new Message();
					msg.what = ERROR;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}

	/**
	 * Checks up to 1000 running services for an exact class-name match and returns false when the
	 * list is empty.
	 */
	public static boolean isServiceRunning(Context mContext, String className)
	{
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(1000);
		if(!(serviceList.size() > 0))
			return false;
		for(int i = 0; i < serviceList.size(); i++)
		{
			if(serviceList.get(i).service.getClassName().equals(className) == true)
			{
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * Opens the full text of the latest station news; it does nothing until getNews has found an
	 * item.
	 */
	View.OnClickListener OnNewsClickListenr = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if(news != null)
			{
				Intent i = new Intent();
				i.setClass(_Context, D030_NewsConActivity.class);
				i.putExtra("title", news.getTitle());
				i.putExtra("content", news.getContent());
				i.putExtra("time", news.getRealeaseTime());
				i.putExtra("id", news.getID());
				startActivity(i);
			}

		}
	};
	private NewsInfo news;

	/**
	 * Fetches news for this station and keeps only the first item. Message 10 is posted even when
	 * the list is empty, and the handler checks news for null. Failures are only logged, so the
	 * ticker stays unchanged.
	 */
	private void getNews()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					String jStr = HttpHelper.getServerGetResult(LocalUrl.getNewsNPUrl("", _StationID));
					Log.v("news", jStr);
					if(jStr != null && !jStr.equals("error") && !jStr.equals("[]"))
					{
						Gson json = new Gson();
						List<NewsInfo> list = json.fromJson(jStr, new TypeToken<LinkedList<NewsInfo>>()
						{
						}.getType());

						if(list != null && list.size() != 0)
							news = list.get(0);

						handler.sendEmptyMessage(10);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Stops the refresh chain while the screen is not visible.
		handler.removeCallbacks(runnableRefresh);
		isPause = true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Utils.ClientRegister(this);
		// Restarts the chain using the current refresh setting from Utils, since the value may
		// have changed while the screen was paused.
		handler.postDelayed(runnableRefresh, Utils.SystemRefreshTime(this));
		isPause = false;
	}

	/**
	 * Each tick re-fetches only the expanded route, then schedules itself again. The value from
	 * Utils.SystemRefreshTime is used as a postDelayed delay in milliseconds, so a value of 15000
	 * gives a tick every 15 seconds.
	 */
	private Runnable runnableRefresh = new Runnable()
	{
		@Override
		public void run()
		{
			if(_OpenGroupPosition != -1)
			{
				getCon(_OpenGroupPosition);
			}
			// Rescheduling stops once the activity is paused, or with refresh off (0); onResume starts the chain again.
			if(!isPause && Utils.SystemRefreshTime(A04_StationInfo1Activity.this) > 0)
			{
				handler.postDelayed(this, Utils.SystemRefreshTime(A04_StationInfo1Activity.this));
			}
		}
	};

}
