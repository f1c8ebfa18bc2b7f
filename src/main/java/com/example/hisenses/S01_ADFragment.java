/*
 * Shows a paged, pull-to-refresh list of ads inside a fragment. onCreateView configures the
 * AbPullListView, binds an ADListAdapter to the shared list and queues an initial refresh. Two
 * AbTaskItems share jStr, newList and currentPage: get() fetches page currentPage with page size
 * "10" and parses it with Gson into newList. update() then moves newList into list, notifies the
 * adapter and stops the header or footer spinner. Pull-down runs the refresh task, which restarts
 * at page 1 and replaces the list; pull-up runs the load-more task, which advances the page and
 * appends.
 */
package com.example.hisenses;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskQueue;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.example.hisenses.adapter.ADListAdapter;
import com.example.info.ADDateInfo;
import com.example.info.ADInfo;
import com.example.tools.AD;
import com.example.tools.HttpHelper;
import com.google.gson.Gson;
import com.hisense.bybus.R;

import java.util.ArrayList;
import java.util.List;

public class S01_ADFragment extends Fragment {
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;

	private AbPullListView mAbPullListView = null;
	// 数据
	private String jStr;
	// 数据
	private List<ADDateInfo> newList;
	// 数据
	private List<ADDateInfo> list;
	// 适配器
	private ADListAdapter myListViewAdapter = null;
	// 线程池队列
	private AbTaskQueue mAbTaskQueue = null;

	// 列表数据的获取索引
	private  int currentPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mActivity = getActivity();
		mInflater = inflater;
		View mView = inflater.inflate(R.layout.activity_ad_list, null);
		mAbPullListView = (AbPullListView)mView.findViewById(R.id.myListView1);
		initUI();
		//列表显示
		initListView();
		return mView;
	}

		/*
		 * 初始化控件
		 */
	private void initUI() {
		// Both the refresh and load-more tasks are executed through this one queue instance.
		mAbTaskQueue = AbTaskQueue.getInstance();

		mAbPullListView.setPullRefreshEnable(true);
		mAbPullListView.setPullLoadEnable(true);

		//进度条样式
		mAbPullListView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullListView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	}

		/**
		 * 初始化列表
		 */
	protected void initListView() {
		list = new ArrayList<ADDateInfo>();
		// 使用自定义的Adapter适配器
		myListViewAdapter = new ADListAdapter(this.mActivity, list, R.layout.item_ad, new String[]{}, new int[]{},"1");
		mAbPullListView.setAdapter(myListViewAdapter);

		//定义线程获取数据刷新列表
		AbTaskItem refreshTask = new AbTaskItem();
		refreshTask.listener = new AbTaskListener() {

			@Override
			public void update() {
				// Refresh replaces rather than appends: the list is cleared first, so a fetch that
				// yields nothing leaves the list empty.
				list.clear();
				//如果列表容器中有数据
				if (newList != null && newList.size() > 0) {
					list.addAll(newList);
					// newList is emptied after copying so a later update cannot add the same page
					// twice.
					newList.clear();
				}
				myListViewAdapter.notifyDataSetChanged();
				mAbPullListView.stopRefresh();
			}

			@Override
			public void get() {
				try {
					Thread.sleep(1000);
					// Refresh always restarts at page 1, so the next load-more requests page 2.
					currentPage=1;

					jStr=HttpHelper.getServerGetResult(AD.getCityData(String.valueOf(currentPage),"10"));

					Gson gson = new Gson();
					ADInfo info = gson.fromJson(jStr, ADInfo.class);

					newList = info.getData();
				} catch (Exception e) {
				}
			}
		};

		AbTaskItem loadMoreTask = new AbTaskItem();
		loadMoreTask.listener = new AbTaskListener() {

			@Override
			public void update() {
				//如果列表容器中有数据
				if (newList != null && newList.size() > 0) {
					list.addAll(newList);
					myListViewAdapter.notifyDataSetChanged();
					newList.clear();
				}
				// The footer spinner is stopped even when no new items arrived.
				mAbPullListView.stopLoadMore();
			}

			@Override
			public void get() {
				try {
					// The page is advanced before the request and stepped back in the catch, so a
					// failed load retries the same page. For example, if page 3 fails, currentPage
					// returns to 2.
					currentPage++;
					Thread.sleep(1000);
					jStr=HttpHelper.getServerGetResult(AD.getCityData(String.valueOf(currentPage),"10"));
					Gson gson = new Gson();
					ADInfo info = gson.fromJson(jStr, ADInfo.class);
					newList = info.getData();

				} catch (Exception e) {
					currentPage--;
					if (newList != null) {
						newList.clear();
					}
				}
			}
		};

		AbOnListViewListener mAbListViewListener = new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				mAbTaskQueue.execute(refreshTask);
			}

			@Override
			public void onLoadMore() {
				mAbTaskQueue.execute(loadMoreTask);
			}
		};
		mAbPullListView.setAbOnListViewListener(mAbListViewListener);

		//下载数据
		mAbTaskQueue.execute(refreshTask);
	}
}
