/*
 * Shows the route plans held by the application object as swipeable tabs, one
 * S01_RoutePlanFragment per plan with its index as argument. It opens on the plan named by the
 * 1-based "num" intent extra. initUI fills the header and, 100 ms later, sends message 1, which
 * builds the tabs, selects the starting tab and builds the arc menu. Each menu action (map, share,
 * feedback, favourite) works on the plan at the pager's current index, which is also its index in
 * items. The favourite icon mirrors RouteService.IsFavouritePlan for the current plan and is
 * refreshed when a page change settles.
 */
package com.example.hisenses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.sliding.AbSlidingTabView;
import com.capricorn.ArcMenu;
import com.e2future.widget.MarqueeTextView;
import com.example.info.tubar.item;
import com.example.info.tubar.linedetail;
import com.example.info.tubar.walk;
import com.example.service.RouteService;
import com.example.tools.FileTool;
import com.example.tools.T;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.hisense.bybus.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 选项卡方案集合界面
 */
public class S01_SlidingActivity extends AbActivity {
	private ImageButton back, back_btnHome;
	private MarqueeTextView tv_title;
	private Handler handler;
	/**
	 * Plans from the application object. Tab i shows items.get(i), so pager indices and list
	 * indices match.
	 */
	ArrayList<item> items;
	Type listType1;
	// Tab页面列表
	private AbSlidingTabView mAbSlidingTabView;
	private List<String> shareMsgList;
	private TextView startPoi, stopPoi;
	private com.capricorn.ArcMenu arc_menu;
	/**
	 * The two icon sets differ only in the last entry, the favourite slot at menu index 3, which
	 * RefreshArcmenu and the favourite action read back through getItem(3).
	 */
	private static final int[] ITEM_DRAWABLES = { R.drawable.mapmenu, R.drawable.share,
			R.drawable.feedback_gray, R.drawable.favoritess };
	private static final int[] ITEM_DRAWABLES1 = { R.drawable.mapmenu, R.drawable.share,
		R.drawable.feedback_gray, R.drawable.favoritess_red };
	private Context _Context;

