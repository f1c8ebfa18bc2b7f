/*
 * Shows one bus route as an expandable list of stations with live bus positions. Route data comes
 * from a server, with a file cache as the fallback. onCreate starts a worker thread that fetches
 * the route JSON by ID or by name. The result goes to the main-thread handler, which parses it
 * into RouteStationInfoList and fills the header, the direction buttons and the list. quORfan
 * picks the direction segment that the adapter, the requests and the menu actions read. click_pos
 * names the expanded station, whose live detail getCon fetches into StationRealTimeInfoList. Two
 * runnables, scheduled in onResume and removed in onPause and onDestroy, repeat the route-wide and
 * station requests at the interval from Utils.SystemRefreshTime.
 */
package com.example.hisenses;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.capricorn.ArcMenu;
import com.example.info.AllRouteBusInfo;
import com.example.info.NewsInfo;
import com.example.info.RealtimeInfo;
import com.example.info.RouteBusInfo;
import com.example.info.RouteStationInfo;
import com.example.info.SegmentInfo;
import com.example.info.StationInfo;
import com.example.info.StationRealTimeInfo;
import com.example.service.MessageService;
import com.example.service.RouteService;
import com.example.tools.FileTool;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.SystemUtil;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hisense.bybus.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class A02_StationList1Activity extends AbActivity {
	/**
	 * Message codes for the handler. The handler also uses the bare literals 96, 97, 98, 99 and
	 * 889 as codes, so any new constant must avoid those values as well as these.
	 */
	private static final int STATION_LIST_GET = 0;
	private static final int STATION_LIST_UNGET = 1;
	private static final int ERROR = 2;
	private static final int REAL_LIST_GET = 3;
	private static final int GSON_ROUTE = 4;
	private static final int BUS_LIST_UNGET = 5;
	private static final int STATION_LIST_UNGET2 = 6;
	private static final int STILL_GET_ALLBUS = 7;
	private static final int ADD_SHOWMAPLISTENER = 8;
	private static final int GET_ROUTE_NEWS = 10;
	/**
	 * Arc menu icons in menu order: map, announcement, schedule, share, feedback, favourite. Each
	 * index is the case number handled in initArcMenu. ITEM_DRAWABLES2 differs only in its last,
	 * red favourite icon, which loadArcMenu picks when the route is already a favourite.
	 */
	private static final int[] ITEM_DRAWABLES = { R.drawable.mapmenu,
			R.drawable.lineannouncement, R.drawable.lineschedule,
			R.drawable.share, R.drawable.feedback_gray, R.drawable.favoritess };
	private static final int[] ITEM_DRAWABLES2 = { R.drawable.mapmenu,
			R.drawable.lineannouncement, R.drawable.lineschedule,
			R.drawable.share, R.drawable.feedback_gray,
			R.drawable.favoritess_red };

	private Context _Context;
	private ExpandableListView list;
	/**
	 * Parsed route data. Only element 0 is ever read. Its segment list holds the directions, and
	 * quORfan indexes into it.
	 */
	public List<RouteStationInfo> RouteStationInfoList;
	/**
	 * Live detail for the station last requested by getCon, not for every station. The ERROR
	 * message sets it to null, and the child row then shows blank text instead of the
	 * end-of-service line.
	 */
	private List<StationRealTimeInfo> StationRealTimeInfoList;
	/**
	 * Raw route JSON, filled on a worker thread by getJstr or getJstrbyRouteName (from the server
	 * or the cache file) and parsed on the main thread in GSON_ROUTE.
	 */
	private String jStr;
	private Button secondDirectionButton;
	private Button firstDirectionButton;
	private TextView routeName;
	private TextView routedesc;
	private TextView tv_route_news;
	private TextView firstBus;
	private TextView lastBus;
	private TextView money;

	private ArcMenu arc_menu;

	/**
	 * Intent extras, each turned into "" when absent. GSON_ROUTE overwrites _RouteID with the
	 * parsed ID. STATION_LIST_GET clears _StationID once that station has been found, so the
	 * automatic opening happens only once.
	 */
	private String _RouteID;
	private String _RouteName;
	private String _StationID;
	private String _SegmentName;
	private SharedPreferences sharedPreferences_flashTime;
	/**
	 * Application object. It holds the route and station names and ID of the running reminder,
	 * which the bt4 colour and the replace-reminder dialog read.
	 */
	private M00_BMapApiDemoApp appState;
	/**
	 * Buses along the current segment, from getRouteBusInfo. A direction switch resets it to null
	 * so that positions from the old segment are not drawn on the new station rows.
	 */
	private AllRouteBusInfo allRouteBusInfo = null;
	private ImageButton back;
	private ImageButton back_btnHome;

	private ImageButton showMap;

	public static Activity instance;
	public static ArrayList<RouteStationInfo> RouteStationInfoList_array;

	private RelativeLayout Menu;

	/**
	 * Index of the station that was opened automatically from the StationID extra; -1 when none
	 * was.
	 */
	private int statinindex=-1;

	// 判断是否有网
	private boolean isInternet = true;

	private boolean isPause=false;
	
	/**
	 * Read from the IsRemind extra, which tells whether this screen was opened by changing the
	 * route from a boarding reminder.
	 */
	private boolean isRemind=false;

	/**
	 * Shared HTTP client from AbHttpUtil.getInstance, set in onCreate. getRouteBusInfo and getCon
	 * call through it and deliver their results on its callbacks.
	 */
	private AbHttpUtil mAbHttpUtil = null;
	// 消息处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The handler is built while the activity object is constructed on the main thread, so
			// it is bound to the main looper. Worker threads and HTTP callbacks send messages
			// here, and every view change below therefore runs on the UI thread.
			switch (msg.what) {
			case STATION_LIST_GET:
				// 请求站点列表成功
				boolean isTiao=false;//判断是否是跳进来的
				// This case reads RouteStationInfoList.get(0) and its segment list directly, so it
				// relies on GSON_ROUTE having parsed at least one route with a segment list. With
				// a single segment, the second direction button is hidden and the first is shown
				// as selected.
				if (RouteStationInfoList.get(0).getSegmentList().size() == 1) {
					firstDirectionButton
							.setBackgroundResource(R.drawable.tab_selected_holo);
					secondDirectionButton
							.setVisibility(View.GONE);
				}
				// Direction and station are chosen automatically unless getJstr cleared isInternet
				// after an error or an exception. In that case quORfan stays at its current value.
				if (isInternet) {
					int stationIndex=-1;//要定位的站点推荐的位置
					// 有网络
					// 自动弹出所选线路的所在的方向段
					for (int i = 0; i < RouteStationInfoList.get(0)
							.getSegmentList().size(); i++) {
						SegmentInfo info = RouteStationInfoList
								.get(0).getSegmentList().get(i);
						//自动定位到方向
						if (!"".equals(_SegmentName)) {
							// Every segment whose name matches _SegmentName sets quORfan. With
							// several matches the last one examined wins, unless a station match
							// ends the loop first.
							if (info.getSegmentName().equals(_SegmentName)) {
								quORfan = i;
							}
						}
						//自动打开公交车信息
						if(!"".equals(_StationID)){
							// Looks for the requested station ID in this segment. On the first hit
							// it records the direction and the index, clears _StationID so that a
							// later STATION_LIST_GET does not reopen the station, and ends both
							// loops. Example: a station found in segment 1 at index 4 gives
							// quORfan 1 and stationIndex 4.
							for(int j=0;j<info.getStationList().size();j++){
								StationInfo staInfo=info.getStationList().get(j);
								if(staInfo.getStationID().equals(_StationID)){
									_StationID="";
									quORfan = i;
									stationIndex=j;
									isTiao=true;
									break;
								}
							}
						}
						if(isTiao){
							break;
						}
					}
					// 96 highlights the first direction button and 97 the second. Both are queued,
					// so they run after this message has finished.
					if (quORfan == 0) {
						handler.sendEmptyMessage(96);
					} else {
						handler.sendEmptyMessage(97);
					}
					
					// Opening a station means fetching its live detail. The REAL_LIST_GET or error
					// reply then selects and expands that group.
					if(stationIndex!=-1){
						statinindex=stationIndex;
						getCon(stationIndex);
					}
				}
				// The first button gets its label only when _StationID is empty. That holds after
				// a station was matched, because the match cleared it, and also when no station
				// was requested. When a requested station was not found, the button keeps its
				// layout text.
				if ("".equals(_StationID)) {
					if (RouteStationInfoList.get(0).getSegmentList() != null
							&& RouteStationInfoList.get(0).getSegmentList()
									.get(0) != null) {
						System.out.println("得到的值是"
								+ RouteStationInfoList.get(0).getSegmentList()
										.get(0).getSegmentName());
						firstDirectionButton.setText("开往→"
								+ RouteStationInfoList.get(0).getSegmentList()
										.get(0).getSegmentName());
					}
				}
				// The second button gets a label only when the route has at least two segments.
				if (RouteStationInfoList.get(0).getSegmentList() != null
						&& RouteStationInfoList.get(0).getSegmentList().size() >= 2) {
					secondDirectionButton.setText("开往→"
							+ RouteStationInfoList.get(0).getSegmentList()
									.get(1).getSegmentName());
				}

				// Header for the chosen segment. A missing first shift shows "no data", and a
				// missing second shift hides its view. showQuOrFanUI applies the same rules after
				// a direction switch.
				if (RouteStationInfoList.get(0).getSegmentList() != null && RouteStationInfoList.get(0)
						.getSegmentList().get(quORfan).getFirtLastShiftInfo() != null) {
					String longStr = RouteStationInfoList.get(0)
							.getSegmentList().get(quORfan)
							.getFirtLastShiftInfo().toString();
					firstBus.setText(longStr);
				} else {
					firstBus.setText("暂无数据");
				}

				if (RouteStationInfoList.get(0).getSegmentList() != null && RouteStationInfoList.get(0)
						.getSegmentList().get(quORfan).getFirtLastShiftInfo2() != null) {
					String longStr = RouteStationInfoList.get(0)
							.getSegmentList().get(quORfan)
							.getFirtLastShiftInfo2().toString();
					lastBus.setVisibility(View.VISIBLE);
					lastBus.setText(longStr);
				} else {
					lastBus.setVisibility(View.GONE);
				}
				if(RouteStationInfoList.get(0).getSegmentList()== null){
					money.setText(SystemUtil.getPriceText(""));
				}
				else{
					money.setText(SystemUtil.getPriceText(RouteStationInfoList
							.get(0).getSegmentList().get(quORfan).getRoutePrice()));
				}
				// The adapter is set only now, after quORfan is final, because the group count and
				// every row read quORfan.
				list.setAdapter(adapter);
				_RouteName = RouteStationInfoList.get(0).getRouteName()
						.toString();

				SpannableString sp = new SpannableString(_RouteName);

				routeName.setText(sp);
				// The click handlers all index RouteStationInfoList, so they are attached only
				// here, once it holds data.
				initListener();
				// First route-wide bus request for the chosen segment. Its reply is parsed into
				// allRouteBusInfo and drawn through message 99.
				getRouteBusInfo();

				break;
			// 请求讯息失败
			case STATION_LIST_UNGET:

				com.example.tools.T.showLong(getApplicationContext(), "暂无车辆！");
				// An empty server list ("[]") or a failed request falls back to the cached copy read in getJstr. It is
				// parsed only when that cache held something.
				if (!jStr.equals("")) {
					handler.sendEmptyMessage(GSON_ROUTE);
				}
				break;

			// Sent after every successful route-bus reply. A refresh time of 0 shows a toast
			// saying timed refresh is off and asking the user to turn it on and choose the route
			// again.
			case STILL_GET_ALLBUS:
				int result = Utils.SystemRefreshTime(A02_StationList1Activity.this);
				switch (result) {
				case 0:
					com.example.tools.T.showLong(getApplicationContext(), "定时刷新未开启！请开启后重新选择线路");
					break;
				default:
					break;
				}
				break;

			// 网络异常
			case ERROR:
				// The stale station detail is cleared first. The list is then re-bound and the
				// group named by arg1 becomes the open station, so the timer keeps retrying it.
				StationRealTimeInfoList = null;
				((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
				list.setAdapter(adapter);
				click_n = true;
				click_pos = msg.arg1;
				list.setSelection(msg.arg1);
				list.expandGroup(msg.arg1);
				com.example.tools.T.showLong(getApplicationContext(), "网络异常！");
				break;
			// "[]" reply for a station. Unlike ERROR, StationRealTimeInfoList is left as it was
			// before the group is reopened.
			case BUS_LIST_UNGET:
				com.example.tools.T.showLong(getApplicationContext(), "暂无车辆！");
				((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
				list.setAdapter(adapter);
				click_n = true;
				click_pos = msg.arg1;
				list.setSelection(msg.arg1);
				list.expandGroup(msg.arg1);
				break;
			case STATION_LIST_UNGET2:
				com.example.tools.T.showLong(getApplicationContext(), "暂无车辆！");
				break;
			// Parses jStr. "error" or "[]" leaves an empty list, and nothing further is sent. An
			// empty parsed list throws at get(0), and that exception, like any parse failure, is
			// caught and sends STATION_LIST_UNGET2.
			case GSON_ROUTE:
				try {
					Gson gson = new Gson();
					Type listType = new TypeToken<LinkedList<RouteStationInfo>>() {
					}.getType();
					// The empty list is assigned before the checks, so RouteStationInfoList is
					// never null after this case, even when jStr was not parsed.
					RouteStationInfoList = new ArrayList<RouteStationInfo>();
					Log.v("json", jStr);
					if (jStr != null && !jStr.equals("error")
							&& !jStr.equals("[]")) {
						RouteStationInfoList = gson
								.fromJson(jStr, listType);
						// The route ID is taken from the parsed data. This matters when the screen
						// was opened by route name only; the favourite icon is then redrawn for it.
						_RouteID = String.valueOf(RouteStationInfoList.get(0)
								.getRouteID());
						RefreshArcMenu();
						handler.sendEmptyMessage(889);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(STATION_LIST_UNGET2);
				}
				break;
			// New station detail is in StationRealTimeInfoList. Re-binding makes the child view
			// read it. click_n and click_pos record the open station for runnableRefresh and the
			// buttons.
			case REAL_LIST_GET:
				((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
				list.setAdapter(adapter);
				click_n = true;
				click_pos = msg.arg1;
				list.setSelection(msg.arg1);
				list.expandGroup(msg.arg1);
				break;

			case 96:
				firstDirectionButton
						.setBackgroundResource(R.drawable.tab_selected_holo);
				secondDirectionButton.setBackgroundResource(0);
				break;
			case 97:
				firstDirectionButton.setBackgroundResource(0);
				secondDirectionButton
						.setBackgroundResource(R.drawable.tab_selected_holo);
				break;
			// Sent from the short-lived thread in showQuOrFanUI. Re-binding the list makes every
			// row read the new quORfan.
			case 98:
				list.setAdapter(adapter);
				break;
			// Sent when route-wide bus data or the reminder state changes. An isEnd of "1" labels
			// the route as finished for the day, and the notify redraws the group icons and the
			// bt4 colour.
			case 99:
				if (allRouteBusInfo != null && allRouteBusInfo.getIsEnd() != null && 
						!allRouteBusInfo.getIsEnd().equals("") && 
						"1".equals(allRouteBusInfo.getIsEnd())) {
					routedesc.setText("（当日运营已结束）");
				}
				((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
				break;

			case 889:
				// Runs in this order: the map listener message is queued first, then the list is
				// filled, which picks the direction and then starts the bus request. The bus reply
				// arrives later as message 99.
				handler.sendEmptyMessage(ADD_SHOWMAPLISTENER);
				handler.sendEmptyMessage(STATION_LIST_GET);
				break;
				
			// news was set by the getNews thread before it sent this message.
			case GET_ROUTE_NEWS:
				String title=news.getTitle();
				tv_route_news.setText(title);
				break;
			}

		}
	};


	/**
	 * Repeats the route-wide bus request while route data is loaded. The delay is read again on
	 * each run, so a changed setting takes effect at the next cycle. A value of 0 or less stops
	 * the chain.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (RouteStationInfoList != null && RouteStationInfoList.size() > 0)
				getRouteBusInfo();

			int RefreshTime=Utils.SystemRefreshTime(A02_StationList1Activity.this);
			if (RefreshTime > 0) {
				handler.postDelayed(this, Utils.SystemRefreshTime(A02_StationList1Activity.this));
			}
		}

	};
	/**
	 * Index of the current direction in the segment list: 0 is the first button, 1 the second. Set
	 * by STATION_LIST_GET and by the direction buttons.
	 */
	private int quORfan = 0;

	// 站点ExpandableListView适配器
	private ExpandableListAdapter adapter = new BaseExpandableListAdapter() {

		// Groups are the stations of segment quORfan. Each group has exactly one child, which
		// holds the live detail and the action buttons for that station.
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (getGroupCount() == 0)
				return null;

			ViewHolder holder;
			// Rows are recycled through the ViewHolder tag. A reused row keeps the previous
			// station's state, so each branch below must set or clear every bus indicator.
			if (convertView == null) {
				convertView = LayoutInflater.from(A02_StationList1Activity.this)
						.inflate(R.layout.item_station, null);
				holder = new ViewHolder();
				holder.TitleLayout = (LinearLayout) convertView
						.findViewById(R.id.title_layout);
				holder.StationName = (TextView) convertView
						.findViewById(R.id.title_textView1);
				holder.StationNum = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.BusNum = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.BusIcon = (ImageView) convertView
						.findViewById(R.id.imageView1);

				// 两辆车显示 到站数 离站数
				holder.ll_stationbus01 = (LinearLayout) convertView
						.findViewById(R.id.ll_stationbus01);//到站
				holder.BusNum1 = (TextView) convertView
						.findViewById(R.id.textView3);
				holder.BusIcon1 = (ImageView) convertView
						.findViewById(R.id.imageView2);
				holder.ll_stationbus02 = (LinearLayout) convertView
						.findViewById(R.id.ll_stationbus02);//离站
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (isExpanded == false) {
				holder.StationNum
						.setBackgroundResource(R.drawable.chengbg);
			} else {
				holder.StationNum
						.setBackgroundResource(R.drawable.lvbg);
			}
			holder.StationName
					.setText(RouteStationInfoList.get(0).getSegmentList()
							.get(quORfan).getStationList()
							.get(groupPosition).getStationName()
							.toString());
			// The number is 1-based and padded to two digits: group 0 shows "01" and group 11
			// shows "12". From the 100th station on it shows three digits.
			holder.StationNum
					.setText(String.format("%02d", groupPosition + 1) + "");
			// 解析实时公交信息公车列表
			if (allRouteBusInfo != null && allRouteBusInfo.getRStaRealTInfoList() != null) {
					// Scans the route-wide bus entries. getRStanum is compared with groupPosition,
					// the zero-based station index.
					List<RouteBusInfo> RStaRealTinfoList = allRouteBusInfo
							.getRStaRealTInfoList();
					for (int i = 0; RStaRealTinfoList != null
							&& i < RStaRealTinfoList.size(); i++) {
						RouteBusInfo rStaRealTinfo = RStaRealTinfoList
								.get(i);
						
						// Matching entry. The arrival block shows when getStopBusNum is above 0
						// and the departure block when getExpArriveBusStaNum is above 0. BusType 1
						// picks the other arrival icon and BusType 2 the other departure icon.
						if (rStaRealTinfo.getRStanum() == groupPosition) {
							boolean isHaveiv=false;
							if (rStaRealTinfo.getStopBusNum() > 0) {
								//有车
								if (rStaRealTinfo.getBusType() == 1)
								{
									holder.BusIcon
											.setBackgroundResource(R.drawable.bus_red_1);
									holder.ll_stationbus01.setVisibility(View.VISIBLE);
								} else {
									holder.BusIcon
											.setBackgroundResource(R.drawable.bus_red);
									holder.ll_stationbus01.setVisibility(View.VISIBLE);
								}
								holder.BusNum.setText(rStaRealTinfo
										.getStopBusNum() + "辆到站");
								isHaveiv=true;
							} else { //无车
								holder.BusIcon.setBackgroundDrawable(null);
								holder.BusNum.setText("");
								holder.ll_stationbus01.setVisibility(View.GONE);
							}
							if (rStaRealTinfo.getExpArriveBusStaNum() > 0) {
								//有车
								if (rStaRealTinfo.getBusType() == 2) {
									holder.BusIcon1
											.setBackgroundResource(R.drawable.bus_greed_1);
									holder.ll_stationbus02.setVisibility(View.VISIBLE);
								} else {
									holder.BusIcon1
											.setBackgroundResource(R.drawable.bus_greed);
									
									holder.ll_stationbus02.setVisibility(View.VISIBLE);
								}
								holder.BusNum1.setText(rStaRealTinfo
										.getExpArriveBusStaNum() + "辆离站");
								isHaveiv=true;
							} else {
								//无车
								holder.BusIcon1.setBackgroundDrawable(null);
								holder.BusNum1.setText("");
								holder.ll_stationbus02.setVisibility(View.GONE);
							}
							// Once a matching entry shows a bus, the scan stops, so later
							// non-matching entries cannot clear it. A matching entry without buses
							// lets the scan go on.
							if (isHaveiv) {
								break;
							}

						} else {
							// Each non-matching entry clears the row, so the row ends cleared
							// unless a matching entry with a bus stopped the scan. Example:
							// entries for stations 2 and 5, group 5, one bus arriving. Entry 2
							// clears the row, then entry 5 shows "1辆到站" and breaks.
							holder.BusIcon.setBackgroundDrawable(null);
							holder.BusNum.setText("");
							holder.ll_stationbus01.setVisibility(View.GONE);
							
							
							holder.BusIcon1.setBackgroundDrawable(null);
							holder.BusNum1.setText("");
							holder.ll_stationbus02.setVisibility(View.GONE);
						}

					}

			} else {
				// No route-wide data yet, or just dropped by a direction switch, so every
				// indicator is hidden.
				holder.BusIcon.setBackgroundDrawable(null);
				holder.BusNum.setText("");
				holder.ll_stationbus01.setVisibility(View.GONE);
				
				holder.BusIcon1.setBackgroundDrawable(null);
				holder.BusNum1.setText("");
				holder.ll_stationbus02.setVisibility(View.GONE);
			}
			return convertView;
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		// Station count of the current segment, or 0 when that segment or its station list is
		// null. The call still needs RouteStationInfoList.get(0) and a non-null segment list
		// holding index quORfan.
		public int getGroupCount() {

			int count = 0;
			if (RouteStationInfoList.get(0)
							.getSegmentList().get(quORfan) == null
					|| RouteStationInfoList.get(0)
							.getSegmentList().get(quORfan)
							.getStationList() == null) {
				count = 0;
			} else {
				count = RouteStationInfoList.get(0)
						.getSegmentList().get(quORfan).getStationList()
						.size();
			}
			return count;
		}

		public Object getGroup(int groupPosition) {

			return groupPosition;

		}

		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		// The child shows StationRealTimeInfoList, which belongs to the station last fetched, not
		// to groupPosition. Because onGroupExpanded keeps only one group open, that station is the
		// one at click_pos.
		public View getChildView(final int groupPosition,

		final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (getChildrenCount(groupPosition) == 0)
				return null;
			ViewHolderChild holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(A02_StationList1Activity.this)
						.inflate(R.layout.item_station_child, null);
				holder = new ViewHolderChild();
				holder.Layout1 = (LinearLayout) convertView
						.findViewById(R.id.con_bus_1_layout);

				holder.bus1At = (TextView) convertView
						.findViewById(R.id.con_textView1);
				holder.bus1Name = (TextView) convertView
						.findViewById(R.id.con_textView2);
				holder.bus1Space = (TextView) convertView
						.findViewById(R.id.con_textView3);

				holder.Layout2 = (LinearLayout) convertView
						.findViewById(R.id.con_bus_2_layout);
				holder.bus2At = (TextView) convertView
						.findViewById(R.id.con_textView01);
				holder.bus2Name = (TextView) convertView
						.findViewById(R.id.con_textView02);

				holder.bus2Space = (TextView) convertView
						.findViewById(R.id.con_textView03);

				holder.bt1 = (TextView) convertView
						.findViewById(R.id.con_button1);
				holder.bt2 = (TextView) convertView
						.findViewById(R.id.con_button2);
				holder.bt3 = (TextView) convertView
						.findViewById(R.id.con_button3);
				holder.bt4 = (TextView) convertView
						.findViewById(R.id.con_button4);

				holder.bt5 = (TextView) convertView
						.findViewById(R.id.con_button5);

				holder.iv1 = (ImageView) convertView
						.findViewById(R.id.con_imageView1);
				holder.iv2 = (ImageView) convertView
						.findViewById(R.id.con_imageView2);
				holder.iv3 = (ImageView) convertView
						.findViewById(R.id.con_imageView3);
				holder.ic_tobig1 = (ImageView) convertView
						.findViewById(R.id.con_tobig1);
				holder.ic_tobig2 = (ImageView) convertView
						.findViewById(R.id.con_tobig2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderChild) convertView.getTag();
			}

			holder.iv1.setVisibility(View.VISIBLE);
			holder.iv2.setVisibility(View.VISIBLE);
			holder.iv3.setVisibility(View.VISIBLE);

			// A null list (after ERROR, or before any fetch) gives an empty line. A list without
			// realtime entries gives "当日运营已结束！" (service ended for the day). Both cases hide the
			// icons and the enlarge buttons.
			if (StationRealTimeInfoList == null||StationRealTimeInfoList.size()==0||StationRealTimeInfoList.get(0).getRealtimeInfoList() == null
					||StationRealTimeInfoList.get(0).getRealtimeInfoList().size()==0) {
				//当站点无车时显示
				holder.Layout1.setVisibility(View.VISIBLE);
				holder.Layout2.setVisibility(View.GONE);
				if (StationRealTimeInfoList == null) 
					holder.bus1At.setText("");
				else
					holder.bus1At.setText("当日运营已结束！");
				holder.bus1Name.setText("");
				holder.bus1Space.setText("");

				holder.iv1.setVisibility(View.GONE);
				holder.iv2.setVisibility(View.GONE);
				holder.iv3.setVisibility(View.GONE);

				holder.ic_tobig1.setVisibility(View.GONE);
				holder.ic_tobig2.setVisibility(View.GONE);
			} else {
					// Two entries fill both blocks and one entry fills only the first. Each block
					// shows the arrival station with forecast 1 in brackets, the bus name, and
					// forecast 2. With more than two entries neither branch runs.
					if (StationRealTimeInfoList.get(0)
							.getRealtimeInfoList().size() == 2) {
						holder.Layout1.setVisibility(View.VISIBLE);
						holder.Layout2.setVisibility(View.VISIBLE);
						holder.bus1At
								.setText(StationRealTimeInfoList.get(0)
										.getRealtimeInfoList().get(0)
										.getArriveStaName()
										+ "(" +

										StationRealTimeInfoList.get(0)
												.getRealtimeInfoList().get(0)
												.getForeCastInfo1().toString() + ")");
						holder.bus1Name.setText(StationRealTimeInfoList.get(0)
								.getRealtimeInfoList().get(0).getBusName()
								+ "");
						holder.bus1Space.setText(StationRealTimeInfoList
								.get(0).getRealtimeInfoList().get(0)
								.getForeCastInfo2().toString());
						holder.bus2At
								.setText(StationRealTimeInfoList.get(0)
										.getRealtimeInfoList().get(1)
										.getArriveStaName()
										+ "("
										+ StationRealTimeInfoList.get(0)
												.getRealtimeInfoList().get(1)
												.getForeCastInfo1() + ")");
						holder.bus2Name.setText(StationRealTimeInfoList.get(0)
								.getRealtimeInfoList().get(1).getBusName()
								+ "");
						holder.bus2Space.setText(StationRealTimeInfoList
								.get(0).getRealtimeInfoList().get(1)
								.getForeCastInfo2());

						// The enlarge icons open ShowBusPictureActivity with the route, segment,
						// station at click_pos and the bus ID of entry 0 or 1. The listeners read
						// these fields at click time, not when the row is drawn.
						holder.ic_tobig1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(A02_StationList1Activity.this,
										ShowBusPictureActivity.class);
								i.putExtra("routeID", _RouteID);
								i.putExtra("segmentID",
										RouteStationInfoList.get(0)
												.getSegmentList().get(quORfan)
												.getSegmentID() + "");
								i.putExtra("stationID",
										RouteStationInfoList.get(0)
												.getSegmentList().get(quORfan)
												.getStationList().get(click_pos)
												.getStationID().toString());
								i.putExtra("busId",
										StationRealTimeInfoList.get(0)
												.getRealtimeInfoList().get(0)
												.getBusID());
								startActivity(i);
							}
						});
						holder.ic_tobig2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(A02_StationList1Activity.this,

								ShowBusPictureActivity.class);
								i.putExtra("routeID", _RouteID);
								i.putExtra("segmentID",
										RouteStationInfoList.get(0)
												.getSegmentList().get(quORfan)
												.getSegmentID() + "");
								i.putExtra("stationID",
										RouteStationInfoList.get(0)
												.getSegmentList().get(quORfan)
												.getStationList().get(click_pos)
												.getStationID().toString());
								i.putExtra("busId",
										StationRealTimeInfoList.get(0)
												.getRealtimeInfoList().get(1)
												.getBusID());
								startActivity(i);
							}

						});
					} else if (StationRealTimeInfoList.get(0)
							.getRealtimeInfoList().size() == 1) {
						holder.Layout1.setVisibility(View.VISIBLE);
						holder.Layout2.setVisibility(View.GONE);
						holder.bus1At
								.setText(StationRealTimeInfoList.get(0)
										.getRealtimeInfoList().get(0)
										.getArriveStaName()
										+ "("
										+
										StationRealTimeInfoList.get(0)
										.getRealtimeInfoList().get(0)
										.getForeCastInfo1().toString() + ")");
						holder.bus1Name.setText(StationRealTimeInfoList.get(0)
								.getRealtimeInfoList().get(0).getBusName()
								+ "");
						holder.bus1Space.setText(StationRealTimeInfoList
								.get(0).getRealtimeInfoList().get(0)
								.getForeCastInfo2().toString());

						holder.ic_tobig1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(A02_StationList1Activity.this,

								ShowBusPictureActivity.class);
								i.putExtra("routeID", _RouteID);
								i.putExtra("segmentID",
										RouteStationInfoList.get(0)
												.getSegmentList().get(quORfan)
												.getSegmentID() + "");
								i.putExtra("stationID",
										RouteStationInfoList.get(0)
												.getSegmentList().get(quORfan)
												.getStationList().get(click_pos)
												.getStationID().toString());
								i.putExtra("busId",
										StationRealTimeInfoList.get(0)
												.getRealtimeInfoList().get(0)
												.getBusID());
								startActivity(i);
							}
						});
					}
			}

			// The favourite icon is drawn for groupPosition, while the bt2 listener below saves
			// for click_pos. Both are the same station while only one group is open.
			boolean isFavo = RouteService.isFavouriteRouteStation(
					getApplicationContext(),
					RouteStationInfoList.get(0), quORfan,
					groupPosition);

			if (isFavo) {
				holder.bt2
						.setBackgroundResource(R.drawable.gj_info_btn2_red);
			} else {
				holder.bt2.setBackgroundResource(R.drawable.gj_info_btn2);
			}

			// 如果上车提醒正在运行，而且站点是同一站点，则显示为红色站点
			// 如果上车提醒正在运行，而且站点不是当前显示的站点，则使用站点默认显示方法
			if (isServiceRunning(getApplicationContext(),
					"com.example.service.MessageService")) {
				// bt4 turns red only when MessageService is running and its station, held in
				// appState, is the open station. Message 99 redraws it after the reminder changes.
				if (RouteStationInfoList.get(0).getSegmentList()
						.get(quORfan).getStationList().get(click_pos)
						.getStationID().toString()
						.equals(appState.getStationIDInService())) {
					holder.bt4.setBackgroundResource(R.drawable.gj_bt4_red_selector);
				} else {
					holder.bt4.setBackgroundResource(R.drawable.gj_bt4_selector);
				}
			} else {
				holder.bt4.setBackgroundResource(R.drawable.gj_bt4_selector);
			}

			// Overview button. RouteID is passed as "-1". The try block lets the activity start
			// with whatever extras were gathered before a failure.
			holder.bt1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 概览
					Intent intent = new Intent();
					intent.setClass(A02_StationList1Activity.this,

					A04_StationInfo1Activity.class);
					try {
						intent.putExtra("StationID", RouteStationInfoList.get(0)
								.getSegmentList().get(quORfan).getStationList()
								.get(click_pos).getStationID()
								.toString());
						intent.putExtra("RouteID", "-1");
						intent.putExtra("StationName", RouteStationInfoList.get(0)
								.getSegmentList().get(quORfan).getStationList()
								.get(click_pos).getStationName()
								.toString());
						intent.putExtra("Memo",RouteStationInfoList.get(0).getSegmentList()
								.get(quORfan)
								.getStationList().get(click_pos)
								.getStationmemo()
								.toString());
					} catch (Exception e) {
					}
					A02_StationList1Activity.this.startActivity(intent);
				}
			});
			holder.bt2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// 在此上车
						RouteService routeService = new RouteService();
						// saveFavouriteRouteStation acts as a toggle. true means the station is
						// now a favourite and false means it was removed, and the icon and the
						// toast follow the result.
						boolean result = routeService.saveFavouriteRouteStation(
								getApplicationContext(),
								RouteStationInfoList.get(0), quORfan,
								click_pos);

						if (result) {
							v.setBackgroundResource(R.drawable.gj_info_btn2_red);
							com.example.tools.T.showLong(
									getApplicationContext(), "收藏成功");
						} else {
							v.setBackgroundResource(R.drawable.gj_info_btn2);
							com.example.tools.T.showLong(
									getApplicationContext(), "取消收藏成功");
						}
					} catch (Exception e) {
						Log.e("ERROR", "ERROR IN CODE: " + e.toString());
						e.printStackTrace();
					}
				}
			});
			// Manual refresh, the same request runnableRefresh repeats.
			holder.bt3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 刷新
					try {
						getCon(click_pos);
					} catch (Exception e) {
						Log.e("ERROR", "ERROR IN CODE: " + e.toString());
						e.printStackTrace();
					}
				}
			});
			// Only one reminder service runs at a time. If MessageService is running, the user
			// confirms replacing it and the answer goes to listener. Otherwise the reminder setup
			// opens at once.
			holder.bt4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 设置提醒
					try {
						if (isServiceRunning(getApplicationContext(),
								"com.example.service.MessageService")) {
							AlertDialog isExit = new AlertDialog.Builder(

							A02_StationList1Activity.this).create(); // 创建对话框
							isExit.setTitle("系统提示"); // 设置对话框标题
							isExit.setMessage("确定要关闭" + "“"
									+ appState.getRouteNameInService() + ","
									+ appState.getStationNameInService() + "”"
									+ "的提醒,并打开新的提醒设置？"); // 设置显示的内容
							// setButton is BUTTON_POSITIVE and setButton2 is BUTTON_NEGATIVE. No
							// case in listener handles BUTTON_NEGATIVE, so "否" only closes the
							// dialog.
							isExit.setButton("是", listener);
							isExit.setButton2("否", listener);
							isExit.show(); // 显示对话框
						} else {
							ShowRemind();
						}

					} catch (Exception e) {
						Log.e("ERROR", "ERROR IN CODE: " + e.toString());
						e.printStackTrace();
					}
				}
			});
			holder.bt5.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 路内广告
					Intent intent = new Intent();
					intent.setClass(A02_StationList1Activity.this,

					A10_Station_ADListActivity.class);
					try {
						intent.putExtra("StationID", RouteStationInfoList.get(0)
								.getSegmentList().get(quORfan).getStationList()
								.get(click_pos).getStationID()
								.toString());
						intent.putExtra("StationName", RouteStationInfoList.get(0)
								.getSegmentList().get(quORfan).getStationList()
								.get(click_pos).getStationName()
								.toString());
					} catch (Exception e) {
					}
					A02_StationList1Activity.this.startActivity(intent);
				}
			});

			return convertView;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		// Expanding a group collapses every other one, keeping at most one open. getChildView and
		// collapseGroupAll depend on that.
		public void onGroupExpanded(int groupPosition) {
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				if (i != groupPosition
						&& list.isGroupExpanded(groupPosition)) {
					list.collapseGroup(i);
				}
			}
		}

		public void onGroupCollapsed(int groupPosition) {
		}

	};

	/**
	 * Cached views of one station row. ll_stationbus01 holds the arrival block and ll_stationbus02
	 * the departure block.
	 */
	public class ViewHolder {

		public TextView StationName;

		public TextView StationNum;

		public TextView BusNum;

		public LinearLayout TitleLayout;

		public ImageView BusIcon;

		public TextView BusNum1;

		public ImageView BusIcon1;

		public LinearLayout ll_stationbus01;//到站
		public LinearLayout ll_stationbus02;//离站
		
	}

	/**
	 * Cached views of the child row: two bus blocks, their icons, five action buttons and two
	 * enlarge icons.
	 */
	public class ViewHolderChild {

		public TextView bus1At;

		public ImageView iv1;

		public TextView bus1Name;

		public TextView bus1Space;

		public TextView bus2At;

		public ImageView iv2;

		public TextView bus2Name;

		public TextView bus2Space;

		public ImageView iv3;

		public LinearLayout Layout1;

		public LinearLayout Layout2;

		public TextView bt1;

		public TextView bt2;

		public TextView bt3;

		public TextView bt4;

		public TextView bt5;
		public ImageView ic_tobig1;
		public ImageView ic_tobig2;

	}

	/**
	 * Requests every bus on the current route segment. A usable reply replaces allRouteBusInfo and
	 * sends 99. null, "error" and "[]" keep the previous data. Every success then sends
	 * STILL_GET_ALLBUS, and a failure only logs without sending any message.
	 */
	private void getRouteBusInfo() {
		String url = LocalUrl.getRouteBusInfoUrl(_RouteID,
				RouteStationInfoList.get(0).getSegmentList().get(quORfan)
						.getSegmentID());
		System.out.println("地址6" + url);
		mAbHttpUtil.get(url , new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				if (content == null || content.equals("error")
						|| content.equals("[]")) {

				} else {
					Gson gson = new Gson();
					allRouteBusInfo = gson.fromJson(
							content, AllRouteBusInfo.class);
					handler.sendEmptyMessage(99);
				}
				handler.sendEmptyMessage(STILL_GET_ALLBUS);
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Log.e("Test", "getRouteBusInfo error");
				error.printStackTrace();
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}
		});
	}

	/**
	 * Answers the replace-reminder dialog. The positive button stops MessageService, sends 99 so
	 * bt4 returns to its default look, then opens the new reminder setup.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE: {
				try {
					stopService(new Intent(getApplicationContext(),

					MessageService.class));
					handler.sendEmptyMessage(99);
					ShowRemind();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

				break;
			// Sets the application flag, then ends the whole process through System.exit.
			case AlertDialog.BUTTON_NEUTRAL: {
				((M00_BMapApiDemoApp) getApplicationContext())
						.setAllRoute_GOT(true);
				System.exit(0);
			}
				break;
			}
		}
	};

	/**
	 * Opens the reminder setup for the station at click_pos with request code 11. click_pos must
	 * be a real index here, not the 10000 marker.
	 */
	private void ShowRemind() {

		Intent intent = new Intent();
		intent.setClass(A02_StationList1Activity.this,
				A07_Add.class);

		intent.putExtra("RouteID", _RouteID);
		intent.putExtra("RouteName", RouteStationInfoList.get(0).getRouteName()
				.toString());
		intent.putExtra(
				"StationName",
				RouteStationInfoList.get(0).getSegmentList().get(quORfan)
						.getStationList().get(click_pos).getStationName()
						.toString());
		intent.putExtra(
				"StationID",
				RouteStationInfoList.get(0).getSegmentList().get(quORfan)
						.getStationList().get(click_pos).getStationID()
						.toString());
		startActivityForResult(intent, 11);

	}
	
	/**
	 * The switch tests resultCode, not requestCode, so a result code of 11 from any child activity
	 * sends 99 and redraws bt4 for the new reminder.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 11:
			handler.sendEmptyMessage(99);
			break;

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a fresh static list before the map opens. It is a snapshot of the list structure at
	 * that moment, but ArrayList.add stores references, so the elements stay shared.
	 */
	private void initRouteStationInfoList() {
		RouteStationInfoList_array = new ArrayList<RouteStationInfo>();

		for (int j = 0; j < RouteStationInfoList.size(); j++) {
			RouteStationInfoList_array.add(RouteStationInfoList.get(j));
		}

	}

	/**
	 * 判断服务是否在运行
	 */
	public static boolean isServiceRunning(Context mContext, String className) {

		// Asks ActivityManager for up to 1000 running services and compares each full class name.
		// An empty result returns false straight away.
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(1000);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			System.out.println(serviceList.get(i).service.getClassName());
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Keeps the screen on while this activity is in the foreground.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			setAbContentView(R.layout.activity_station_list1);

			instance=this;
			_Context=this;
			
			mAbHttpUtil = AbHttpUtil.getInstance(this);
			// Each missing extra becomes "" so the equals checks later never see null.
			_RouteID = getIntent().getStringExtra("RouteID");
			if (_RouteID == null) {
				_RouteID = "";
			}
			_StationID = getIntent().getStringExtra("StationID");
			if (_StationID == null) {
				_StationID = "";
			}
			_RouteName = getIntent().getStringExtra("RouteName");
			if (_RouteName == null) {
				_RouteName = "";
			}
			_SegmentName = getIntent().getStringExtra("SegmentName");
			if (_SegmentName == null) {
				_SegmentName = "";
			}
			// 是否从上车提醒，更换线路而来
			isRemind=getIntent().getBooleanExtra("IsRemind", false);
			// The title bar is fetched before initUI, which hides it.
			mAbTitleBar=getTitleBar();
			appState = ((M00_BMapApiDemoApp) getApplicationContext());
			sharedPreferences_flashTime = getSharedPreferences("perLong",
					MODE_PRIVATE);
			initUI();
			
			// A route name takes precedence: when the RouteName extra is present the route is
			// loaded by name, otherwise by ID. The two loaders use different cache files.
			if("".equals(_RouteName)){
				getJstr(_RouteID);
			}else{
				getJstrbyRouteName(_RouteName);
			}
			// Route news loads on its own thread, in parallel with the route data.
			getNews();//获取路内新闻
		} catch (Exception e) {
			Log.e("ERROR", "ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}
	}

	private void getJstr(final String RouteID) {
		((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
		// The blocking HttpHelper call runs on a worker thread. Its results leave only through the
		// handler.
		new Thread(new Runnable() {
			public void run() {
				// Looper.prepare lets this thread create Looper-bound objects. The looper is quit
				// before Looper.loop, so the loop returns and the thread ends after the work.
				Looper.prepare();
				try {
					Log.d("kaishi", "开始读网");
					jStr = HttpHelper
 							.getServerGetResult(LocalUrl
									.getRouteStationUrl(RouteID));
					System.out.println("地址2"+LocalUrl
							.getRouteStationUrl(RouteID));
					Log.d("kaishi", "读网结束");
					// "[]" loads the cached copy and keeps isInternet true. "error" or "" loads
					// the cache and clears isInternet, so the automatic choice is skipped. Any
					// other reply is saved and parsed. Example: RouteID "12" uses the file
					// "RouteStationList_Route12".
					if (jStr.equals("[]")) {
						jStr = FileTool.read(A02_StationList1Activity.this,
								"RouteStationList_Route" + RouteID);
						handler.sendEmptyMessage(STATION_LIST_UNGET);
					} else if (jStr.equals("error") || jStr.equals("")) {
						jStr = FileTool.read(A02_StationList1Activity.this,
								"RouteStationList_Route" + RouteID);
						isInternet = false;
						handler.sendEmptyMessage(STATION_LIST_UNGET);
					} else {
						FileTool.save(A02_StationList1Activity.this,
								"RouteStationList_Route" + RouteID, jStr);
						handler.sendEmptyMessage(GSON_ROUTE);
					}
				} catch (Exception e) {
					// Any exception, including one from the request itself, takes the same path as
					// an "error" reply.
					jStr = FileTool.read(A02_StationList1Activity.this,
							"RouteStationList_Route" + RouteID);
					isInternet = false;
					handler.sendEmptyMessage(STATION_LIST_UNGET);
				}

				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();

	}
	
	/**
	 * Same flow as getJstr, but the cache file is named "RouteStationList_RouteName" plus the
	 * name. isInternet is not cleared on error here, so the automatic direction and station choice
	 * also runs on cached data.
	 */
	private void getJstrbyRouteName(final String RouteName) {
		
		((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				try {
					Log.v("kaishi", "开始读网");
					jStr = HttpHelper
 							.getServerGetResult(LocalUrl
									.getRouteStationByNameUrl(RouteName));
					System.out.println("地址3"+LocalUrl
							.getRouteStationByNameUrl(RouteName));
					Log.v("kaishi", "读网结束");
					if (jStr.equals("[]")) {
						jStr = FileTool.read(A02_StationList1Activity.this,
								"RouteStationList_RouteName" + RouteName);
						handler.sendEmptyMessage(STATION_LIST_UNGET);
					} else if (jStr.equals("error") || jStr.equals("")) {
						jStr = FileTool.read(A02_StationList1Activity.this,
								"RouteStationList_RouteName" + RouteName);
						handler.sendEmptyMessage(STATION_LIST_UNGET);
					} else {
						FileTool.save(A02_StationList1Activity.this,
								"RouteStationList_RouteName" + RouteName, jStr);
						handler.sendEmptyMessage(GSON_ROUTE);
					}
				} catch (Exception e) {
					jStr = FileTool.read(A02_StationList1Activity.this,
							"RouteStationList_RouteName" + RouteName);
					handler.sendEmptyMessage(STATION_LIST_UNGET);
				}

				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
		
	}

	
	/**
	 * Requests live data for station position of the current segment. Every outcome sends a
	 * message whose arg1 is position, so the handler selects and expands that group. position must
	 * index the station list.
	 */
	public void getCon(final int position) {
		List<StationInfo> staList = RouteStationInfoList.get(0).getSegmentList()
				.get(quORfan).getStationList();

		String url = LocalUrl.getStaInfoUrl(_RouteID, staList.get(position).getStationID().toString());
		Log.d("Test","站点公交信息url:" + url);
		mAbHttpUtil.get(url , new AbStringHttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// "[]" means no buses and sends BUS_LIST_UNGET. "error" and "" count as a network
				// fault and send ERROR.
				if (content.equals("error") || content.equals("")|| content.equals("[]")) {
					if (content.equals("[]")) {
						Message msg = new Message();
						msg.what = BUS_LIST_UNGET;
						msg.arg1 = position;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = ERROR;
						msg.arg1 = position;
						handler.sendMessage(msg);
					}
				} else {
					Gson gson = new Gson();
					Type listType = new TypeToken<LinkedList<StationRealTimeInfo>>() {
					}.getType();
					StationRealTimeInfoList = new ArrayList<StationRealTimeInfo>();
					StationRealTimeInfoList = gson.fromJson(
							content, listType);
					// A null list, a null first element, or a missing realtime list is treated
					// like no buses.
					if (StationRealTimeInfoList == null
							|| StationRealTimeInfoList.get(0) == null
							|| StationRealTimeInfoList.get(0)
									.getRealtimeInfoList() == null) {
						Message msg = new Message();
						msg.what = BUS_LIST_UNGET;
						msg.arg1 = position;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = REAL_LIST_GET;
						msg.arg1 = position;
						handler.sendMessage(msg);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Log.d("Test","getRouteBusInfo error");
				error.printStackTrace();
				Message msg = new Message();
				msg.what = ERROR;
				msg.arg1 = position;
				handler.sendMessage(msg);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}
		});
	}

	// 刷新方法做定时器用
	private Runnable runnableRefresh = new Runnable() {
		// Refreshes the open station's live data on each tick. click_n true means the group is
		// open, and 10000 means no station is chosen. The chain reschedules itself with the same
		// rules as runnable.
		@Override
		public void run() {
			if (click_n && click_pos != 10000) {
				getCon(click_pos);
			}

			int RefreshTime=Utils.SystemRefreshTime(A02_StationList1Activity.this);
			if (RefreshTime > 0) {
				handler.postDelayed(this, Utils.SystemRefreshTime(A02_StationList1Activity.this));
			}
		}

	};

	private void initListener() {
		// Tapping another station fetches it and marks it open. Tapping the same one toggles
		// click_n because that tap collapses it. Returning false lets ExpandableListView still
		// expand or collapse the group.
		list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent,
					View v, final int groupPosition, long id) {
				if (click_pos != groupPosition) {
					getCon(groupPosition);
					click_n = true;
				} else {
					click_n = !click_n;
				}
				click_pos = groupPosition;

				return false;
			}
		});

		// Long press opens the station overview, using the adapter-view position as the index into
		// the station list.
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(A02_StationList1Activity.this,

				A04_StationInfo1Activity.class);
				intent.putExtra("StationID", RouteStationInfoList.get(0)
						.getSegmentList().get(quORfan).getStationList()
						.get(position).getStationID().toString());
				intent.putExtra("RouteID", "-1");
				intent.putExtra("StationName", RouteStationInfoList.get(0)
						.getSegmentList().get(quORfan).getStationList()
						.get(position).getStationName().toString());
				A02_StationList1Activity.this.startActivity(intent);
				return false;
			}
		});
		secondDirectionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					// quORfan is changed first because showQuOrFanUI, collapseGroupAll, the notify
					// and getRouteBusInfo all read it. click_pos gets the 10000 marker so
					// runnableRefresh stops refreshing the old station, and allRouteBusInfo is
					// dropped so no old icons are drawn.
					quORfan = 1;
					showQuOrFanUI();
					click_pos = 10000;
					isChange = true;

					allRouteBusInfo = null;
					collapseGroupAll();
					((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
					getRouteBusInfo();
					firstDirectionButton.setBackgroundResource(0);
					secondDirectionButton
							.setBackgroundResource(R.drawable.tab_selected_holo);

				} catch (Exception e) {
					Log.e("ERROR", "ERROR IN CODE: " + e.toString());
					e.printStackTrace();
				}
			}
		});
		firstDirectionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					quORfan = 0;
					showQuOrFanUI();
					click_pos = 10000;
					isChange = true;

					allRouteBusInfo = null;
					collapseGroupAll();
					((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
					getRouteBusInfo();
					firstDirectionButton
							.setBackgroundResource(R.drawable.tab_selected_holo);
					secondDirectionButton.setBackgroundResource(0);

				} catch (Exception e) {
					Log.e("ERROR", "ERROR IN CODE: " + e.toString());
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 收起组项
	 */
	private void collapseGroupAll() {
		// Stops after collapsing the first open group. That is enough because onGroupExpanded
		// keeps at most one group open.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			if (list.isGroupExpanded(i)) {
				list.collapseGroup(i);
				return;
			}
		}
	}

	/**
	 * Refreshes the header (first and last shift, price) for the new quORfan, with the same null
	 * rules as STATION_LIST_GET.
	 */
	private void showQuOrFanUI() {
		if (RouteStationInfoList.get(0).getSegmentList() != null && RouteStationInfoList.get(0)
				.getSegmentList().get(quORfan).getFirtLastShiftInfo() != null) {
			String longStr = RouteStationInfoList.get(0).getSegmentList()
					.get(quORfan).getFirtLastShiftInfo()
					.toString();
			firstBus.setText(longStr);
		} else {
			firstBus.setText("暂无数据");
		}
		if(RouteStationInfoList.get(0).getSegmentList()== null){
			money.setText(SystemUtil.getPriceText(""));
		}
		else{
			money.setText(SystemUtil.getPriceText(RouteStationInfoList
					.get(0).getSegmentList().get(quORfan).getRoutePrice()));
		}
		if (RouteStationInfoList.get(0).getSegmentList() != null && RouteStationInfoList.get(0)
				.getSegmentList().get(quORfan).getFirtLastShiftInfo2() != null) {
			String longStr = RouteStationInfoList.get(0).getSegmentList()
					.get(quORfan).getFirtLastShiftInfo2()
					.toString();
			lastBus.setVisibility(View.VISIBLE);
			lastBus.setText(longStr);
		} else {
			lastBus.setVisibility(View.GONE);
		}

		// Message 98 is sent from a short-lived thread. The handler delivers it on the main
		// thread, so the re-bind runs after the current click handler has returned.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				handler.sendEmptyMessage(98);
				Looper.myLooper().quit();
				Looper.loop();
			}

		}).start();

	}

	/**
	 * Needs FileTool.ExistSDCard to return true. It copies the route list, then opens the map
	 * after 1000 ms with RouteID, quORfan and the StationID of click_pos, or null when click_pos
	 * holds the 10000 marker.
	 */
	private void showMap() {
		if (FileTool.ExistSDCard()) {
			initRouteStationInfoList();

			Handler handler2 = new Handler();
			handler2.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setClass(A02_StationList1Activity.this,
							A03_MyMapActivity1.class);

					intent.putExtra("RouteID", _RouteID);
					intent.putExtra("quORfan", quORfan);
					intent.putExtra(
							"StationID",
							click_pos == 10000 ? null
									: RouteStationInfoList.get(0)
											.getSegmentList().get(quORfan)
											.getStationList()
											.get(click_pos).getStationID()
											.toString());
					A02_StationList1Activity.this.startActivity(intent);
					A02_StationList1Activity.this.overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}, 1000);
		} else {
			com.example.tools.T.showLong(getApplicationContext(), "请插入内存卡");
		}

	}

	/**
	 * Binds the views. Back finishes this screen, and home clears the stack above
	 * A00IndexPageActivity and opens it.
	 */
	private void initUI() {
		list = (ExpandableListView) findViewById(R.id.ListView1);
		list.setGroupIndicator(null);

		secondDirectionButton = (Button) findViewById(R.id.station_sreach_on_poi);
		firstDirectionButton = (Button) findViewById(R.id.route_sreach_on_poi);

		routeName = (TextView) findViewById(R.id.route_id);
		routedesc=(TextView) findViewById(R.id.routedesc);
		tv_route_news=(TextView) findViewById(R.id.tv_route_news);
		tv_route_news.setOnClickListener(OnNewsClickListenr);//添加路内新闻点击事件
		
		firstBus = (TextView) findViewById(R.id.textView1);
		lastBus = (TextView) findViewById(R.id.textView2);
		money = (TextView) findViewById(R.id.textView3);

		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				A02_StationList1Activity.this.finish();
			}

		});
		back_btnHome = (ImageButton) findViewById(R.id.back_btnHome);
		back_btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(A02_StationList1Activity.this,
						A00IndexPageActivity.class);
				A02_StationList1Activity.this.startActivity(intent);
				A02_StationList1Activity.this.finish();
			}

		});

		mAbTitleBar.setVisibility(View.GONE);

		loadArcMenu();
	}

	/**
	 * Item 5 is the favourite entry. Its icon is redrawn from the stored state for the current
	 * _RouteID, which GSON_ROUTE may have just replaced.
	 */
	private void RefreshArcMenu() {
		ImageView item = (ImageView) arc_menu.getItem(5);
		if (RouteService.IsFavorateRouteLine(this, _RouteID)) {
			item.setImageResource(R.drawable.favoritess_red);
		} else {
			item.setImageResource(R.drawable.favoritess);
		}
	}

	/**
	 * The icon set is chosen with the _RouteID known at creation. When the screen is opened by
	 * name that ID is "" until parsing, and RefreshArcMenu corrects it later.
	 */
	private void loadArcMenu() {
		arc_menu = (ArcMenu) findViewById(R.id.arc_menu);

		if (RouteService.IsFavorateRouteLine(this, _RouteID)) {
			initArcMenu(arc_menu, ITEM_DRAWABLES2);
		} else {
			initArcMenu(arc_menu, ITEM_DRAWABLES);
		}
	}

	private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
		final int itemCount = itemDrawables.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(this);
			item.setImageResource(itemDrawables[i]);

			// Each item captures its own final index, which the click switch uses to pick the
			// action.
			final int position = i;
			menu.addItem(item, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (position) {
					case 0:
						showMap();
						break;
					// Cases 1, 2 and 4 wait 700 ms before opening their screen, and cases 0 and 3
					// act at once.
					case 1:
						Handler handler3 = new Handler();
						handler3.postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent();
								intent.setClass(A02_StationList1Activity.this._Context,
										D03_PushActivity.class);
								intent.putExtra("OpenType", "NP");
								intent.putExtra("RouteID", _RouteID);
								intent.putExtra("Title", _RouteName);
								A02_StationList1Activity.this
										.startActivity(intent);
								A02_StationList1Activity.this.overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
							}
						}, 700);
						break;
					case 2:
						Handler handler2 = new Handler();
						handler2.postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent();
								intent.setClass(A02_StationList1Activity.this._Context,
										RouteScheduleActivity.class);
								intent.putExtra("RouteID", _RouteID);
								intent.putExtra("RouteName", _RouteName);
								A02_StationList1Activity.this
										.startActivity(intent);
								A02_StationList1Activity.this.overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
							}
						}, 700);
						break;
					case 3:
						// Share text is the route name followed by the segment's station names
						// joined by "-". Example: route "12" with stations A, B and C gives "12
						// 经过站点：A-B-C".
						String message = _RouteName + " 经过站点：";
						for (int i = 0; i < RouteStationInfoList.get(0).getSegmentList().get(quORfan).getStationList().size(); i++) {
							StationInfo sta = RouteStationInfoList.get(0).getSegmentList().get(quORfan).getStationList().get(i);
							if(i==0){
								message += sta.getStationName();
							}else{
								message += "-"+sta.getStationName();
							}
						}
						Utils.showShare(A02_StationList1Activity.this._Context, false,message );
						break;
					case 4:
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								String content = "";
								// Feedback is prefilled with the route name only when route data
								// exists; otherwise it starts empty.
								if(RouteStationInfoList.size()>0)
									content = "#对" +RouteStationInfoList.get(0).getRouteName()+"车的意见#：";
								Utils.showFeedback(A02_StationList1Activity.this._Context,content);
								A02_StationList1Activity.this.overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
							}
						}, 700);
						break;
					// Toggles the route favourite using the state stored before the click, then
					// shows a toast and redraws item 5 to match.
					case 5:
						RouteService routeService = new RouteService();
						boolean isFav = RouteService
								.IsFavorateRouteLine(_Context, _RouteID);
						if (isFav) {
							routeService.deleteFavouriteRoute(_Context,
									RouteStationInfoList.get(0),quORfan);
							isFav = false;
						} else {
							routeService.saveFavouriteRoute(_Context,
									RouteStationInfoList.get(0),quORfan);
							isFav = true;
						}

						if (isFav) {
							com.example.tools.T.showLong(getApplicationContext(),
									 "收藏成功");
						} else {
							com.example.tools.T.showLong(getApplicationContext(),
									 "取消收藏成功");
						}
						RefreshArcMenu();
						break;
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Stops both refresh chains and drops the route JSON.
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(runnableRefresh);
		isOpenThread = false;
		jStr = null;
		super.onDestroy();
	}

	/**
	 * Set to false in onDestroy.
	 */
	boolean isOpenThread = true;

	/**
	 * Index of the open station. 10000 marks that none is chosen, and runnableRefresh and showMap
	 * test for it.
	 */
	private int click_pos = 10000;
	/**
	 * Whether the group at click_pos is currently open. Group clicks toggle it and the handler
	 * sets it after each station reply.
	 */
	private boolean click_n = false;

	boolean isChange = false;

	/**
	 * First route news item, written by the getNews thread and read by GET_ROUTE_NEWS and the news
	 * click.
	 */
	private NewsInfo news;// 路内新闻
	
	private void getNews() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// This local jStr shadows the field, so the news request never overwrites the
					// route JSON.
					String jStr = HttpHelper.getServerGetResult(LocalUrl.getNewsNPUrl(_RouteID, ""));
					Log.v("news", jStr);
					if (jStr == null || jStr.equals("error")
							|| jStr.equals("[]")) {

					} else {
						Gson gson = new Gson();
						LinkedList<NewsInfo> list = gson.fromJson(jStr,
								new TypeToken<LinkedList<NewsInfo>>() {
								}.getType());
						// Only the first item of a non-empty list is kept and shown.
						if (list != null && list.size() != 0) {
							news = list.get(0);
							handler.sendEmptyMessage(GET_ROUTE_NEWS);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	View.OnClickListener OnNewsClickListenr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Does nothing until getNews has stored an item.
			if (news != null) {
				Intent intent = new Intent();
				intent.setClass(A02_StationList1Activity.this._Context, D030_NewsConActivity.class);
				intent.putExtra("title", news.getTitle());
				intent.putExtra("content", news.getContent());
				intent.putExtra("time", news.getRealeaseTime());
				intent.putExtra("id", news.getID());
				A02_StationList1Activity.this.startActivity(intent);
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();

		// Both refresh chains stop while the screen is hidden. onResume starts them again.
		isPause = true;
		try {
			// 取消自动刷新
			handler.removeCallbacks(runnable);
		} catch (Exception e) {
		}
		try {
			// 取消自动刷新
			handler.removeCallbacks(runnableRefresh);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.ClientRegister(this);
		isPause = false;

		int RefreshTime=Utils.SystemRefreshTime(A02_StationList1Activity.this);

		// Each chain is scheduled once, one interval from now, and only when the refresh time is
		// positive. After that each runnable reschedules itself.
		if (RefreshTime > 0) {
			handler.postDelayed(runnable, Utils.SystemRefreshTime(A02_StationList1Activity.this));
		}
		if (RefreshTime > 0) {
			handler.postDelayed(runnableRefresh, Utils.SystemRefreshTime(A02_StationList1Activity.this));
		}
	}

	/**
	 * Returns true when any running service belongs to PackageName, checking at most 1000
	 * services. A SecurityException is printed and gives false.
	 */
	public static boolean isServiceStarted(Context context, String PackageName) {
		boolean isStarted = false;
		try {
			ActivityManager mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			int intGetTastCounter = 1000;
			List<ActivityManager.RunningServiceInfo> mRunningService = mActivityManager
					.getRunningServices(intGetTastCounter);
			Iterator<ActivityManager.RunningServiceInfo> mServicelist = mRunningService
					.iterator();
			while (mServicelist.hasNext()) {
				ActivityManager.RunningServiceInfo amService = mServicelist
						.next();
				// compareTo returning 0 means the package name equals PackageName exactly.
				if ((amService.service.getPackageName()).compareTo(PackageName) == 0) {
					isStarted = true;
					break;
				}
			}
		} catch (SecurityException mSecurityException) {
			mSecurityException.printStackTrace();
		}

		return isStarted;
	}

}
