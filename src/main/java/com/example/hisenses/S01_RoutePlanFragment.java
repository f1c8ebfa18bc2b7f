/*
 * Shows one route plan, chosen by the "index" argument from the application's plan list, as start
 * and end labels above one list row per walking segment. A row shows a bus leg when a line detail
 * exists at its position and a walk leg when that segment's distance is nonzero. The first row
 * also shows the start and the last row shows the end. Bus-leg text comes from splitting the
 * plan's line string on ":" and "-" and each station entry on ";". The first field of an entry is
 * the shown name and the third is the station ID passed to the station screen.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.info.tubar.item;
import com.example.tools.MyListView;
import com.hisense.bybus.R;

public class S01_RoutePlanFragment extends Fragment {

	private Activity mActivity;
	private LayoutInflater mInflater;
	private MyListView MylistView;
	private MyListViewAdapter myadapter;
	private TextView startPoi;
	private TextView stopPoi;
	private RelativeLayout title;
	private String shareMsg;
	private item item;
	private TextView msg;
	
	public S01_RoutePlanFragment() {
		super();
		mActivity = null;
		mInflater = null;
		MylistView = null;
		shareMsg = "";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mActivity = getActivity();
		mInflater = inflater;

		Bundle arguments = getArguments();  
		int index=arguments.getInt("index");
		M00_BMapApiDemoApp app=(M00_BMapApiDemoApp)mActivity.getApplicationContext();
		// index must be within the app's route-plan list, or get throws.
		item=app.getRoutePlans().get(index);

		View mView = inflater.inflate(R.layout.activity_rout_plan_detail, null);

		startPoi = (TextView) mView.findViewById(R.id.start_text);
		stopPoi = (TextView) mView.findViewById(R.id.stop_text);
		MylistView = (MyListView) mView.findViewById(R.id.myListView1);
		title = (RelativeLayout) mView.findViewById(R.id.title);
		// The title bar in the shared layout is hidden for this fragment.
		title.setVisibility(View.GONE);
		initUI();

		return mView;
	}
	
	private void initUI() {
		startPoi.setText(item.getStart());
		stopPoi.setText(item.getStop());
		myadapter = new MyListViewAdapter();
		MylistView.setAdapter(myadapter);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	class MyListViewAdapter extends BaseAdapter {
		public MyListViewAdapter() {
			super();
		}

		@Override
		public int getCount() {
			// The row count is the number of walk routes, so line details past that count are
			// never shown.
			return item.getWalkroutes().size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		
			ViewRouteHolder holder;
			if (convertView == null) {
				holder = new ViewRouteHolder();
				convertView = mInflater.inflate(R.layout.item_route_plan_list, null);
				holder.busNo = (TextView) convertView.findViewById(R.id.busNo);
				holder.direction = (TextView) convertView.findViewById(R.id.direction);
				holder.startStation = (TextView) convertView.findViewById(R.id.startStation);
				holder.Stationcount = (TextView) convertView.findViewById(R.id.Stationcount);
				holder.stopStation = (TextView) convertView.findViewById(R.id.stopStation);
				holder.footdistance = (TextView) convertView.findViewById(R.id.footdistance);
				holder.stopStation_foot = (TextView) convertView.findViewById(R.id.stopStation_foot);
				holder.lfoot = (LinearLayout) convertView.findViewById(R.id.lfoot);
				holder.lbus = (LinearLayout) convertView.findViewById(R.id.lbus);
				holder.lbegin=(LinearLayout) convertView.findViewById(R.id.lbegin);
				holder.lend=(LinearLayout) convertView.findViewById(R.id.lend);
				// tvBegin and tvEnd are looked up after setTag, but the tag holds the same holder
				// object, so recycled rows still have them.
				convertView.setTag(holder);
				holder.tvBegin = (TextView) convertView.findViewById(R.id.tvBegin);
				holder.tvEnd = (TextView) convertView.findViewById(R.id.tvEnd);
			} else {
				holder = (ViewRouteHolder) convertView.getTag();
			}	
			// Records whether this row has a bus leg, which decides whether the walk leg leads to
			// a boarding station or to the destination.
			Boolean showBus=false;
			
			// Both markers are hidden first so recycled rows lose stale ones. With a single row,
			// both are shown again.
			holder.lbegin.setVisibility(View.GONE);
			holder.lend.setVisibility(View.GONE);
			if (position == 0) {
				holder.lbegin.setVisibility(View.VISIBLE);
				holder.tvBegin.setText(item.getStart());
			}
			if (position == getCount() - 1) {
				holder.lend.setVisibility(View.VISIBLE);
				holder.tvEnd.setText(item.getStop());
			}
			
			// Rows at or beyond the number of line details get no bus leg.
			if (item.getLinedetails().size() <= position) {
				holder.lbus.setVisibility(View.GONE);
			} else {
				String []stations=item.getStation().get(position);
				holder.lbus.setVisibility(View.VISIBLE);
				showBus=true;
				holder.busNo.setText(item.getLinedetails().get(position).getShortname());
				// Takes this row's ":"-separated segment, keeps the text after its first "-" and
				// drops ")", so "L(X-Y)" shows "Y".
				holder.direction.setText(item.getLine().split(":")[position].split("-")[1].replace(")", ""));
				holder.startStation.setText(stations[0].split(";")[0].replace("\"", ""));
				// The stop count is entries minus one: a leg with five station entries shows 4.
				holder.Stationcount.setText(String.valueOf(stations.length-1));
				holder.stopStation.setText(stations[stations.length-1].split(";")[0].replace("\"", ""));
				
				String strbus="乘坐"+holder.busNo.getText()+" 开往"+holder.direction.getText()+"。";
				strbus+="在"+holder.startStation.getText()+"车站上车,途径"+holder.Stationcount.getText()+"站，";
				strbus+="在"+holder.stopStation.getText()+"车站下车。";
				
				//公交
				holder.busNo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mActivity, A02_StationList1Activity.class);
						intent.putExtra("RouteName", item.getLinedetails().get(position).getShortname());
						mActivity.startActivity(intent);
					}
				});
			
				//起始站点
				holder.startStation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mActivity, A04_StationInfo1Activity.class);
						// Station ID is the third ";" field of the first entry, with quotes
						// removed and whitespace trimmed.
						intent.putExtra("StationID", item.getStation().get(position)[0].split(";")[2].replace("\"", "").trim());
						intent.putExtra("RouteID", "-1");
						mActivity.startActivity(intent);
					}
				});
				
				//下车站点
				holder.stopStation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mActivity, A04_StationInfo1Activity.class);
						// Uses the last station entry of this leg, the alighting station.
						intent.putExtra("StationID", item.getStation().get(position)[item.getStation().get(position).length-1].split(";")[2].replace("\"", "").trim());
						intent.putExtra("RouteID", "-1");
						mActivity.startActivity(intent);
					}
				});
				
			}
			
			if (item.getWalkroutes().size() > position) {
				// The distance string must parse as a number; a value of 0 hides the walk leg.
				if (Double.parseDouble(item.getWalkroutes().get(position).getDistance()) == 0) {
					holder.lfoot.setVisibility(View.GONE);
				} else {
					Resources resource = mActivity.getResources();
					holder.lfoot.setVisibility(View.VISIBLE);
					holder.footdistance.setText("步行"+item.getWalkroutes().get(position).getDistance()+"米");
					ColorStateList csl;
					String strfoot="步行"+holder.footdistance.getText();
		
					//步行
					if(showBus){
						holder.stopStation_foot.setText(item.getStation().get(position)[0].split(";")[0].trim().replace("\"", ""));
						strfoot+="到达"+holder.stopStation_foot.getText()+"车站";
						csl = resource.getColorStateList(R.color.title);
						holder.stopStation_foot.setTextColor(csl);
						holder.stopStation_foot.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(mActivity, A04_StationInfo1Activity.class);
								intent.putExtra("StationID", item.getStation().get(position)[0].split(";")[2].replace("\"", "").trim());
								intent.putExtra("RouteID", "-1");
								mActivity.startActivity(intent);
							}
						});
					}	
					else
					{
						holder.stopStation_foot.setText("目的地");
						csl = resource.getColorStateList(R.color.fontcolor);
						holder.stopStation_foot.setTextColor(csl);
						strfoot+="到达目的地。";
					}
				}   
			}
			else   
			{
				holder.lfoot.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	/**
	 * Stores a route-plan row's child views in the row's tag so recycled rows skip findViewById.
	 */
	public final class ViewRouteHolder {
		public TextView busNo;
		public TextView direction;
		public TextView startStation;
		public TextView Stationcount;
		public TextView stopStation;
		
		public TextView footdistance;
		public TextView stopStation_foot;
		
		public LinearLayout lfoot;
		public LinearLayout lbus;
		
		public LinearLayout lbegin;
	    public LinearLayout lend;
		public TextView tvBegin;
		public TextView tvEnd;
	}
}
