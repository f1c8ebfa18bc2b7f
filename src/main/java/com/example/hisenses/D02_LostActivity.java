/*
 * Shows a paged list of lost-and-found items fetched from the server as JSON. Pulling down reloads
 * page one, and pulling up appends the next page. Both actions are AbTaskItems run on the shared
 * AbTaskQueue. Each task's get() sleeps one second, fetches a page and parses it with Gson into
 * newList. Its update() then moves newList into the adapter's backing list and stops the pull
 * indicator. The fields list, newList, currentPage and jsonStr are shared by both tasks. Tapping a
 * row opens D020_LostConActivity, passing the item's fields as labelled intent extras.
 */
package com.example.hisenses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ab.activity.AbActivity;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskQueue;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.example.hisenses.adapter.LostListAdapter;
import com.example.info.LostInfo;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hisense.bybus.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

// 失物招领
public class D02_LostActivity extends AbActivity {
	private Context _Context;

	/**
	 * Backing list handed to the adapter. It is changed in place (clear/addAll), so the adapter
	 * sees new rows only after notifyDataSetChanged.
	 */
	private List<LostInfo> list = null;
	/**
	 * Holds the page most recently parsed by a get() until the matching update() copies it into
	 * list. It is cleared after copying so the same page is not added twice.
	 */
	private List<LostInfo> newList = null;
	private AbPullListView mAbPullListView = null;
	
	/**
	 * One-based page number sent to LocalUrl.getLostUrl. Refresh resets it to 1, and load-more
	 * increments it before fetching.
	 */
	private int currentPage=1;
	
	private AbTaskQueue mAbTaskQueue = null;

	private LostListAdapter myListViewAdapter = null;
	
	/**
	 * Raw response from the latest request, overwritten by each get().
	 */
	private String jsonStr= "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_lost);

		_Context = this;
		mAbTitleBar = getTitleBar();
		mAbTitleBar.setVisibility(View.GONE);
		
		initListView();
	}
	
	private void initListView(){
		mAbTaskQueue = AbTaskQueue.getInstance();
		mAbPullListView = (AbPullListView)findViewById(R.id.myListView1);
		
		//设置是否可以下拉刷新
		mAbPullListView.setPullRefreshEnable(true);
		//设置是否可以上拉加载
		mAbPullListView.setPullLoadEnable(true);
		//设置进度条的样式
		mAbPullListView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullListView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

		
		//使用自定义的Adapter
		list = new ArrayList<LostInfo>();
		myListViewAdapter = new LostListAdapter(this, 
				list,
				R.layout.item_lost_list,
				new String[] {},
				new int[] { });
		mAbPullListView.setAdapter(myListViewAdapter);
		
		//注册item中的点击事件
		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
	        public void onItemClick(AdapterView<?> adapterView, View view,   
	                int position, long id) {  
	        	LostInfo item = list.get((int)id);
		        Intent intent = new Intent();  
		        intent.setClass(D02_LostActivity.this, D020_LostConActivity.class);  
		        // Each extra except GoodsName is sent as a ready-to-display string with its
		        // Chinese label prefixed, so the detail screen can show it as is.
		        intent.putExtra("RouteName", "拾取线路："+item.getRouteName());
		        intent.putExtra("LostTime", "拾取日期："+item.getLostTime());
		        intent.putExtra("GoodsName", item.getGoodsName());
		        intent.putExtra("GoodsDescribe", "物品描述："+item.getGoodsDescribe());
		        intent.putExtra("ContactPerson", "拾取人："+item.getContactPerson());
		        intent.putExtra("Telephone", "联系方式："+item.getTelephone());
		        intent.putExtra("AddressInfo", "联系地址："+item.getAddressInfo());
		        // Only the exact string "1" counts as claimed; a missing IsGet value counts as not
		        // claimed.
		        intent.putExtra("IsGet", "是否领取："+("1".equals(item.getIsGet())?"已领取":"未领取"));
		        startActivity(intent);  
	        }  
	    });  

		//先显示加载的进度条
		showProgressDialog();
		
		// === 处理事件 ===
		// 设置下拉刷新的listener
		final AbTaskItem refreshTask = new AbTaskItem();
		refreshTask.listener = new AbTaskListener() {
			@Override
			public void update() {
				// The progress dialog shown before the first load is closed here, so any finished
				// refresh closes it.
				removeProgressDialog();
				// A refresh replaces the list rather than appending. If the fetch failed or
				// returned no items, the list ends up empty.
				list.clear();
				if(newList!=null&&newList.size()>0){
					list.addAll(newList);
					newList.clear();
				}
				myListViewAdapter.notifyDataSetChanged();
				mAbPullListView.stopRefresh();
			}

			@Override
			public void get() {
				try {
					// 延迟一秒刷新
					Thread.sleep(1000);
					// Resetting to 1 before the request means the next load-more asks for page 2.
					currentPage = 1;
					jsonStr = HttpHelper.getServerGetResult(LocalUrl.getLostUrl(currentPage));
					Gson gson1 = new Gson();  
				    Type listType1 = new TypeToken<LinkedList<LostInfo>>(){}.getType();  
				    // Gson returns null for an empty response, which update() treats the same as
				    // an empty page.
				    newList = gson1.fromJson(jsonStr, listType1); 
				} catch (Exception e) {
					showToastInThread(e.getMessage());
				}
			}
		};

		// 设置上拉加载更多的listener
		final AbTaskItem loadMoreTask = new AbTaskItem();
		loadMoreTask.listener = new AbTaskListener() {
			@Override
			public void update() {
				// Only a non-empty page is appended, but stopLoadMore runs either way so the
				// footer indicator always ends.
				if(newList!=null&&newList.size()>0){
					list.addAll(newList);
					myListViewAdapter.notifyDataSetChanged();
					newList.clear();
				}
				mAbPullListView.stopLoadMore();
			}

			@Override
			public void get() {
				try {
					// Incremented before the request. For example, after a refresh currentPage
					// goes 1 to 2, and page 2 is fetched.
					currentPage ++;
					// 延迟一秒刷新
					Thread.sleep(1000);
					jsonStr = HttpHelper.getServerGetResult(LocalUrl.getLostUrl(currentPage));
					Gson gson1 = new Gson();  
				    Type listType1 = new TypeToken<LinkedList<LostInfo>>(){}.getType();  
				    newList = gson1.fromJson(jsonStr, listType1); 
				} catch (Exception e) {
					// On failure the page number is stepped back, for example 2 back to 1, so the
					// next pull-up asks for the same page again.
					currentPage --;
					// 加载数据有异常
					if (newList != null) {
						// Emptying newList keeps update() from appending leftover rows after a
						// failed load.
						newList.clear();
					}
					showToastInThread(e.getMessage());
				}
			}
		};

		// Pull gestures only queue the two tasks. All list changes happen in their update()
		// callbacks.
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
		
		// 刷新数据
		mAbTaskQueue.execute(refreshTask);
	}
}