	@Override
	public void onCreate(Bundle savedInstanceState) {	
		try {
			super.onCreate(savedInstanceState);
			this.getWindow().setFlags(             //防止锁屏
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			_Context = this;
			setAbContentView(R.layout.activity_sliding);
			mAbTitleBar = this.getTitleBar();
			/* 加载列表 */		
			try {
				// If reading the plans throws, items stays null and initUI leaves the title unset.
				M00_BMapApiDemoApp app=(M00_BMapApiDemoApp) getApplicationContext();		
				items=app.getRoutePlans();	
			} catch (Exception e) {}
			// The handler must exist before initUI posts the delayed message that uses it.
			initCallBack();
			initUI();
			mAbTitleBar.setVisibility(View.GONE);
		} catch (Exception e) {
			Log.e("ERROR", "ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}
	}

	private void initUI() {
		
		startPoi = (TextView) findViewById(R.id.start_text);
		stopPoi = (TextView) findViewById(R.id.stop_text);
		tv_title = (MarqueeTextView) findViewById(R.id.tv_title);
		
        // num is 1-based, so a "num" of 2 selects items.get(1). The extra must be at least 1,
        // since the default 0 gives index -1.
        int currentnum = getIntent().getIntExtra("num",0) - 1;
        if(items!=null){
        item item = items.get(currentnum);
        tv_title.setText(item.getStart() + " -> " + item.getStop());
        }
		new Handler().postDelayed(new Runnable() {
			public void run() {		
				handler.sendEmptyMessage(1);
			}
		}, 100);

		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				S01_SlidingActivity.this.finish();
			}
		});

		back_btnHome = (ImageButton) findViewById(R.id.back_btnHome);
		back_btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// CLEAR_TOP finishes the activities above an existing index screen in the task
				// instead of stacking a new screen on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(S01_SlidingActivity.this, A00IndexPageActivity.class);
				S01_SlidingActivity.this.startActivity(intent);
				S01_SlidingActivity.this.finish();
			}
		});
		arc_menu = (com.capricorn.ArcMenu) findViewById(R.id.arc_menu);
	}

	private void initCallBack() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
                    //初始化 选项卡的内容//
					mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);
					// Keeps up to five pages on each side of the current one alive, so fragments
					// for nearby plans are kept while swiping.
					mAbSlidingTabView.getViewPager().setOffscreenPageLimit(5);
					shareMsgList = new ArrayList<String>();				
					mAbSlidingTabView.setTabTextColor(0xff000000);
					mAbSlidingTabView.setTabBackgroundResource(R.drawable.tabs_bg);
					mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.slide_top); 
					mAbSlidingTabView.setTabPadding(20, 8, 20, 8);
				
					
					for (int i=0;i<items.size();i++) {						
						S01_RoutePlanFragment page = new S01_RoutePlanFragment();
						Bundle bundle = new Bundle();
						bundle.putInt("index", i);
						page.setArguments(bundle);
						mAbSlidingTabView.addItemView("方案" + String.valueOf(i + 1),page);												
					}
					
					int currentnum = getIntent().getIntExtra("num",0) - 1;
					item item = items.get(currentnum);
					startPoi.setText(item.getStart());
					stopPoi.setText(item.getStop());
					mAbSlidingTabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						public void onPageSelected(int arg0) {
						}
						public void onPageScrolled(int arg0, float arg1, int arg2) {
						}
						public void onPageScrollStateChanged(int state) {
							// Only the settling state triggers a refresh, so the favourite icon is
							// re-checked when a swipe is released toward a page, not on every
							// scroll frame.
							if (state == ViewPager.SCROLL_STATE_SETTLING) {
								RefreshArcmenu();
							}
						}
					});
					mAbSlidingTabView.getViewPager().setCurrentItem(currentnum, true);				
					// The menu items are built once here, with the icon set chosen by whether the
					// current plan is already a favourite. Later changes only swap the icon at
					// index 3.
					loadArcmenu();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		Utils.ClientRegister(this);
	}
	
	private void RefreshArcmenu(){
		// The favourite check is keyed on the plan serialized by Gson together with its start,
		// stop and both memos, the same arguments saveFavouritePlan receives.
		item item = items.get(mAbSlidingTabView.getViewPager().getCurrentItem());		
		Gson gson =new Gson(); //Json工具方便对Json的解析			
		String str = gson.toJson(item);
		ImageView item_favourite = (ImageView) arc_menu.getItem(3);
		if(item_favourite!=null){
			if(RouteService.IsFavouritePlan(S01_SlidingActivity.this,str,item.getStart(),item.getStop(),item.getStartMemo(),
					item.getEndMemo()))
				item_favourite.setImageResource(R.drawable.favoritess_red);
			    else
				item_favourite.setImageResource(R.drawable.favoritess);
		}
	}
	
	// 加载列表项圆形菜单
	private void loadArcmenu(){	
		Gson gson =new Gson(); //Json工具方便对Json的解析	
		item item = items.get(mAbSlidingTabView.getViewPager().getCurrentItem());
		String str = gson.toJson(item);
		if("我的位置".equals(item.getStart())||"我的位置".equals(item.getStop())||
				"当前位置".equals(item.getStart())||"当前位置".equals(item.getStop())||
				"地图上的点".equals(item.getStart())||"地图上的点".equals(item.getStop())){
		}
		if(RouteService.IsFavouritePlan(S01_SlidingActivity.this,str,item.getStart(),item.getStop(),item.getStartMemo(),
				item.getEndMemo()))
			initArcMenu(arc_menu, ITEM_DRAWABLES1); 
		else
        initArcMenu(arc_menu, ITEM_DRAWABLES);
	}
	
	// 初始化圆形菜单
	private void initArcMenu(com.capricorn.ArcMenu menu, int[] itemDrawables) {
		// position is copied into a final per item, so each listener knows its slot 0 to 3 in the
		// order of the drawable arrays.
		final int itemCount = itemDrawables.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView vitem = new ImageView(this);
			vitem.setImageResource(itemDrawables[i]);
			final int position = i;
			menu.addItem(vitem, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The plan is looked up at click time, so the action applies to the tab shown
					// when the item is tapped.
					final item item = items.get(mAbSlidingTabView
							.getViewPager().getCurrentItem());
					switch (position) {

					case 0: // 查看地图
						showMap();
						break;

					case 1: // 分享方案			
						String msgString ="从"+item.getStart()+"->"+item.getStop()+"的线路方案:";
	     				// Walking leg i is paired with bus leg i when one exists. The destination
	     				// is the second "-"-separated part of the i-th ":"-separated part of
	     				// getLine() with ")" removed, so "12(A-B):5(C-D)" gives "B" for i 0.
	     				// Station names are the text before the first ";" without quotes, and a
	     				// leg with 4 stations reports 3 stops passed.
	     				for(int i=0;i<item.getWalkroutes().size();i++){
							walk foot=item.getWalkroutes().get(i);
							String strbus="";
							boolean showbus=false;
							if(item.getLinedetails().size()>i){
								showbus=true;
								String[] stations=item.getStation().get(i);
								linedetail busLinedetail=item.getLinedetails().get(i);
								strbus="乘坐"+busLinedetail.getShortname()+" 开往"+item.getLine().split(":")[i].split("-")[1].replace(")", "")+"。";
								strbus+="在"+stations[0].split(";")[0].replace("\"", "")+"车站上车,途径"+(stations.length-1)+"站，";
								strbus+="在"+stations[stations.length-1].split(";")[0].replace("\"", "")+"车站下车。";							
							}
							// getDistance must be a numeric string. A positive walk adds the
							// metres and then either the boarding station with the bus text or
							// arrival at the destination. A zero walk adds only the bus text.
							if(Double.parseDouble(foot.getDistance())>0){	
								msgString+="步行"+foot.getDistance()+"米，";
								if(showbus){
									msgString+="到达"+item.getStation().get(i)[0].split(";")[0].trim().replace("\"","")+"车站。";
									msgString+=strbus;
								}			
								else{
									msgString+="到达目的地。";
								}
							}
							else{
								if(showbus){
									msgString+=strbus;
								}			
							}
						}	                 
					    Utils.showShare(_Context, false,msgString);
						break;

					case 2: // 故障反馈
						// Feedback opens 700 ms later and re-reads the current plan inside the
						// runnable, so a tab switched in that gap is the one used.
						new Handler().postDelayed(new Runnable() {
							public void run() {					
								final item item = items.get(mAbSlidingTabView.getViewPager().getCurrentItem());	
								Utils.showFeedback(_Context, "#对"+item.getStart()+"到"+item.getStop()+"的意见#：");  
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);										
							}
						}, 700);
						break;

					case 3://收藏	
						 Gson gson =new Gson(); //Json工具方便对Json的解析				
						 String str = gson.toJson(item);						
						 // A true result is reported as saved and false as removed from
						 // favourites. Either way the icon comes from a fresh IsFavouritePlan
						 // check rather than from the result.
						 boolean IsSuccess = new RouteService().saveFavouritePlan(_Context, str, item.getStart(),item.getStop(),item.getStartMemo(),
								 item.getEndMemo());	
						if(IsSuccess){	
							ImageView item_favourite = (ImageView) arc_menu.getItem(3);
							if(item_favourite!=null){
								if(RouteService.IsFavouritePlan(S01_SlidingActivity.this,str,item.getStart(),item.getStop(),item.getStartMemo(),
										item.getEndMemo()))
									item_favourite.setImageResource(R.drawable.favoritess_red);
								    else
									item_favourite.setImageResource(R.drawable.favoritess);
							}
							T.showLong(getApplicationContext(),"收藏成功");	
						}
						else{
							ImageView item_favourite = (ImageView) arc_menu.getItem(3);
							if(item_favourite!=null){
								if(RouteService.IsFavouritePlan(S01_SlidingActivity.this,str,item.getStart(),item.getStop(),item.getStartMemo(),
										item.getEndMemo()))
									item_favourite.setImageResource(R.drawable.favoritess_red);
								    else
									item_favourite.setImageResource(R.drawable.favoritess);
							}
				     		T.showLong(getApplicationContext(),"取消收藏成功");							
						}				
						break;
					}
				}
			});
		}
	}

	// 显示地图
	private void showMap() {
		// The map screen opens only when external storage is present. Otherwise a message asks for
		// a memory card.
		if (FileTool.ExistSDCard()) {
			Intent intent = new Intent();
			intent.setClass(S01_SlidingActivity.this, B05_DrawMapMapActivity.class);
			// Passes the index of the plan whose tab is shown.
			intent.putExtra("item_position", mAbSlidingTabView.getViewPager().getCurrentItem());
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			T.showLong(getApplicationContext(), "请插入内存卡");
		}
	}
}
