/*
 * Shows three tabs of saved favourites (route plans, bus route/station entries and news) in one
 * list view. Each tab press reloads that tab's rows through RWDBtool and swaps in a fresh adapter.
 * choseWhatButton records the active tab and is read both by initListView and by the shared
 * item-click listener, so it must be set before initListView runs. All three adapters share
 * curDel_btn, downX and upX: a horizontal swipe on a row reveals its delete button, and a tap
 * opens the detail screen. After a pause, onResume rereads only the active tab's table.
 */
package com.example.hisenses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.e2future.widget.MarqueeTextView;
import com.example.info.NewsInfo;
import com.example.info.RoutePlanInfoSQL;
import com.example.info.RouteStationSQL;
import com.example.tools.MyListView;
import com.example.tools.RWDBtool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hisense.bybus.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class D04_FavoritesActivity extends AbActivity{ 

	private Context _Context;
	/**
	 * Station favourites; the adapter and the click handler read it back to front, so the entry at
	 * the end of the list shows first.
	 */
	private ArrayList<RouteStationSQL> historyList;
	private ArrayList<RoutePlanInfoSQL> routePlanList;
	private ArrayList<NewsInfo> newList;
	private XianLuListAdapter xianluAdapter;
	private PlanListAdapter planAdapter;
	private NewsAdapter newAdapter;
	/**
	 * The one delete button currently revealed by a swipe, or null; each touch down hides it
	 * before another can be shown.
	 */
	private Button bt1, bt2, bt3,curDel_btn;
	/**
	 * Active tab: 1 plans, 2 stations, 3 news; any other value leaves the list unchanged and makes
	 * clicks do nothing.
	 */
	private int choseWhatButton = 1;
	private Intent intent;
	/**
	 * X positions of the last touch down and up on any row, compared to tell a swipe from a tap.
	 */
	private float downX, upX;
	private MyListView listView;
	/**
	 * Set in onPause so that onResume reloads only when returning, not on the first resume after
	 * onCreate.
	 */
	private boolean isPause=false;
	Type listType1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Any exception during setup is logged and swallowed, which can leave the screen partly
		// built.
		try {
			super.onCreate(savedInstanceState);
			_Context=this;
			setAbContentView(R.layout.activity_favorites);
			
			mAbTitleBar = this.getTitleBar();
			
			// initUI below reassigns routePlanList from the FavouritePlan table, so this read from
			// route_plan is not what the list shows.
			routePlanList=RWDBtool.readDB_RoutePlanSQL(this, "route_plan");		
			initUI();
			// Tab 1 is the default; initListView needs bt1 to bt3 and listView from initUI, so
			// this order matters.
			choseWhatButton = 1;
			initListView();
			mAbTitleBar.setVisibility(View.GONE);

		} catch (Exception e) {
			Log.e("ERROR","ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}
	}

	private void initUI() {
		listView=(MyListView) findViewById(R.id.listview);			
		
		routePlanList=RWDBtool.readDB_RoutePlanSQL(this, "FavouritePlan");
		
		bt1 = (Button) findViewById(R.id.xianlu);
		// Each tab reloads its table before calling initListView, so a tab press shows the stored
		// state.
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				routePlanList=RWDBtool.readDB_RoutePlanSQL(D04_FavoritesActivity.this, "FavouritePlan");
				choseWhatButton = 1;
				initListView();
			}
		});
		bt2 = (Button) findViewById(R.id.gongjiao);
		
		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				historyList=RWDBtool.readDB_RouteStationSQL(D04_FavoritesActivity.this, "FavouriteRouteStation1", "");
				choseWhatButton = 2;
				initListView();
			}
		});
		
		bt3 = (Button) findViewById(R.id.news);
		
		bt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newList=RWDBtool.readDB_FavouriteNewsList(_Context, "FavouriteNews");
				choseWhatButton = 3;
				initListView();
			}
		});		
	}

	private void initListView() {
		
		// All tabs are cleared first, then only the chosen one gets the selected background.
		bt1.setBackgroundResource(android.R.color.transparent);
		bt2.setBackgroundResource(android.R.color.transparent);
		bt3.setBackgroundResource(android.R.color.transparent);
			
		switch (choseWhatButton) {
		case 1:
			// A new adapter is built on each call; it reads the outer list field directly, so no
			// list is passed in.
			planAdapter = new PlanListAdapter();
			listView.setAdapter(planAdapter);
			planAdapter.notifyDataSetChanged();
			bt1.setBackgroundResource(R.drawable.tab_selected_holo);
			break;
		case 2:
			bt2.setBackgroundResource(R.drawable.tab_selected_holo);
			xianluAdapter = new XianLuListAdapter();
			listView.setAdapter(xianluAdapter);
			xianluAdapter.notifyDataSetChanged();
			break;
		case 3:
			bt3.setBackgroundResource(R.drawable.tab_selected_holo);
			newAdapter = new NewsAdapter();
			listView.setAdapter(newAdapter);
			newAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}

		// The listener is replaced on every call and checks choseWhatButton when the click
		// happens, not when it was attached.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (choseWhatButton) {
				case 1:  //路线规划收藏
					intent=new Intent();
					intent.setClass(D04_FavoritesActivity.this,B040_RoutePlanDetailActivity.class);	
					// The plan memo string is the only data handed to the plan detail screen.
					intent.putExtra("plan",routePlanList.get(position).getPlanMemo());
					startActivity(intent);
					break;
				case 2:  //公交站点收藏

					intent=new Intent();
					// Rows are reversed: with 3 entries, position 0 maps to index 2, matching the
					// display order of XianLuListAdapter.
					String name=historyList.get(historyList.size()-1-position).getName();
					int routeID = historyList.get(historyList.size()-1-position).getRouteID();
					historyList.get(position).getStationID();
					// A route ID of -1 marks a station-only favourite, which opens the station
					// info screen instead of the route's station list.
					if(routeID != -1){
						intent.setClass(D04_FavoritesActivity.this, A02_StationList1Activity.class);
						intent.putExtra("RouteID", historyList.get(historyList.size()-1-position).getRouteID()+"");	
						intent.putExtra("StationID", historyList.get(historyList.size()-1-position).getStationID().toString());
						// The first two characters of the name are cut off before passing it as
						// SegmentName; names of two characters or fewer send no SegmentName.
						if(!"".equals(name) && name.length()>2){
							String justName=name.substring(2);
							intent.putExtra("SegmentName", justName);
						}
					} else {
						intent.setClass(D04_FavoritesActivity.this, A04_StationInfo1Activity.class);
						intent.putExtra("DianZhanXuFanHui", true);
						intent.putExtra("StationID", historyList.get(historyList.size()-1-position).getStationID().toString());
					}		
					startActivity(intent);
					break;
				case 3:  //新闻收藏
					intent=new Intent();
					
					// The whole news list goes as JSON, with the tapped index in num, so the news
					// screen can page through every favourite.
					Gson gson=new Gson();
					listType1 = new TypeToken<List<NewsInfo>>(){}.getType();	
					String newsJson=gson.toJson(newList, listType1);
					intent.putExtra("value",newsJson); 
					intent.putExtra("type","f");
					intent.putExtra("num",position);
					intent.putExtra("isfav","true");
					intent.setClass(D04_FavoritesActivity.this, D031_SlidingNewsActivity.class);
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		});
	}

	//新闻收藏部分    bt3-> choseWhatButton==3
	class NewsAdapter extends BaseAdapter {
		
		public int getCount() {
			return (newList.size() == 0) ? 0 : newList.size();
		}

		/**
		 * Returns the index itself rather than the NewsInfo at that index.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,ViewGroup parent) {			
			NewsHolder holder;
			
			// Row views are recycled: a row is inflated and its views cached in a NewsHolder tag
			// only when convertView is null.
			if (convertView == null) {
				holder = new NewsHolder();  
				convertView = getLayoutInflater().inflate(R.layout.item_push,null);		
				holder.TitleText = (MarqueeTextView) convertView.findViewById(R.id.tv_title);
				holder.ContentText = (TextView) convertView.findViewById(R.id.textView2);
				holder.TimeText = (TextView) convertView.findViewById(R.id.tv_time);
				holder.iv_New = (ImageView) convertView.findViewById(R.id.iv_new);
				holder.btnDel = (Button) convertView.findViewById(R.id.delete);
				convertView.setTag(holder);

			} else {
				
				holder = (NewsHolder) convertView.getTag();
			}
			
			if(newList != null && newList.size() != 0){
				holder.iv_New.setVisibility(View.GONE);
				holder.TitleText.setText(newList.get(position).getTitle());
				holder.ContentText.setText(newList.get(position).getContent().toString());
				
				// Takes the first ten characters of the release time and drops the dashes, leaving
				// eight digits in year, month, day order.
				String Time=newList.get(position).getRealeaseTime().toString().substring(0,10).replace("-",""); 
				// A leading zero in month or day is dropped by clearing only the tens digit: month
				// digits 0 and 3 print as 3, while 1 and 0 stay 10.
				holder.TimeText.setText(Time.substring(0,4)+"年"+Time.substring(4,5).replace("0","")+Time.substring(5,6)+"月"+Time.substring(6,7).replace("0","")+Time.substring(7,8)+"日  通告"); 
			}
			
			// The delete listener is reattached on each bind so it captures this row's position;
			// it deletes the record by news ID from FavouriteNews, then removes it from the list.
			holder.btnDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(curDel_btn != null){
						curDel_btn.setVisibility(View.INVISIBLE);
					}
					RWDBtool.del_repeat(D04_FavoritesActivity.this, "FavouriteNews", String.valueOf(newList.get(position).getID()));
					newList.remove(position);
					notifyDataSetChanged();
				}
			});		
			
			// On touch down, records x and hides any revealed delete button; on touch up with more
			// than 20 px of horizontal travel, reveals this row's delete button, otherwise
			// forwards the touch as an item click for the same position.
			convertView.setOnTouchListener(new View.OnTouchListener() {  
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							v.setPressed(true);
							downX = event.getX();
							if (curDel_btn != null) {
								curDel_btn.setVisibility(View.INVISIBLE);
							}
							break;

						case MotionEvent.ACTION_UP:
							v.setPressed(false);
							upX = event.getX();
							// 若删除按钮为空时只执行项的点击监听！
							if (v.findViewById(R.id.delete) != null&& Math.abs(upX - downX) > 20) {
								curDel_btn = (Button) v.findViewById(R.id.delete);
								curDel_btn.setVisibility(View.VISIBLE);
								return true;
							} else {
								listView.performItemClick(v, position, listView.getItemIdAtPosition(position));
								return false;
							}
						}

					} catch (Exception e) {
					}
					// Other actions, and any exception, end here and consume the event.
					return true;
				}
			});
			return convertView;
		}
	}
	
	public final class NewsHolder {
		public MarqueeTextView TitleText;
		public TextView ContentText;
		public TextView TimeText;
		public ImageView iv_New;
		public Button btnDel;
	}
	
	//路线规划部分  bt1 -->choseWhatButton==1
	class PlanListAdapter extends BaseAdapter {
		public int getCount() {
			return (routePlanList.size() == 0) ? 0 : routePlanList.size();
		}

		/**
		 * Unlike the other two adapters, this returns the plan object itself.
		 */
		public Object getItem(int position) {
			return routePlanList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			
			if (convertView == null) {
				holder = new ViewHolder(); 
				convertView = getLayoutInflater().inflate(R.layout.sql_item,
						null);
				holder.nameTextView1 = (MarqueeTextView) convertView
						.findViewById(R.id.textView1);

				holder.btnDel = (Button) convertView.findViewById(R.id.delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Each row shows the start and end joined by an arrow.
			holder.nameTextView1.setText(routePlanList.get(position).getStart()+"->"+routePlanList.get(position).getEnd());
			holder.btnDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(curDel_btn != null){
						curDel_btn.setVisibility(View.INVISIBLE);
					}
					// Plans are keyed by their memo string when deleted from FavouritePlan.
					RWDBtool.del_repeat(D04_FavoritesActivity.this, "FavouritePlan", routePlanList.get(position).getPlanMemo());
					routePlanList.remove(position);
					notifyDataSetChanged();
				}
			});		
			
			// Same swipe-or-tap handling as the news rows, sharing downX, upX and curDel_btn.
			convertView.setOnTouchListener(new View.OnTouchListener() {  
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							v.setPressed(true);
							downX = event.getX();
							if (curDel_btn != null) {
								curDel_btn.setVisibility(View.INVISIBLE);
							}
							break;

						case MotionEvent.ACTION_UP:
							v.setPressed(false);
							upX = event.getX();
							// 若删除按钮为空时只执行项的点击监听！
							if (v.findViewById(R.id.delete) != null&& Math.abs(upX - downX) > 20) {
								curDel_btn = (Button) v.findViewById(R.id.delete);
								curDel_btn.setVisibility(View.VISIBLE);
								return true;
							} else {
								listView.performItemClick(v, position, listView.getItemIdAtPosition(position));
								return false;
							}
						}

					} catch (Exception e) {
					}
					return true;
				}
			});
			return convertView;
		}
	}

	/**
	 * Shared by the plan and station adapters; plan rows fill only nameTextView1 and btnDel, and
	 * station rows fill every field except nameTextView1.
	 */
	public final class ViewHolder {
		public MarqueeTextView nameTextView1;
		public TextView tvNo;
		public MarqueeTextView tvDesc;
		public MarqueeTextView tvStation;
		public Button btnDel;
	}

	//公交站点部分 bt2--choseWhatButton==2
	class XianLuListAdapter extends BaseAdapter {
		public int getCount() {
			return (historyList.size() == 0) ? 0 : historyList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();  
				convertView = getLayoutInflater().inflate(R.layout.item, null);
				holder.tvDesc = (MarqueeTextView) convertView.findViewById(R.id.tvDesc);
				holder.tvNo = (TextView) convertView.findViewById(R.id.tvNo);
				holder.tvStation = (MarqueeTextView) convertView.findViewById(R.id.tvStation);
				holder.btnDel = (Button) convertView.findViewById(R.id.delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Every field is read at the reversed index, so the last stored favourite is at the
			// top.
			holder.tvNo.setText(historyList.get(historyList.size()-1-position).getRouteName().toString());
			holder.tvDesc.setText(historyList.get(historyList.size()-1-position).getName().toString());
			holder.tvStation.setText(historyList.get(historyList.size()-1-position).getStationName().toString()+
					historyList.get(historyList.size()-1-position).getStationMemo().toString());
			
			// The description line is hidden when the name is empty and shown again otherwise,
			// which recycled rows need.
			if("".equals(holder.tvDesc.getText())){
				holder.tvDesc.setVisibility(View.GONE);
			}else{
				holder.tvDesc.setVisibility(View.VISIBLE);
			}
			
			holder.btnDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(curDel_btn != null){
						curDel_btn.setVisibility(View.INVISIBLE);
					}
					// Station favourites are deleted by name, route ID and station ID together,
					// then removed from the list at the same reversed index.
					RWDBtool.del_repeat(D04_FavoritesActivity.this, "FavouriteRouteStation1", historyList.get(historyList.size()-1-position).getName(),
							historyList.get(historyList.size()-1-position).getRouteID(),historyList.get(historyList
									.size()-1-position).getStationID());
					historyList.remove(historyList.size()-1-position);
					notifyDataSetChanged();
				}
			});		
			
			// Same swipe-or-tap handling as the other two adapters.
			convertView.setOnTouchListener(new View.OnTouchListener() {  
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							v.setPressed(true);
							downX = event.getX();
							if (curDel_btn != null) {
								curDel_btn.setVisibility(View.INVISIBLE);
							}
							break;

						case MotionEvent.ACTION_UP:
							v.setPressed(false);
							upX = event.getX();
							// 若删除按钮为空时只执行项的点击监听！
							if (v.findViewById(R.id.delete) != null&& Math.abs(upX - downX) > 20) {
								curDel_btn = (Button) v.findViewById(R.id.delete);
								curDel_btn.setVisibility(View.VISIBLE);
								return true;
							} else {
								listView.performItemClick(v, position, listView.getItemIdAtPosition(position));
								return false;
							}
						}

					} catch (Exception e) {
					}
					return true;
				}
			});
			return convertView;
		}
	}

	/**
	 * 重新回到此Activity会调用的方法
	 */
	public void onResume() {
		super.onResume();
		
		// Reloads only the active tab's table; the adapter already bound reads the new list on
		// notifyDataSetChanged, and any tab value other than 1 or 2 reloads news.
		if(isPause == true){
			if(choseWhatButton == 1){
				routePlanList=RWDBtool.readDB_RoutePlanSQL(D04_FavoritesActivity.this, "FavouritePlan");
				planAdapter.notifyDataSetChanged();
				}		
			else if(choseWhatButton == 2){								
				historyList=RWDBtool.readDB_RouteStationSQL(D04_FavoritesActivity.this, "FavouriteRouteStation1", "");
				xianluAdapter.notifyDataSetChanged();
			}else{					
				newList=RWDBtool.readDB_FavouriteNewsList(D04_FavoritesActivity.this, "FavouriteNews");
				newAdapter.notifyDataSetChanged();
			}
		}
		
		isPause = false;
	}		

	@Override
	protected void onPause() {
	    isPause = true;
	    super.onPause();  
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// A touch down that reaches the activity hides the revealed delete button, here with
			// GONE rather than INVISIBLE.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (curDel_btn != null) {
					curDel_btn.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
		}	
		return super.onTouchEvent(event);
	}
}
