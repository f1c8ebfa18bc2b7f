/*
 * Shows a list of news items that is either paged from the server or filtered by route and
 * station, as chosen by the launching intent's extras. onCreate reads those extras, then initUI
 * binds the views before initListView wires the adapter, click handlers and two background tasks.
 * The tasks share newList as a hand-off: each task's get stores the parsed server result there,
 * and its update copies it into info, the list behind the adapter. Opening the screen also clears
 * the "hasNew" flag in the "News" preferences.
 */
package com.example.hisenses;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ab.activity.AbActivity;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskQueue;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.e2future.widget.MarqueeTextView;
import com.example.hisenses.adapter.NewsListAdapter;
import com.example.info.NewsInfo;
import com.example.service.NewsService;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hisense.bybus.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class D03_PushActivity extends AbActivity {
	
	private Context _Context;
	private String _OpenType;
	private String _RouteID;
	private String _StationID;
	private String _Title;
	private Button about;
	private ImageButton back;
	private RelativeLayout Menu;
	private ImageButton back_btnHome;
	private AbPullListView mAbPullListView = null;
	private MarqueeTextView tvname;
	/**
	 * One-based page number for the paged request. Refresh resets it to 1, and each load-more
	 * moves it forward.
	 */
	private int currentPage = 1;
	private AbTaskQueue mAbTaskQueue = null;
	private NewsListAdapter myListViewAdapter = null;
	/**
	 * Parsed result of the latest fetch. Each update empties it once it has been copied into info.
	 */
	private List<NewsInfo> newList = null;
	private String jstr = "";
	 /**
	  * Backing list of the adapter. It is also passed to the application object when an item is
	  * opened.
	  */
	 List<NewsInfo> info;
	 Type listType1;
	 Intent intent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_Context = this;
		intent=this.getIntent();
		_OpenType=intent.getStringExtra("OpenType");
		 // Missing extras become "", so the later equals tests never see null.
		 if (_OpenType == null) _OpenType = "";
		_RouteID = intent.getStringExtra("RouteID");
		 if (_RouteID == null)_RouteID = "";
		_StationID = intent.getStringExtra("StationID");
		 if (_StationID == null)_StationID = "";	
		_Title = intent.getStringExtra("Title");
		 if (_Title == null) _Title= "";	
		 
		setAbContentView(R.layout.activity_push);
        //获取标题栏
        mAbTitleBar = getTitleBar();
		// initUI must run first, because initListView uses mAbPullListView, tvname and
		// mAbTaskQueue, which initUI assigns.
		initUI();
		initListView();
		
		//初始化有新消息的状态
		SharedPreferences sp = getSharedPreferences("News", MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("hasNew", false);
		ed.commit();
    	mAbTitleBar.setVisibility(View.GONE);
	}
	
	protected void initListView(){
		info = new ArrayList<NewsInfo>();
        myListViewAdapter = new NewsListAdapter(this, info,R.layout.item_push,
				new String[] { }, new int[] { });
        mAbPullListView.setAdapter(myListViewAdapter);
        Menu=(RelativeLayout) findViewById(R.id.Menu);
        // This header test is looser than the paging test: a RouteID of "-1" with no station still
        // shows the header, while the list is paged.
        if("".equals(_RouteID)&&"".equals(_StationID)){
			Menu.setVisibility(View.GONE);
		}else{
			Menu.setVisibility(View.VISIBLE);
			if("".equals(_Title))
				tvname.setText("资讯消息");
			else 
				tvname.setText(_Title);
		}
        //返回按钮
        back = (ImageButton) findViewById(R.id.back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
        //返回首页
        back_btnHome = (ImageButton) findViewById(R.id.back_btnHome);
        back_btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {            		                	
            	Intent intent =new Intent();
            	// CLEAR_TOP returns to an existing index screen and closes whatever was stacked
            	// above it.
            	intent.addFlags(	Intent.FLAG_ACTIVITY_CLEAR_TOP); 
            	intent.setClass(D03_PushActivity.this, A00IndexPageActivity.class);
                startActivity(intent);
                finish();
            }
        });
		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is looked up by the adapter id, while the extra below uses the position
				// minus one. For example, position 3 opens item 2, and position 0 stays 0.
				NewsInfo item=info.get((int)id);	
				String ID=item.getID();
				new NewsService().setRead(_Context, ID);
				info.get((int)id).setRead(true);
	        	myListViewAdapter.notifyDataSetChanged();

	        	// Storing info on the application object lets the sliding screen work from the
	        	// same list, with this item already marked as read.
	        	M00_BMapApiDemoApp app = (M00_BMapApiDemoApp) _Context.getApplicationContext();
	        	app.setNewsList(info);	   
	        	
				intent=new Intent();
				intent.setClass(D03_PushActivity.this, D031_SlidingNewsActivity.class);			
				intent.putExtra("num", (position==0)?0:position-1);
				intent.putExtra("type","f");
				startActivity(intent);
			}
		});
		
		// The dialog stays up until the first refresh reaches update.
		showProgressDialog();
		AbTaskItem refreshTask = new AbTaskItem();
		refreshTask.listener = new AbTaskListener() {
			
			@Override
			public void update() {
				removeProgressDialog();
		
				// The list is cleared before anything is checked. A failed refresh therefore finds
				// newList already emptied by the previous update and leaves the list empty.
				info.clear();
				if(newList!=null&&newList.size()>0){							                        
					info.addAll(newList);
					newList.clear();
				}			
				myListViewAdapter.notifyDataSetChanged();
				mAbPullListView.stopRefresh();
			}
			
			@Override
			public void get() {
				try {
					// Every fetch is held back by one second before the request is made.
					Thread.sleep(1000);
					currentPage=1;
					
					// Unfiltered means no station and a route that is empty or "-1"; only then are
					// results paged. The same test appears in loadMoreTask and initUI and must stay in
					// step.
					if("".equals(_StationID) && ("".equals(_RouteID) || "-1".equals(_RouteID))) {
						jstr = HttpHelper.getServerGetResult(LocalUrl.getNewsPageUrl(currentPage));	
					} else {
						jstr = HttpHelper.getServerGetResult(LocalUrl.getNewsNPUrl(_RouteID,_StationID));	
					}
					
					Gson gson=new Gson();					
					Type listType= new TypeToken<LinkedList<NewsInfo>>(){}.getType();
					// A parse or network error leaves newList as it was before this call and is
					// shown as a toast.
					newList=gson.fromJson(jstr, listType);
					
				} catch (Exception e) {
					showToastInThread(e.getMessage());
				}
			}
		};

		AbTaskItem loadMoreTask = new AbTaskItem();
		
		loadMoreTask.listener = new AbTaskListener() {
			
			@Override
			public void update() {
				if(newList!=null&&newList.size()>0){
					info.addAll(newList);
					myListViewAdapter.notifyDataSetChanged();
					newList.clear();
				}
				mAbPullListView.stopLoadMore();
			}

			@Override
			public void get() {
				try {					
					// The page number is advanced before the request. If the request fails, the
					// catch block rolls it back, so a failed page 3 sets it to 2 again and the
					// next load-more retries page 3.
					currentPage++;
					Thread.sleep(1000);
					
					if("".equals(_StationID) && ("".equals(_RouteID) || "-1".equals(_RouteID))) {
						jstr = HttpHelper.getServerGetResult(LocalUrl.getNewsPageUrl(currentPage));	
					} else {
						jstr = HttpHelper.getServerGetResult(LocalUrl.getNewsNPUrl(_RouteID,_StationID));	
					}
					
					Gson gson=new Gson();
					Type listType= new TypeToken<LinkedList<NewsInfo>>(){}.getType();
					newList=gson.fromJson(jstr, listType);
					
				} catch (Exception e) {
					currentPage--;
					// Clearing newList here makes update append nothing after a failure.
					if(newList!=null)
						newList.clear();
					showToastInThread(e.getMessage());
				}
			}
		};
    	mAbPullListView.setAbOnListViewListener(new  AbOnListViewListener(){

			@Override
			public void onRefresh() {
				// The same task objects are reused for every pull, so they share currentPage and
				// newList.
				mAbTaskQueue.execute(refreshTask);
			}

			@Override
			public void onLoadMore() {
				mAbTaskQueue.execute(loadMoreTask);
			}
    		
    	});
		// The first load is started by hand, because the pull listeners only fire on user
		// gestures.
		mAbTaskQueue.execute(refreshTask);
	}
	private void initUI() {
		mAbTaskQueue = AbTaskQueue.getInstance();
		mAbPullListView = (AbPullListView)findViewById(R.id.myListView1);
		tvname = (MarqueeTextView)findViewById(R.id.name);
		
		// Pull-to-refresh and load-more are enabled only in unfiltered mode, because the route and
		// station request has no page parameter.
		if("".equals(_StationID) && ("".equals(_RouteID) || "-1".equals(_RouteID))) {
			mAbPullListView.setPullRefreshEnable(true);
			mAbPullListView.setPullLoadEnable(true);
		} else {
			mAbPullListView.setPullRefreshEnable(false);
			mAbPullListView.setPullLoadEnable(false);
		}
		
		 //使用ProgressBar显示进度
		mAbPullListView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullListView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	}
	
	@Override 
	protected void onResume() {
		super.onResume();
		// The list is redrawn from info on return, so changes to items in that shared list are
		// shown.
		myListViewAdapter.notifyDataSetChanged();
	}
	
}
