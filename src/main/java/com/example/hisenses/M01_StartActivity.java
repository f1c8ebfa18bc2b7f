/*
 * A splash screen that shows the ad image cached on the previous run while background threads
 * fetch a new home-page ad, bus type pictures, default pictures and index images. Worker threads
 * report back only through the Handler built in initCallBack, using message codes: 0 starts every
 * load, 1 means the home ad was parsed, 2 means a failure, 3 means index images are ready, and
 * 1000 is the 3-second timeout. Whichever of messages 1 (after a further 2 s), 2 or 1000 is
 * handled first moves on to the index page or the legal notices page. The isFinishing check in
 * loadNextActivity turns every later attempt into a no-op. In show mode message 0 is never sent,
 * so nothing loads.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ab.bitmap.AbImageDownloader;
import com.example.info.ADDateInfo;
import com.example.info.ADInfo;
import com.example.info.BusServicePic;
import com.example.tools.AD;
import com.example.tools.AdPics;
import com.example.tools.BusPicList;
import com.example.tools.BusTypeList;
import com.example.tools.HttpHelper;
import com.example.tools.L;
import com.example.tools.LocalUrl;
import com.example.tools.RWDBtool;
import com.example.tools.TimeJiSuan;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hisense.bybus.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**透明类
 * 用于广告的第一次出现,同时判断是否显示装饰公告
 */
public class M01_StartActivity extends Activity{
	
	/**
	 * Written by the loadAD worker thread.
	 */
	private String jStr;
	/**
	 * Assigned by both the loadAD and loadIndexImage worker threads; handler case 1 reads whatever
	 * is there when it runs.
	 */
	private ADInfo adInfo;
	/**
	 * Ad URL saved on an earlier run. The empty string means none is saved, and case 1 then shows
	 * the freshly fetched image.
	 */
	private String URL;
	private Handler handler=null;
	private ImageView show_ad;
	private boolean isShow=false;
	/**
	 * Filled in init from the "news" preference, defaulting to true, and passed to the Application
	 * in loadNextActivity.
	 */
	private boolean isShowNews=true;
	
	//广告显示
	private List<ADDateInfo> listAd=null;
	private ImageView imAd;
	private AbImageDownloader mAbImageDownloader = null;
	private ADDateInfo dateInfo;

