/*
 * Runs the charter-bus service home screen: an auto-advancing image carousel with one indicator
 * dot per picture, plus buttons that open the bus-type list, the request form and three web pages.
 * The data comes from the BusPicList and BusTypeList singletons. If either is null at creation,
 * handler polls for them before building the views. adhandler then steps the carousel every
 * delayTime ms. onStop cancels that loop, and onResume or a late successful load restarts it.
 * setAdView, the page listener and the dot clicks all share currentIndex and points.
 */
package com.example.hisenses.baoche;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.example.hisenses.baoche.adapter.IndexImgPagerAdapter;
import com.example.info.BusServicePic;
import com.example.tools.BusPicList;
import com.example.tools.BusTypeList;
import com.example.tools.DnwProgressBar;
import com.hisense.bybus.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 包车-服务主页面
 * 
 *
 */
public class BaocheServiceActivity extends AbActivity {
	private Context context;
	/**
	 * Stays null until the singletons are ready, and onResume checks this null to skip scheduling
	 * the carousel.
	 */
	private List<BusServicePic> picList = null;
	private ViewPager indexViewPager; 
	/**
	 * Copied from picList.size(). It sets the number of pages and dots, and the point where the
	 * carousel index wraps.
	 */
	private int picListSize;
	private LinearLayout point_layout;	// 广告位标志点 
	private ImageButton but_cllx;	// 车辆类型
	private ImageButton but_tjbcxq;	// 提交包车需求
	private ImageButton but_ywjj;	// 业务简介
	private ImageButton but_bctd;	// 班车特点
	private ImageButton but_lxfs;	// 联系方式
	private ImageButton back;
	
	/**
	 * Index of the dot that is drawn disabled, which marks the selected page.
	 */
	private int currentIndex;	// 当前窗口
	private ImageView[] points;	
	private static final int delayTime = 3000;
	private static final int msgWhat = 1;

