/*
 * The home screen: it sizes a banner area to one third of the screen width, fills a carousel of
 * built-in images with a row of dot indicators, and builds a grid of menu entries from a string
 * array resource. Tapping a grid entry matches its title text and starts the matching screen, in
 * most cases SlidingMenuLeftActivity with a "bj" number from 1 to 9. A Handler moves the carousel
 * on a 3000 ms timer, started in onResume and cleared in onStop. At start-up, and from the update
 * entry, getJstr fetches version data on a worker thread and posts it to a static handler
 * installed by setCallBack, which shows the dialogs.
 */
package com.example.hisenses;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ab.activity.AbActivity;
import com.example.hisenses.adapter.IndexGridViewAdapter;
import com.example.hisenses.adapter.IndexImgPagerAdapter;
import com.example.hisenses.baoche.BaocheServiceActivity;
import com.example.info.UpdateInfo;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.T;
import com.example.tools.TimeJiSuan;
import com.google.gson.Gson;
import com.hisense.bybus.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zxing.view.GridMenu;
import com.zxing.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class A00IndexPageActivity extends AbActivity {
	
	private SharedPreferences sharedPreferences_default;
	private List<GridMenu> dataList;
	private IndexGridViewAdapter indexGridViewAdapter;
	private MyGridView indexGridView;
	private ImageView[] points;
	private int currentIndex;
	/**
	 * The order of this array is the carousel order, and its length sets how many pages and dots
	 * are built.
	 */
	private static final int[] adpics = {R.drawable.index01,R.drawable.index02,R.drawable.index03,R.drawable.index04};
	public static final String KEY  = "YOUR_APP_KEY";
	private int adpicsLenght = adpics.length;
	private static final int msgWhat = 1;
	/**
	 * Delay in milliseconds between automatic carousel steps and before the first one after
	 * onResume.
	 */
	private static final int delayTime = 3000;
	private M00_BMapApiDemoApp appState;
	public ViewPager indexViewPager;
	private LinearLayout point_layout;
	private int selectIndex;
	/**
	 * Passed as the "bj" extra to the settings screen, so that screen gets 10.
	 */
	private static final int colum = 10;
	private RelativeLayout adLayout;
	private UpdateInfo versioninfo;
	private Thread newstThread;
	
	private void init(){
		
		adLayout = (RelativeLayout)findViewById(R.id.adLayout);
		int mWidth = this.getResources().getDisplayMetrics().widthPixels;
		System.out.println("手机屏幕宽度"+mWidth);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)adLayout.getLayoutParams();
		layoutParams.width = mWidth;
		// Integer division keeps a 3:1 banner, for example a width of 1080 px gives a height of
		// 360 px.
		int height = layoutParams.width/3;
		layoutParams.height = height;
		adLayout.setLayoutParams(layoutParams);
		
		indexViewPager = (ViewPager)findViewById(R.id.index_viewpager);
		point_layout = (LinearLayout)findViewById(R.id.point_layout);
		indexGridView = (MyGridView) findViewById(R.id.gridview);		
		indexGridViewAdapter = new IndexGridViewAdapter(this,dataList,R.layout.index_grid_view_item);		
		indexGridView.setAdapter(indexGridViewAdapter);
		indexGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				GridMenu menu = (GridMenu) parent.getItemAtPosition(position);
				
				// Routing is by exact title text, so renaming an entry in the index_grid_item
				// array stops its tap from doing anything, and an unmatched title is ignored.
				if(menu.getTitle().equals("线路查询")){
					Intent intent = new Intent(A00IndexPageActivity.this,SlidingMenuLeftActivity.class);
					// With FLAG_ACTIVITY_CLEAR_TOP, an instance of the target already in the task
					// is brought forward and the activities above it are finished.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	intent.putExtra("bj",1);
			    	startActivity(intent);
				}else if(menu.getTitle().equals("站点查询")){
					Intent intent = new Intent(A00IndexPageActivity.this,SlidingMenuLeftActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	intent.putExtra("bj", 2);
			    	startActivity(intent);
				}else if(menu.getTitle().equals("车辆查询")){
					Intent intent = new Intent(A00IndexPageActivity.this,SlidingMenuLeftActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	intent.putExtra("bj", 3);
			    	startActivity(intent);
				}else if(menu.getTitle().equals("导乘")){
					Intent intent = new Intent(A00IndexPageActivity.this,SlidingMenuLeftActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	intent.putExtra("bj", 4);
			    	startActivity(intent);
				}else if(menu.getTitle().equals("周边")){
					Intent intent = new Intent(A00IndexPageActivity.this,SlidingMenuLeftActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	intent.putExtra("bj", 5);
			    	startActivity(intent);
				}else if(menu.getTitle().equals("资讯消息")){
					Intent intent = new Intent(A00IndexPageActivity.this,SlidingMenuLeftActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	intent.putExtra("bj", 6);
			    	startActivity(intent);
				}else if(menu.getTitle().equals("我的收藏")){
					Intent intent = new Intent(A00IndexPageActivity.this,SlidingMenuLeftActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	intent.putExtra("bj", 7);
			    	startActivity(intent);
				}else if(menu.getTitle().equals("失物招领")){
					Intent intent = new Intent(A00IndexPageActivity.this,SlidingMenuLeftActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	intent.putExtra("bj", 8);
			    	startActivity(intent);
				}else if(menu.getTitle().equals("意见反馈")){
					Intent intent = new Intent(A00IndexPageActivity.this,SlidingMenuLeftActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	intent.putExtra("bj", 9);
			    	startActivity(intent);
				}else if(menu.getTitle().equals("包车服务")){
					Intent intent = new Intent(A00IndexPageActivity.this,BaocheServiceActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	startActivity(intent);
				}else if(menu.getTitle().equals("设置")){
					Intent intent = new Intent(A00IndexPageActivity.this,D06_SettingActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	intent.putExtra("bj",colum);
			    	startActivity(intent);
				}else if(menu.getTitle().equals("版本更新")){
					// Type "2" is the manual check: every parsed reply goes to the JSON_GET case,
					// which reports either a new version or "already latest".
					getJstr("2");
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indexpage);
		// The order matters: the handler must exist before getJstr posts to it, dataList must be
		// filled before init hands it to the adapter, and init must find the pager and dot layout
		// before initViewPager uses them.
		setCallBack();
		getIndexGridItemList();
		init();
		initViewPager();
		getJstr("1");
	}
	
	/**
	 * Shared by both dialog buttons: only the positive one sets the application flag and ends the
	 * process with System.exit(0), while the negative one matches no case and the dialog simply
	 * closes.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				((M00_BMapApiDemoApp)getApplicationContext()).setAllRoute_GOT(true);
				System.exit(0);
				break;
			}
		}
	};
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
       // The back key opens the exit confirmation; super.onKeyDown is not called for any key and
       // false is always returned.
       if (keyCode == KeyEvent.KEYCODE_BACK){
		loadExitsDialog();
       }
		return false;
	}
	
	private void loadExitsDialog() 
	{
		AlertDialog isExit = new AlertDialog.Builder(this).create();
		isExit.setTitle("系统提示");
		isExit.setMessage("确定要退出吗");
		// setButton and setButton2 set the positive and negative buttons, both handled by the
		// shared listener.
		isExit.setButton("确定", listener);
		isExit.setButton2("取消", listener);
		isExit.show();

		} 
	
	
	public void getIndexGridItemList(){
		dataList = new ArrayList<GridMenu>();
		String[] gridItems = getResources().getStringArray(R.array.index_grid_item);
		for (int i = 0; i < gridItems.length; i++) {
			// Each entry has the form "icon|title|key", and the pipe is escaped because split
			// takes a regex. Entries without exactly three parts are skipped, for example "a|b|"
			// splits to two parts because trailing empty strings are dropped.
			String[] values = gridItems[i].split("\\|");
			if(values != null && values.length == 3){
				GridMenu item = new GridMenu();
				
				// getIdentifier returns 0 when no drawable has that name, and 0 is stored as the
				// icon.
				int iconResId= getResources().getIdentifier(values[0].toString(), "drawable", getPackageName());
				item.setIcon(iconResId);
				item.setTitle(values[1]);
				item.setKey(values[2]);
				dataList.add(item);
			}			
		}
	}
	
	/**
	 *  初始化ViewPager控件
	 */
	private void initViewPager() {
		@SuppressWarnings("unused")
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
		List<View> list = new ArrayList<View>();

		// One stretched ImageView is made per image, so each picture fills the 3:1 banner.
		for(int i=0;i<adpicsLenght;i++)
		{
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageDrawable(getResources().getDrawable(
					adpics[i]));
			list.add(iv);
		}
		// The dots must exist before the page listener is attached, because that listener indexes
		// points.
		initPoint();
		IndexImgPagerAdapter mIndexImgPagerAdapter = new IndexImgPagerAdapter(
				list, this, adpics);
		indexViewPager.setAdapter(mIndexImgPagerAdapter);
		indexViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// The disabled dot marks the current page: the old one is enabled again, then the
				// new one is disabled.
				points[currentIndex].setEnabled(true);
				points[position].setEnabled(false);
				currentIndex = position;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}
	
	private void initPoint()
	{
		points = new ImageView[adpicsLenght];
		for(int i=0;i<adpicsLenght;i++){
			points[i] = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5,0,5,0);
			points[i].setLayoutParams(params);
			points[i].setImageDrawable(getResources().getDrawable(R.drawable.point));
			// The tag holds the index, but the click handler uses the captured position.
			points[i].setTag(Integer.valueOf(i));
			points[i].setClickable(true);
			point_layout.addView(points[i]);
			initPointClick(i);
		}
		
		currentIndex = 0;
		// Page 0 starts as the current page.
		points[currentIndex].setEnabled(false);
	}
	
	private void initPointClick(final int position)
	{
		points[position].setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				setAdView(position);
			}
		});
		
	}
	
	private void setAdView(int position) 
	{
		// Whether or not the pager's own listener has already updated currentIndex, the dots end
		// with only position disabled.
		indexViewPager.setCurrentItem(position);
		points[currentIndex].setEnabled(true);
		points[position].setEnabled(false);
		currentIndex = position;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Queues the first tick; each tick queues the next, so the carousel runs until onStop
		// removes the pending message.
		adhandler.sendEmptyMessageDelayed(msgWhat, delayTime);

	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		adhandler.removeMessages(msgWhat);
	}
	
	
	private Handler adhandler = new Handler() 
	{
		// The handler's own counter of the next page, kept apart from currentIndex. With four
		// images it shows 0, 1, 2, 3, 0 and so on, even after a manual swipe.
		int i = 0;
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
			case msgWhat:
				setAdView(i);
				i++;
				this.sendEmptyMessageDelayed(msgWhat, delayTime);
				if(i==adpicsLenght)
				{
					i = 0;
				}
				break;

			}
		}
	};
	
	
	private Thread updateurltThread;
	private String versionName;
	private String jStr;
	/**
	 * These statics are shared by every instance, and each setCallBack call replaces the handler.
	 */
	public static boolean isHaveNewVersion = false;
	public static Handler handler = null;
	/**
	 * Message codes: 6 carries a manual-check reply, 7 carries toast text, and the literal 3
	 * carries an automatic-check reply that has a newer version.
	 */
	private static final int JSON_GET = 6;
	private static final int TUSI = 7;
	private void getJstr(final String type) {
		try {
			// Both branches get the same package manager.
			PackageManager manager;
			if("1".equals(type))
				manager = A00IndexPageActivity.this.getPackageManager();
			else{
				manager = A00IndexPageActivity.this.getPackageManager();
			}
				
			PackageInfo info = manager.getPackageInfo(A00IndexPageActivity.this.getPackageName(),
					0);
			// This versionName is sent in the update request and shown later in the dialogs.
			versionName = info.versionName;

			// The request runs off the main thread, and results reach the UI only through messages
			// to the handler, which was created on the main thread in onCreate.
			updateurltThread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						jStr = HttpHelper.getServerGetResult(LocalUrl
								.getUpdateAndroidUrl(versionName, LocalUrl.youbian));
						Log.v("json", jStr);
						// The text "error" and an empty reply count as failure. A null reply makes
						// equals throw, and the catch below sends the same failure toast.
						if (!jStr.equals("error") && !jStr.equals("")) {
							Gson gson = new Gson();
							versioninfo = gson.fromJson(jStr, UpdateInfo.class);
							// Clears the raw response once parsed; versioninfo goes with the message
							// to the handler, which sets it for dialog().
							jStr = null;
							// The automatic check posts only when editionExp is set, so it stays
							// silent when nothing is new; the manual check always posts.
							if ("1".equals(type)) {
								if (versioninfo.getEditionExp() != null) {
									handler.sendMessage(handler.obtainMessage(3, versioninfo));
								}
							} else {
								handler.sendMessage(handler.obtainMessage(JSON_GET, versioninfo));
							}

						} else {
							Message msg = new Message();
							msg.what = A00IndexPageActivity.TUSI;
							msg.obj = "版本信息获取失败";
							handler.sendMessage(msg);
						}
					} catch (Exception e1) {
						Message msg = new Message();
						msg.what = A00IndexPageActivity.TUSI;
						msg.obj = "版本信息获取失败";
						handler.sendMessage(msg);
					}

				}
			});
			updateurltThread.start();
		} catch (PackageManager.NameNotFoundException e) {

		}
	}

	private void setCallBack() {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case JSON_GET:
					// The reply comes with the message: a screen made anew since the check began has none of its own.
					versioninfo = (UpdateInfo) msg.obj;
					// A non-null editionExp is what counts as a newer version being available.
					if (versioninfo.getEditionExp() != null) {
						isHaveNewVersion = true;
						dialog();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(A00IndexPageActivity.this);
						builder.setTitle("提示").setMessage("版本号："+versionName+"，已是最新版本，无需更新").setPositiveButton("确定", null).show();
						
					}
					break;
				case 3:
					versioninfo = (UpdateInfo) msg.obj;
					isHaveNewVersion = true;
					// isHaveNewVersion is set either way, but the automatic prompt appears only
					// when TimeJiSuan.isNewDay returns true.
					if (TimeJiSuan.isNewDay(getApplicationContext())) {
						dialog();
					}
					break;
				case TUSI:
					T.showLong(getApplicationContext(), msg.obj.toString());
					break;
				default:
					break;
				}
			};
		};
	}
	
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// editionExp is the message body, and the title shows the current and the latest version
		// numbers.
		builder.setMessage("是否更新？\n"+versioninfo.getEditionExp());
		builder.setTitle("(当前版本号:" + versionName+"\n最新版本号:"+versioninfo.getEditionNum());
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// "更新" hands urlStr to ACTION_VIEW, so another app that handles the URI opens it;
				// nothing is downloaded in this class.
				Uri uri = Uri.parse(versioninfo.getUrlStr());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}
}
