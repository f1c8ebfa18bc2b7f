/*
 * Shows a list of RouteStationSQL records from the application object and lets the user open or
 * delete entries. The "type" argument picks the list: favorites for 0, history for 1, and an empty
 * list otherwise. onCreateView reads the arguments and calls initUI, which loads the list,
 * attaches MyListAdapter and routes item clicks to screens chosen by type and category. onResume
 * and setUserVisibleHint reload the list only after initUI has set isCreate. Each row's touch
 * listener shows its delete button after a horizontal drag of more than 20 pixels and otherwise
 * passes the tap on as an item click.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.e2future.widget.MarqueeTextView;
import com.example.info.RouteStationSQL;
import com.example.tools.MyListView;
import com.example.tools.RWDBtool;
import com.hisense.bybus.R;

import java.util.ArrayList;

public class S01_ListFragment extends Fragment {

	private Activity mActivity;
	private MyListView MylistView;
	private LayoutInflater mInflater;
	private ArrayList<RouteStationSQL> list;
	private MyListAdapter listAdapter;
	private int type;//0为常用,1为历史
	private String category;//r:公交路线 s：站点 t：实时公交车
	/**
	 * Delete button most recently made visible by a swipe; it is hidden again at the next
	 * ACTION_DOWN on any row or before a delete runs.
	 */
	private Button curDel_btn;
	/**
	 * X of the last ACTION_DOWN, held in one field shared by all rows and compared with upX during
	 * ACTION_MOVE.
	 */
	private float downX;
	private float upX;
	private M00_BMapApiDemoApp app;
	/**
	 * Set only in initUI, so the reload paths do nothing before the view exists.
	 * setUserVisibleHint can run before onCreateView, when app and listAdapter are still null.
	 */
	private boolean isCreate;
	
	public S01_ListFragment() {
		super();
		mActivity = null;
		mInflater = null;
		isCreate = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mActivity = getActivity();
		mInflater = inflater;
		
		// The caller must supply an arguments Bundle; a missing "type" key reads as 0, which
		// selects favorites.
		Bundle arguments = getArguments();  
		category= arguments.getString("category");
		type=arguments.getInt("type");
		// Requires the application class to be M00_BMapApiDemoApp; any other class throws
		// ClassCastException here.
		app=(M00_BMapApiDemoApp)mActivity.getApplicationContext();
		View mView = inflater.inflate(R.layout.activity_list, null);
		
		MylistView = (MyListView)mView.findViewById(R.id.myListView1);

		initUI();
		
		return mView;
	}
	
	@Override  
    public void setUserVisibleHint(boolean isVisibleToUser) {  
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter always reads the list field, so replacing the reference and notifying is
        // enough to redraw the rows.
        if (isVisibleToUser && isCreate) {
			if(type==0)
			{
				list=app.getFavoriteList();
			}
			else if(type==1)
			{
				list=app.getHistoryList();
			}	
			else
			{
				list=new ArrayList<RouteStationSQL>();
			}
			listAdapter.notifyDataSetChanged();
        }
    }
	
	@Override
	public void onResume() {
		super.onResume();
		if (isCreate) {
			if(type==0)
			{
				list=app.getFavoriteList();
			}
			else if(type==1)
			{
				list=app.getHistoryList();
			}	
			else
			{
				list=new ArrayList<RouteStationSQL>();
			}
			listAdapter.notifyDataSetChanged();
		}
	}
	
	private void initUI() {
		
		// Set before the list is loaded so later onResume and visibility calls take the reload
		// path.
		isCreate = true;
		if(type==0)
		{
			list=app.getFavoriteList();
		}
		else if(type==1)
		{
			list=app.getHistoryList();
		}	
		else
		{
			list=new ArrayList<RouteStationSQL>();
		}
		listAdapter = new MyListAdapter();
		MylistView.setAdapter(listAdapter);
		MylistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// A favorite with routeID -1 is a station-only entry and opens the station screen;
				// any other routeID opens the route's station list.
				if(type==0)
				{
					String name=list.get(position).getName();
					int routeID = list.get(position).getRouteID();
					String stationID = list.get(position).getStationID();
					String memo = list.get(position).getStationMemo();
					Intent intent = new Intent();
					if (routeID != -1) {
						intent.setClass(mActivity, A02_StationList1Activity.class);
						intent.putExtra("RouteID", String.valueOf(routeID));
						intent.putExtra("StationID", stationID);
						// Names longer than two characters lose their first two for SegmentName,
						// so "ABxyz" sends "xyz".
						if ("".equals(name) == false && name.length() > 2) {
							String SegmentName = name.substring(2);
							intent.putExtra("SegmentName", SegmentName);
						}
						mActivity.startActivity(intent);
					} else {
						intent.setClass(mActivity, A04_StationInfo1Activity.class);
						intent.putExtra("DianZhanXuFanHui", true);
						intent.putExtra("StationID", stationID);
						intent.putExtra("Memo", memo);
						mActivity.startActivity(intent);
					}
				}else if (type==1)
				{
					Intent intent = new Intent();
					// History entries dispatch on category; an unrecognised category leaves the
					// click with no effect.
					if (("r").equals(category)) {
						int routeId=list.get(position).getRouteID();					
						intent.setClass(mActivity, A02_StationList1Activity.class);	
						intent.putExtra("RouteID",String.valueOf(routeId));
						mActivity.startActivity(intent);
					}else if (("s").equals(category)) {
						String StationID=list.get(position).getStationID();
						String StationName=list.get(position).getStationName();
						String Memo=list.get(position).getStationMemo();
						intent.setClass(mActivity, A04_StationInfo1Activity.class);
						intent.putExtra("StationID", StationID);
						intent.putExtra("StationName", StationName);
						intent.putExtra("DianZhanXuFanHui", true);
						intent.putExtra("Memo", Memo);
						mActivity.startActivity(intent);
					}else if(("t").equals(category)){
						String busname=list.get(position).getTruckName();
						intent.setClass(mActivity, A06_MapViewActivity.class);
						intent.putExtra("BusName", busname);
						mActivity.startActivity(intent);
					}
				}
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	class MyListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			// Both branches return list.size(), so list must be non-null before the adapter is
			// asked for a count.
			return list.size()==0?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the record; callers look records up in list themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item, null);

				holder.tvDesc = (MarqueeTextView) convertView.findViewById(R.id.tvDesc);
				holder.tvNo = (TextView) convertView.findViewById(R.id.tvNo);
				holder.tvStation = (MarqueeTextView) convertView.findViewById(R.id.tvStation);
				holder.btnDel = (Button) convertView.findViewById(R.id.delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
				{
					// Favorites fill all three text views, while station-only favorites hide the
					// description and append the memo to the station name.
					if(type==0)
					{
						holder.tvNo.setText(list.get(position).getRouteName().toString());
						holder.tvDesc.setText(list.get(position).getName().toString());
						holder.tvStation.setText(list.get(position).getStationName().toString());
						if (list.get(position).getRouteID() == -1) {
							holder.tvDesc.setVisibility(View.GONE);
							holder.tvStation.setText(holder.tvStation.getText()+list.get(position).getStationMemo());
						} else {
							holder.tvDesc.setVisibility(View.VISIBLE);
						}
					}else if(type==1)
					{
						if (("r").equals(category)) {
							holder.tvStation.setText(list.get(position).getRouteName().toString());
						}else if (("s").equals(category)) {
							holder.tvStation.setText(list.get(position).getStationName().toString()+list.get(position).getStationMemo().toString());
						}else if(("t").equals(category))
						{
							holder.tvStation.setText(list.get(position).getTruckName());
						}
						// History rows use only tvStation, so the other two views are hidden.
						holder.tvDesc.setVisibility(View.GONE);
						holder.tvNo.setVisibility(View.GONE);
					}
				}
			// Hidden on every bind so a recycled view does not carry over a button revealed on
			// another row.
			holder.btnDel.setVisibility(View.GONE);
			// Deletes from the database first, keyed by record id for favorites or by category and
			// route ID, station ID or truck name for history. It then drops the row at the
			// position captured when the view was bound.
			holder.btnDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (curDel_btn != null) {
						curDel_btn.setVisibility(View.INVISIBLE);
					}
					if(type==0)
					{
						RWDBtool.del(mActivity, "FavouriteRouteStation1",String.valueOf(list.get(position).getId()));
					}else if (("r").equals(category)) {
						RWDBtool.del_repeatHistory(mActivity,"historySearch","r",String.valueOf(list.get(position).getRouteID()));
					}else if (("s").equals(category)) {
						RWDBtool.del_repeatHistory(mActivity,"historySearch","s",list.get(position).getStationID());
					}else if (("t").equals(category)) {
						RWDBtool.del_repeatHistory(mActivity,"historySearch","t",list.get(position).getTruckName());
					}
					
					list.remove(position);
					notifyDataSetChanged();
				}
			});
			// Replaces the list view's own click handling for this row: taps become item clicks
			// and horizontal drags reveal the delete button.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						// Pressed state is set by hand because this listener consumes the DOWN
						// event.
						v.setPressed(true);
						downX = event.getX();
						if (curDel_btn != null) {
							curDel_btn.setVisibility(View.INVISIBLE);
						}
						break;
					// An UP event that follows a swipe which opened this row's delete button only
					// shows the button; any other fires the click.
					case MotionEvent.ACTION_UP:
						v.setPressed(false);
						if (v.findViewById(R.id.delete).getVisibility() != View.VISIBLE)
							MylistView.performItemClick(v,position, MylistView.getItemIdAtPosition(position));
						return false;
					case MotionEvent.ACTION_MOVE:
						upX = event.getX();
						Button clickBtn = (Button) v.findViewById(R.id.delete);
						// The drag counts in either direction: a down at 100 and a move to 125
						// gives 25, which is over 20, so the button is shown and the event
						// consumed.
						float minxMove = Math.abs(upX - downX);
						if (clickBtn != null && minxMove > 20) {
							curDel_btn = (Button) v.findViewById(R.id.delete);
							curDel_btn.setVisibility(View.VISIBLE);
							return true;
						}
						break;
					default:
						break;
					}
					// Returning true for DOWN keeps the later MOVE and UP events coming to this
					// listener.
					return true;

				}
			});
			return convertView;
		}
	}

	/**
	 * Stores a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public MarqueeTextView tvDesc;
		public TextView tvNo;
		public MarqueeTextView tvStation;
		public Button btnDel;
	}
	
}