	private DnwProgressBar bar;
	/**
	 * Counts failed checks. The first check is immediate; each failure with tries 1..5 schedules
	 * another one second later, so the sixth failure, about five seconds in, gives up.
	 */
	private int tries = 1 ;
	private boolean stopped;	// 已停止（不在前台）
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.baoche_index);
		context=this;
		mAbTitleBar.setVisibility(View.GONE);
		bar = (DnwProgressBar) findViewById(R.id.progress_myfavour);
		// The on-screen back works while the data loads and after a failed load too (initView sets it again).
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		

		// Both singletons must exist. Otherwise the progress bar is shown and polling starts with
		// an immediate message 5.
		if (BusTypeList.getInstance() == null
				|| BusPicList.getInstance() == null) {
			
			bar.bringToFront();
			bar.setVisibility(View.VISIBLE);
			Toast.makeText(context, "数据加载中", 2000).show();
			handler.sendEmptyMessage(5);
		}else{
			picList = BusPicList.getInstance().getPicList();
			picListSize = picList.size();
			initView();
			initViewPager();
		}
	}
	
	// 轮询等待数据加载，最多重试5次
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				// BusTypeList is also required because BusTypeActivity reads it in a static
				// initializer, and that class is reached from the bus-type button wired in
				// initView.
				if (BusPicList.getInstance() != null
						&& BusTypeList.getInstance() != null) {
					picList = BusPicList.getInstance().getPicList();
					picListSize = picList.size();
					bar.setVisibility(View.GONE);
					initView();
					initViewPager();
					// Starts the carousel here because onResume already ran while picList was
					// still null and scheduled nothing; a stopped screen starts it in onResume.
					if (!stopped) {
						adhandler.sendEmptyMessageDelayed(msgWhat, delayTime);
					}

				}else{
					if(tries <= 5){

						handler.sendEmptyMessageDelayed(5,1000);
						tries++;
					}else{
						// On giving up, initView never runs, so only the back button set in
						// onCreate works and picList stays null, which keeps the carousel off.
						bar.setVisibility(View.GONE);
						Toast.makeText(context, "加载数据失败", 2000).show();
					}
				}
				break;

			default:
				break;
			}
		}
		
	};
	
	/**
	 * The three web buttons differ only in the "flag" extra, which BusServiceWebViewsActivity uses
	 * to pick the page title and URL.
	 */
	private void initView(){
		indexViewPager = (ViewPager) findViewById(R.id.index_viewpager);

		point_layout = (LinearLayout) findViewById(R.id.point_layout);
		
		but_cllx = (ImageButton) findViewById(R.id.but_cllx);
		but_tjbcxq = (ImageButton) findViewById(R.id.but_tjbcxq);
		but_ywjj = (ImageButton) findViewById(R.id.but_ywjj);
		but_bctd = (ImageButton) findViewById(R.id.but_bctd);
		but_lxfs = (ImageButton) findViewById(R.id.but_lxfs);
		
		but_cllx.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(context, BusTypeActivity.class);
				startActivity(i);
			}
		});
		
		but_ywjj.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(context, BusServiceWebViewsActivity.class);
				i.putExtra("flag", "ywjj");
				startActivity(i);
			}
		});
		but_bctd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(context, BusServiceWebViewsActivity.class);
				i.putExtra("flag", "bctd");
				startActivity(i);
			}
		});
		but_lxfs.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(context, BusServiceWebViewsActivity.class);
				i.putExtra("flag", "lxfs");
				startActivity(i);
			}
		});
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		but_tjbcxq.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(context, SubmitBusNeedActivity.class);
				startActivity(i);
			}
		});
		
	}
	
	/**
	 * ImageLoader fills each ImageView asynchronously, so pages can appear before their pictures
	 * do.
	 */
	private void initViewPager(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		List<View> list = new ArrayList<View>();
		for (int i = 0; i < picListSize; i++) {
			ImageView iv = new ImageView(context);
			iv.setScaleType(ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(picList.get(i).getBustypepic(), iv,options);
			list.add(iv);
		}
		// initPoint must run before the listener is attached, because onPageSelected indexes into
		// points.
		initPoint();
		indexViewPager.setAdapter(new IndexImgPagerAdapter(list,context,picList));
		
		indexViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// currentIndex still holds the previous page here, so that dot is re-enabled
				// before the new one is disabled.
				points[currentIndex].setEnabled(true);	// 把上一个设为true	
				points[position].setEnabled(false);	// 把这个设为false
				currentIndex = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
	}
	
	// 设置标志点
	private void initPoint(){
		// One dot is made per picture, each with a click listener that jumps to its page.
		points = new ImageView[picListSize];
		
		for (int i = 0; i < picListSize; i++) {
			points[i] = new ImageView(context);
			
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	// 设置大小
			params.setMargins(5, 0, 5, 0);	// 左、上、右、下
			points[i].setLayoutParams(params);
			points[i].setImageDrawable(getResources().getDrawable(R.drawable.point));
			
			points[i].setTag(i);	// 设置标签
			points[i].setClickable(true);	// 设置可以点击
			
			point_layout.addView(points[i]);
			initPointClick(i);
		}
		
		currentIndex = 0;
		// The first page starts selected, matching the ViewPager's initial item 0.
		points[currentIndex].setEnabled(false);
	}
	
	// 初始化设置点击事件
	private void initPointClick(final int position){
		points[position].setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAdView(position);
			}
			
		});
	}
	

	
	// 设置选中的广告
	private void setAdView(int position){
		// This moves the pager and then updates the dots, so after any call only points[position]
		// is disabled.
		indexViewPager.setCurrentItem(position);
		points[currentIndex].setEnabled(true);
		points[position].setEnabled(false);
		currentIndex = position;
	}
	
	@Override
	public void onResume() {
		// picList stays null until data arrives, so nothing is scheduled before the views exist.
		// A resume after a pause alone replaces the pending message, so one loop runs.
		stopped = false;
		if(picList != null){		
			adhandler.removeMessages(msgWhat);
			adhandler.sendEmptyMessageDelayed(msgWhat, delayTime);	
		}
		super.onResume();
	}
	@Override
	public void onStop() {
		super.onStop();
		stopped = true;
		// Removing the pending message ends the loop, because each carousel step schedules the
		// next one. stopped keeps a late data load from restarting it.
		adhandler.removeMessages(msgWhat);
	}
	
	// 定时轮播广告
	@SuppressLint("HandlerLeak")
	private Handler adhandler = new Handler(){
		// Carousel's own next page, separate from currentIndex. With picListSize 3 it shows 0, 1,
		// 2, then wraps to 0.
		int i = 0;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgWhat:
				setAdView(i);
				i++;
				// The next step is scheduled before the wrap, so the loop keeps going until onStop
				// removes the message.
				adhandler.sendEmptyMessageDelayed(msgWhat, delayTime);
				if(i == picListSize){
					i = 0;
				}
				break;
			default:
				break;
			}
		}
	};

	
}