	//判断是否显示公告栏,与声明变量
	SharedPreferences sharedPreferences_LegalNotices;
	SharedPreferences.Editor editor;
	//新闻界面的显示
	SharedPreferences sharedPreferences_News;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮,去掉标题
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature must come before setContentView, which Android enforces by
		// throwing.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);
		// init must run first: it sets isShow, which initCallBack reads to decide whether to send
		// message 0. The handler must exist before the delayed message below is queued.
		init();
		initCallBack();
		handler.sendEmptyMessageDelayed(1000,3000);
	}
	
	/************ 加载预览图 begin ****************************************************************/
	/**
	 * 加载各种预览图
	 */
	private void loadBusTypeList() {
		
		// The space between date and time in the query timestamp becomes %20 so the URL stays
		// valid. An "error" or empty reply is skipped with no message sent. Only an exception
		// sends 2, and that ends the splash at once.
		new Thread(new Runnable() {
			public void run() {

				try {
					SimpleDateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String jStr = HttpHelper.getServerGetResult(LocalUrl
							.Query_GetContractBusType(df.format(new Date()))
							.replaceAll(" ", "%20"));
					L.v("picList", jStr);
					Gson gson = new Gson();
					List<BusServicePic> picList = null;
					if (!jStr.equals("error") && !jStr.equals("")) {
						picList = gson.fromJson(jStr,
								new TypeToken<List<BusServicePic>>() {
								}.getType());
						if (null != picList && picList.size() > 0) {
							// An empty or missing list leaves BusTypeList uninitialised.
							BusTypeList.initInstance(picList);
						}
					} 
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Same flow as loadBusTypeList, using the default-picture query and filling BusPicList.
	 */
	private void loadBusPicList() {

		new Thread(new Runnable() {
			public void run() {

				try {
					SimpleDateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String jStr = HttpHelper.getServerGetResult(LocalUrl
							.Query_GetDefaultPic(df.format(new Date()))
									.replaceAll(" ", "%20"));
					L.v("picList", jStr);
					Gson gson = new Gson();
					List<BusServicePic> picList = null;
					if (!jStr.equals("error") && !jStr.equals("")) {
						picList = gson.fromJson(jStr,
								new TypeToken<List<BusServicePic>>() {
						}.getType());
						if (null != picList && picList.size() > 0) {
							BusPicList.initInstance(picList);
						}
					} 
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	/**
	 * Unlike the two picture loaders, an "error" or empty reply here sends 2. AdPics is filled on
	 * the worker thread, and message 3 fills it again on the main thread.
	 */
	private void loadIndexImage() {
			new Thread(new Runnable() {
				public void run() {
					try {
						String jStr = HttpHelper.getServerGetResult(AD.getIndexImages("1", "10"));
						L.v("json", jStr);
						System.out.println("返回的广告:"+jStr);
						Gson gson = new Gson();
						if (!jStr.equals("error") && !jStr.equals("")) {
							adInfo = gson.fromJson(jStr, ADInfo.class);
							// If getData returns null, the exception is caught and message 2 is
							// sent.
							if (null != adInfo && adInfo.getData().size() > 0) {
								listAd=adInfo.getData();
								AdPics.initInstance(listAd, null);
								handler.sendEmptyMessage(3);
							}
						} else {
							handler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(2);
					}
				}
			}).start();
		}

	/************ 加载预览图 end ****************************************************************/
	
	private void init() {
		Intent intent=this.getIntent();
		show_ad=(ImageView)findViewById(R.id.show_ad);
		show_ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imAd=(ImageView) findViewById(R.id.imAd);
		// 1.初始化图片下载器
		mAbImageDownloader = new AbImageDownloader(this);
		mAbImageDownloader.setType(2);
		// A saved URL is shown at once, before any network reply arrives.
		URL = RWDBtool.getAdURL(M01_StartActivity.this);
		if (!"".equals(URL)) {
			mAbImageDownloader.display(imAd, URL);
		}
		sharedPreferences_LegalNotices=getSharedPreferences("isAppear", 0);
		sharedPreferences_News=getSharedPreferences("news", 0);
		editor = sharedPreferences_LegalNotices.edit();
		isShowNews=sharedPreferences_News.getBoolean("news", true);
		// The first two entries of the array from TimeJiSuan.getLiuliang are summed, and the same
		// sum goes to both the daily and the monthly TimeJiSuan call.
		long liuliang[] = TimeJiSuan.getLiuliang(getApplicationContext());
		TimeJiSuan.getTodayLiuliang(getApplicationContext(), liuliang[0]+liuliang[1]);
		TimeJiSuan.getThisMonthLiuliang(getApplicationContext(), liuliang[0]+liuliang[1]);
		// The "show" extra marks a manual ad view: the ad is tappable to close and messages 1,
		// 2 and 1000 do not navigate.
		isShow=intent.getBooleanExtra("show", false);
		if (isShow) {
			show_ad.setVisibility(View.VISIBLE);
		}else {
			show_ad.setVisibility(View.GONE);
		}
	}

	private void initCallBack() {
		// The no-argument Handler binds to the main thread's Looper. Every case therefore runs on
		// the UI thread and may touch views and start activities.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// The four loaders run on separate threads at the same time. Any one of them
				// failing sends 2, which ends the splash early.
				case 0:
					loadAD();
					loadBusTypeList();
					loadBusPicList();
					loadIndexImage();
					break;
				case 1:
					// Message 1 arrives from loadAD after adInfo is assigned. The first entry's
					// image URL is cached for the next launch.
					if (adInfo.isSuccess() && adInfo.getData().size()>0) {
						dateInfo = adInfo.getData().get(0);
						// 2.将广告的URL写入本地，并修改显示图片
						RWDBtool.insertAdURL(M01_StartActivity.this, dateInfo.getImgurl());
						// The new image replaces the view only when nothing was saved. Otherwise
						// the saved image stays and the new URL is used on the next launch.
						if ("".equals(URL)) {
							mAbImageDownloader.display(imAd, dateInfo.getImgurl());
						}
					}
					// Navigation waits 2 s after the ad is parsed. The 3 s timeout may still
					// arrive first.
					if (!isShow) {
						handler.postDelayed(new Runnable() {	
							@Override
							public void run() {
								loadNextActivity();
							}
						}, 2000);
					}
					break;
				case 2:
					if (!isShow) {
						//跳转到下一个Activity
						loadNextActivity();
					}	
					break;
				// Repeats the AdPics setup on the main thread with the list the index-image loader
				// stored.
				case 3:
					if (listAd != null && listAd.size() > 0) {
						AdPics.initInstance(listAd, null);
					}
					break;
				case 1000:
					if (!isShow) {
						loadNextActivity();
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
		// Message 0 is sent only outside show mode, so a manual ad view triggers no network loads.
		if (!isShow) {
			handler.sendEmptyMessage(0);
		}
	}
    
	/**
	 * Sends 1 even when the parsed ad reports failure. Case 1 then skips the image but still
	 * navigates after 2 s.
	 */
	protected void loadAD() {
		new Thread(new Runnable() {
			public void run() {

				try {
					jStr = HttpHelper.getServerGetResult(AD.getHomePage());
					L.v("json", jStr);
					Gson gson = new Gson();
					if (!jStr.equals("error") && !jStr.equals("")) {
						adInfo = gson.fromJson(jStr, ADInfo.class);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	private void loadNextActivity() {
		// Guards against a second navigation: the first of messages 1, 2 or 1000 calls finish, and
		// later calls return here.
		if (isFinishing()) {
			return;
		}
		Intent intent = new Intent();
		// A true "isAppear" leads to the index page, carrying the news flag. Otherwise the install
		// date is recorded and the legal notices page opens.
		if (sharedPreferences_LegalNotices.getBoolean("isAppear", false)) {
			//通过application里面得到全局变量类
			M00_BMapApiDemoApp appState=(M00_BMapApiDemoApp)getApplicationContext();
			appState.setShowNews(isShowNews);
			intent.setClass(this, A00IndexPageActivity.class);
		} else {
			M00_BMapApiDemoApp app=(M00_BMapApiDemoApp)getApplicationContext();
			app.setFirstInstall();
			intent.setClass(this, M03_LegalNoticesActivity.class);
		}
		startActivity(intent);
		this.finish();
		// Called right after startActivity and finish so the switch between screens fades.
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both branches return false without calling super, so this override consumes no key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    return false;
		}else{
			return false;
		}
	}
	
	public void onResume(){
		super.onResume();
		// Registration errors are swallowed so the splash keeps running.
		try {
			Utils.ClientRegister(M01_StartActivity.this);
		} catch (Exception e) {
		}
	}
}
