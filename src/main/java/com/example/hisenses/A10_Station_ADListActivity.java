/*
 * Shows one station's ads as a paged list that can be pulled down to reload or pulled up to fetch
 * more. onCreate reads the station id and name from the Intent, then initUI sets up the title, the
 * buttons and the pull gestures, and initListView binds the adapter and queues the first load.
 * Each AbTaskItem fetches a page of 10 records in get() and parses the JSON with Gson into
 * newList, and update() then moves newList into list for the adapter. Refresh and load-more share
 * currentPage, jStr and newList.
 */
package com.example.hisenses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.ab.activity.AbActivity;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskQueue;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.e2future.widget.MarqueeTextView;
import com.example.hisenses.adapter.ADListAdapter;
import com.example.info.ADDateInfo;
import com.example.info.ADInfo;
import com.example.tools.AD;
import com.example.tools.HttpHelper;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.hisense.bybus.R;

import java.util.ArrayList;
import java.util.List;

public class A10_Station_ADListActivity extends AbActivity {
	private Context _Context;
	/**
	 * _StationID picks the station whose data AD.getStationData requests, and _StationName becomes
	 * the title text.
	 */
	private String _StationName, _StationID,_PoiPosition,_StationMemo;		//接收参数
	private MarqueeTextView title_text;								
	private ImageButton back;
	private ImageButton back_btnHome;
	private String jStr;
	/**
	 * Page last requested: refresh sets it to 1, load-more raises it by one and lowers it again if
	 * that fetch throws.
	 */
	private int currentPage;
	/**
	 * list backs the adapter for the life of the screen; newList holds the last fetched page until
	 * update() merges it.
	 */
	private List<ADDateInfo> list,newList;

	private LayoutInflater mInflater = null;
	private com.ab.view.pullview.AbPullListView mAbPullListView = null;
	private ADListAdapter myListViewAdapter = null;
	private AbTaskQueue mAbTaskQueue = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			//android 设置屏幕常亮
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
			setAbContentView(R.layout.activity_station_ad_list);
			
			_Context=this;
			
			// 获取Intent传过来的参数
			Intent intent = getIntent();
			_StationID = intent.getStringExtra("StationID");    
			// A missing extra becomes an empty string, so the title and the request never get
			// null.
			if (_StationID == null) {
				_StationID = "";
			}
			_StationName = intent.getStringExtra("StationName");    
			if (_StationName == null) {
				_StationName = "";
			}
			
			// mAbTitleBar must be set before initUI, which hides it.
			mAbTitleBar = this.getTitleBar();
			initUI();
			initListView();
		} catch (Exception e) {
			Log.e("ERROR", "ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}
	}

	private void initUI()
	{
		title_text=(MarqueeTextView)findViewById(R.id.title_text);
		title_text.setText(_StationName);
		mAbPullListView = (com.ab.view.pullview.AbPullListView) findViewById(R.id.myListView1);
		back=(ImageButton)findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramAnonymousView) {
				finish();
			}
		});
		//回主界面
		back_btnHome = (ImageButton) findViewById(R.id.back_btnHome);
		back_btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				Intent _Intent = new Intent();
				// With CLEAR_TOP, an existing index activity in the task is brought back and the
				// activities above it are closed.
				_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_Intent.setClass(A10_Station_ADListActivity.this, A00IndexPageActivity.class);
				startActivity(_Intent);
				finish();
			}
		});
		
		mAbTitleBar.setVisibility(View.GONE);
		//下拉刷新
		mAbTaskQueue = AbTaskQueue.getInstance();
		mAbPullListView.setPullRefreshEnable(true);
		mAbPullListView.setPullLoadEnable(true);
		//设置进度条的样式
		mAbPullListView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullListView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
	}
	
	protected void initListView() {
		list =new ArrayList<ADDateInfo>();
		// The adapter keeps this list object, so the tasks change its contents and call
		// notifyDataSetChanged rather than assigning a new list.
		myListViewAdapter = new ADListAdapter(this, list, R.layout.item_ad,
				new String[] {  }, new int[] {  },"2");
		mAbPullListView.setAdapter(myListViewAdapter);
		
		AbTaskItem refreshTask = new AbTaskItem();
		refreshTask.listener = new AbTaskListener() {

			@Override
			public void update() {
				// The list is cleared even when the fetch brought nothing, so a failed refresh
				// leaves an empty list, and the adapter is told either way.
				list.clear();
				if((newList!=null)&&(newList.size()>0)){
					list.addAll(newList);
					newList.clear();
				}
				myListViewAdapter.notifyDataSetChanged();
				mAbPullListView.stopRefresh();
			}

			@Override
			public void get() {
				try {
					Thread.sleep(1000);
					// Refresh always fetches page 1, with a page size of "10".
					currentPage=1;
					jStr= HttpHelper.getServerGetResult(AD.getStationData(String.valueOf(currentPage),"10",_StationID));
					Gson gson = new Gson();
					ADInfo adInfo = gson.fromJson(jStr, ADInfo.class);
					newList=adInfo.getData();
				} catch (Exception e) {
				}
			}
		};
		
		AbTaskItem loadMoreTask = new AbTaskItem();
		loadMoreTask.listener = new AbTaskListener() {

			@Override
			public void update() {
				// Load-more appends; an empty or failed page leaves the list as it is and only
				// hides the footer spinner.
				if((newList!=null)&&(newList.size()>0)){
					list.addAll(newList);
					myListViewAdapter.notifyDataSetChanged();
					newList.clear();
				}
				mAbPullListView.stopLoadMore();
			}

			@Override
			public void get() {
				try {
					// The page is raised before the fetch so that a throw can undo it: with page 2
					// shown, a failed load goes 3 then back to 2, and the next pull asks for page
					// 3 again.
					currentPage++;
					Thread.sleep(1000);
					jStr= HttpHelper.getServerGetResult(AD.getStationData(String.valueOf(currentPage),"10",_StationID));
					Gson gson = new Gson();
					ADInfo adInfo = gson.fromJson(jStr, ADInfo.class);
					newList=adInfo.getData();
				} catch (Exception e) {
					currentPage--;
					if (newList != null) {
						newList.clear();
					}
				}
			}
		};
		mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				mAbTaskQueue.execute(refreshTask);
			}

			@Override
			public void onLoadMore() {
				mAbTaskQueue.execute(loadMoreTask);
			}
		});
		
		// The first page comes from the same refresh task, so data appears without a pull gesture.
		mAbTaskQueue.execute(refreshTask);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//广播登记
		Utils.ClientRegister(this);
	}
	
}
