/*
 * Lists either saved route plans (type 0) or direction history (type 1), reading both lists from
 * static fields of B01_RouteActivity. It re-reads them on resume, when it becomes visible, and
 * whenever row 0 is drawn. Tapping a favourite opens plan details. Tapping a history entry stores
 * it on the application object and posts message 11 to the activity's static handler. Dragging a
 * row sideways more than 20 pixels reveals its delete button. Deleting removes the entry from its
 * database table and from the shared list, then redraws the list.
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

import com.e2future.widget.MarqueeTextView;
import com.example.info.HistoryDirection;
import com.example.info.RoutePlanInfoSQL;
import com.example.tools.MyListView;
import com.example.tools.RWDBtool;
import com.hisense.bybus.R;

import java.util.ArrayList;

public class S01_RoutePlanListFragment extends Fragment{

	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	/**
	 * Set by initUI. onResume and setUserVisibleHint check it because listAdapter stays null until
	 * onCreateView has run, and a pager may report visibility before that.
	 */
	private boolean isCreate = false;
	//删除按钮
	private Button curDel_btn;
	private MyListView MylistView ;
	private MyListAdapter listAdapter;
	/**
	 * Shared by every row: x at ACTION_DOWN and the latest x during ACTION_MOVE, whose difference
	 * is compared against a 20-pixel threshold.
	 */
	private float downX,upX;
	/**
	 * Read from the "type" argument: 0 lists favourites and 1 lists history. Any other value
	 * yields an empty list because getCount then returns 0.
	 */
	private int type;
	private M00_BMapApiDemoApp app;
	/**
	 * These refer to the same list objects as B01_RouteActivity's static fields, so deleting a row
	 * here also shrinks the activity's lists.
	 */
	private ArrayList<RoutePlanInfoSQL> routePlanList ;
	private ArrayList<HistoryDirection> historyList ;
	private String category;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		mActivity = getActivity();
		mInflater = inflater;
		// Arguments must carry "type" before the view is created, since getArguments() is
		// dereferenced directly.
		type = this.getArguments().getInt("type");
		View view = inflater.inflate(R.layout.activity_list, null);
		MylistView = (MyListView) view.findViewById(R.id.myListView1);
		routePlanList = B01_RouteActivity.routePlanList;		
		historyList   = B01_RouteActivity.historyList;		
		initUI();
		app = (M00_BMapApiDemoApp)mActivity.getApplicationContext();
		((B01_RouteActivity)mActivity).registerMyTouchListener(mTouchListener);
		return view;
	}
	private B01_RouteActivity.MyTouchListener mTouchListener = new B01_RouteActivity.MyTouchListener() {
		@Override
		public void onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {		
			}
		}
	};
	private void initUI(){
		isCreate = true;		
		listAdapter = new MyListAdapter();
		MylistView.setAdapter(listAdapter);
		MylistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {				
				Intent intent = new Intent();
				if(type==0){            // 收藏列表项点击监听
					intent.setClass(mActivity, B040_RoutePlanDetailActivity.class);	
					// Only the plan memo string is passed, and the detail screen receives it under
					// "plan".
					intent.putExtra("plan", routePlanList.get(position).getPlanMemo());
					mActivity.startActivity(intent);	
				}
				else if(type==1){      //历史列表项点击监听
					HistoryDirection history = historyList.get(position);	
					// The entry is set on the application object before message 11 is queued, so
					// it is already stored when the handler runs.
					app.setHistory(history);	
					B01_RouteActivity.handler.sendEmptyMessage(11);								
				}
			}		
		});		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		if(isCreate){
			routePlanList = B01_RouteActivity.routePlanList;
			historyList   = B01_RouteActivity.historyList;	
			listAdapter.notifyDataSetChanged();			
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if(isCreate){
				routePlanList = B01_RouteActivity.routePlanList;
				historyList   = B01_RouteActivity.historyList;
				listAdapter.notifyDataSetChanged();
			}
		}
	}	
	class MyListAdapter extends BaseAdapter {
		/**
		 * 获得数量
		 */
		public int getCount() {	
			int size = 0;
			if(type==0)
			 size = routePlanList.size();
			else if(type==1)
			 size = historyList.size();			
			return size;
		}
		/**
		 * 获得item
		 */
		public Object getItem(int position) {		
			// Returns the position itself as an Integer, not the list entry.
			return position;
		}
		/**
		 * 获得id
		 */
		public long getItemId(int position) {		
			return position;
		}
		/**
		 * 获得视图
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {		
			// Drawing the first row re-reads the static fields, so if the activity has assigned
			// new list objects, later rows read those.
			if(position==0){
				routePlanList = B01_RouteActivity.routePlanList;
				historyList   = B01_RouteActivity.historyList;
			}
			ViewHolder holder;
			// The list recycles row views, and the holder kept as the view's tag avoids repeated
			// findViewById calls. Memo is looked up only for history rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.sql_item, null);
				holder.btnDel = (Button) convertView.findViewById(R.id.delete);
				if(type==0)
				holder.nameTextView1 = (MarqueeTextView) convertView.findViewById(R.id.textView1);			     
				else{
					holder.nameTextView1 = (MarqueeTextView) convertView.findViewById(R.id.textView1);	
					holder.Memo = (MarqueeTextView) convertView.findViewById(R.id.textView2);		
				}				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(type==0){              //收藏项设置数据
				RoutePlanInfoSQL item = routePlanList.get(position);				
				// Each memo is appended in parentheses only if it is non-null and non-empty. For
				// start "A" with an empty memo and end "B" with memo "Gate 2", the label reads
				// "A->B(Gate 2)".
				holder.nameTextView1.setText(item.getStart()+((item.getStartMemo()==null)?"":(("".equals(item.getStartMemo()))?"":"("+item.getStartMemo()+")"))
						                    +"->"+item.getEnd()+((item.getEndMemo()==null)?"":(("".equals(item.getEndMemo()))?"":"("+item.getEndMemo()+")")));	 
			}		
			else if(type==1){         //历史项设置数据
				HistoryDirection item = historyList.get(position);						
				holder.nameTextView1.setText(item.getBPoiName()+((item.getBMemo()==null)?"":(("".equals(item.getBMemo()))?"":"("+item.getBMemo()+")"))
						                   +"->"+item.getEPoiName()+((item.getEMemo()==null)?"":(("".equals(item.getEMemo()))?"":"("+item.getEMemo()+")")));								
			}		
			/** 删除按钮设置删除监听 */
			holder.btnDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				 if (curDel_btn != null) {
					 curDel_btn.setVisibility(View.INVISIBLE);
				 }		
				 // position is the final value captured when this row was bound. Favourites are
				 // deleted by plan memo and history by begin and end POI positions. The in-memory
				 // entry is removed after the database call.
				 if(type==0){             //删除收藏表指定项
					 RWDBtool.del_repeat(mActivity, "FavouritePlan", routePlanList.get(position).getPlanMemo());
					 routePlanList.remove(position); 
				 }
				 else{                    //删除历史表指定项
					 RWDBtool.del_planHistory(mActivity, "HistoryDC", historyList.get(position).getBPoiPosition(),historyList.get(position).getEPoiPosition()); 
					 historyList.remove(position);					 
				 }
				 listAdapter.notifyDataSetChanged();
				}
			});
			/** 给view设置触摸监听 */
				convertView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
				     switch (event.getAction()) {
					   case MotionEvent.ACTION_DOWN:
						v.setPressed(true);
						// Pressing any row hides the delete button revealed before, so a new touch
						// closes it.
						downX = event.getX();
						/** 如果此时有删除按钮被展开，则关闭 */
						if (curDel_btn != null) {
							curDel_btn.setVisibility(View.INVISIBLE);
						}
						break;
					    case MotionEvent.ACTION_MOVE:
						upX = event.getX();
						Button delBtn = (Button) v.findViewById(R.id.delete);
						// A drag wider than 20 pixels in either direction reveals this row's
						// delete button and consumes the move. Shorter moves fall through to the
						// final return true.
						if (delBtn != null && Math.abs(upX - downX) > 20) {
							curDel_btn = (Button) v.findViewById(R.id.delete);
							curDel_btn.setVisibility(View.VISIBLE);
							return true;
						}
						break;
					   case MotionEvent.ACTION_UP:
						v.setPressed(false);
						// Returning true on touch down hides the gesture from the list's own click
						// handling, so a tap is sent as an item click here on release. A swipe
						// that opened this row's delete button only shows it.
						if (v.findViewById(R.id.delete).getVisibility() != View.VISIBLE)
							MylistView.performItemClick(v, position, MylistView.getItemIdAtPosition(position));
											
						return false;
				     }
						return true;
					}
				});
			return convertView;
		}
	}	
	public final class ViewHolder {
		public Button btnDel;			
		public MarqueeTextView nameTextView1,Memo;		
	}
}
