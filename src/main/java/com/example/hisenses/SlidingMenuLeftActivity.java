/*
 * Runs the app's main screen as an ActivityGroup: a sliding view with a one-entry menu on one side
 * and a frame that holds the chosen page as an embedded child activity. onCreate builds the static
 * handler first. It then reads the start-page setting, starts the native map environment, builds
 * both panes, embeds the page and starts a silent version check. Background threads never touch
 * views: they post numbered codes to the handler, which runs on the main thread to update the news
 * bar, show toasts and dialogs, and restart loops. onResume and onPause flip the shared isRun flag
 * that keeps the news rotation and news fetch loops going.
 */
package com.example.hisenses;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.global.AbMenuItem;
import com.ab.util.AbViewUtil;
import com.ab.view.sliding.AbSlidingMenuView;
import com.e2future.widget.MarqueeTextView;
import com.example.hisenses.adapter.ListPopAdapter;
import com.example.hisenses.adapter.MenuAdapter;
import com.example.info.CycleInfo;
import com.example.info.FeedBInfo;
import com.example.info.ICInfo;
import com.example.info.MenuInfo;
import com.example.info.MenuInfo.KeyValue;
import com.example.info.NewsInfo;
import com.example.info.StaInfo;
import com.example.info.UpdateInfo;
import com.example.service.NewsService;
import com.example.tools.FileTool;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.T;
import com.example.tools.TimeJiSuan;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hisense.bybus.R;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.poiquery.PoiFavoriteInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Page switches go through getLocalActivityManager, which ActivityGroup supplies; the started
 * page's window decor view is what ends up inside this activity's frame.
 */
public class SlidingMenuLeftActivity extends ActivityGroup {
	private LayoutInflater mInflater = null;
	private FrameLayout container = null;
	private FrameLayout leftmune = null;
	private AbSlidingMenuView mAbSlidingView;
	private MenuAdapter menuAdapter;
	private ListView listMenu;
	/**
	 * After onCreate this holds only the single entry LoadMenu adds; the item click handler flips
	 * the select flags by position.
	 */
	private List<MenuInfo> objList = new ArrayList<MenuInfo>();
	private TextView tv_Title;
	/**
	 * Shared by the handler and both news loops: onResume sets it, onPause clears it, and the
	 * rotation and fetch loops only start or continue while it is true.
	 */
	private boolean isRun = true;
	/**
	 * Zero-based index of the start page, read in init from the defaultFirst preference; LoadMenu
	 * adds one, so a stored 0 maps to menu case 1.
	 */
	private int selectIndex;

	private SharedPreferences sharedPreferences_default;
	private SharedPreferences sharedPreferences_flashTime;

	// //////////////////////////////////////////
	public static double mlon = LocalUrl.lon;
	/**
	 * Copied from LocalUrl when the class loads; being static and public, any class can read or
	 * replace these without an instance.
	 */
	public static double mlat = LocalUrl.lat;

	// 坐标点
	public static Point mmPoint;

	// 标注点
	public static CustomAnnotation mCustomAnnotation_mPoint;

	public static String SearchAnnotationTitle = "";

	/**
	 * Set to true at the end of onCreate's set-up and not cleared anywhere in this class.
	 */
	public static boolean isActivityNow = false;

	// 判断是否有更新版本的判断字段
	public static boolean isHaveNewVersion = false;

	/**
	 * The application object, cast in init; it holds the show-news switch that the handler, the
	 * close button and LoadNews consult.
	 */
	private M00_BMapApiDemoApp appState;

	// /////////////////////////////////////////////////
	private PopupWindow popupWindow;
	private ImageView leftMenu, moreBtn, show_ad, iv_close;
	private TextView tv_version;
	private TextView txt_home;
	/**
	 * Volatile because each loop thread compares its own reference with Thread.currentThread()
	 * while the main thread replaces it; only the thread stored last keeps posting.
	 */
	private volatile Thread newstThread, newsFetchThread;
	private MarqueeTextView tv_News;
	private String jStr;
	/**
	 * newsList is replaced whole by each successful fetch and read by handler code 2; it stays
	 * null until the first fetch succeeds.
	 */
	private LinkedList<NewsInfo> info, newsList;
	private String myUUID;

	// ////////////////////////////////////////////
	public static LinkedList<CycleInfo> cycs;
	public static LinkedList<StaInfo> stas;
	public static LinkedList<ICInfo> ics;
	public static boolean firstOPEN = true;
	// ////////////////////////////////////////////
	public static Handler handler = null;// 接收消息

	// /////////////////////////////////////////
	public static final String KEY = "YOUR_MAPBAR_KEY";
	/**
	 * Stays null if init finds no external storage path, and in that case NativeEnvironmentInit is
	 * never reached.
	 */
	private static String mAppPath = null;// 此值在init中赋值
	private static String mAppName = null;// 应用的名字
	/**
	 * Filled in init from the default display's metrics and passed to the native map environment.
	 */
	private static int mDensityDpi = 0;// 屏幕密度
	// /////////////////////////////////////////
	private String version;// 版本号
	/**
	 * Replaced on each getJstr call; an earlier check still running is not stopped and may post
	 * its own result.
	 */
	private Thread updateurltThread;// 线程读取网络版本信息
	private String versionName;// 本地版本号
	private UpdateInfo versioninfo;// 版本对象

	/**
	 * Handler codes: 3 is the start-up check result, JSON_GET the manual one, TUSI a toast text;
	 * 0, 1, 2 and 5 drive news rotation, news fetch, headline display and feedback sync.
	 */
	private static final int JSON_GET = 6;
	// 弹出系统消息通知
	private static final int TUSI = 7;
	// /////// ////////////////////////////////////////////////////////////////
	private RelativeLayout Menu;

	// ///////////////////////////
	public static ArrayList<PoiFavoriteInfo> mItems = null;

	private MenuInfo key;

	// 确定后退出程序
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the positive button acts: it sets the application's all-route flag and then
			// ends the whole process with System.exit, so no further lifecycle callbacks run.
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				((M00_BMapApiDemoApp) getApplicationContext()).setAllRoute_GOT(true);
				System.exit(0);
				break;
			default:
				break;
			}
		}
	};

	// 确定后打开意见反馈
	DialogInterface.OnClickListener messageboxlistener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The positive button opens the feedback page as a separate activity on top, not
			// inside the embedded frame.
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				Intent intent = new Intent();
				intent.setClass(SlidingMenuLeftActivity.this, D09_SuggestActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception during set-up is only logged, so the screen can be left partly built.
		try {
			super.onCreate(savedInstanceState);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			mInflater = LayoutInflater.from(this);

			// setCallBack must come first, because init posts TUSI to the static handler when no
			// storage path exists and getJstr's thread posts to it later.
			setCallBack();
			init();
			LoadSlidingView();
			LoadMenu();
			SetClickEvent();
			// Read here, before onResume runs, so that the feedback runnable started by code 5
			// already has the device id.
			myUUID = Utils.getMyUUID(this);
			isActivityNow = true;
			// Type 1 is the silent start-up check: only a reply that carries update notes leads to
			// anything on screen, through code 3.
			getJstr("1");
		} catch (Exception e) {
			Log.e("ERROR", "ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * 装载滑动控件
	 */
	private void LoadSlidingView() {
		// 设置
		LayoutParams layoutParamsFF = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mAbSlidingView = new AbSlidingMenuView(this);
		mAbSlidingView.setLayoutParams(layoutParamsFF);

		// 说设置左侧View
		View leftView = mInflater.inflate(R.layout.sliding_menu_menu, null);
		mAbSlidingView.addView(leftView, layoutParamsFF);
		// 设置中间View
		View mainView = mInflater.inflate(R.layout.sliding_menu_content, null);
		// This frame is what LoadContent clears and refills with the embedded page's decor view.
		container = (FrameLayout) mainView.findViewById(R.id.frame);
		mAbSlidingView.addView(mainView, layoutParamsFF);

		setContentView(mAbSlidingView);

		// Any touch that reaches the sliding view itself closes the menu and is consumed.
		mAbSlidingView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				mAbSlidingView.close();
				return true;
			}
		});
	}

	/**
	 * 装载菜单
	 */
	private void LoadMenu() {
		// The "bj" extra picks the single menu entry, 1 to 11; without it the start page chosen in
		// the settings (its index into R.array.menu) opens. Any other value leaves the MenuInfo
		// with no name or key, and LoadContent then starts an Intent with no target class.
		// 11 opens no page, only the title.
		int bj = getIntent().getIntExtra("bj", selectIndex + 1);
		MenuInfo info = new MenuInfo();
		switch (bj) {
		case 1:
			info.setName("线路查询");
			info.setKey(KeyValue.LINE);
			break;
		case 2:
			info.setName("站点查询");
			info.setKey(KeyValue.STATION);
			break;
		case 3:
			info.setName("车辆查询");
			info.setKey(KeyValue.CHELIANG);
			break;
		case 4:
			info.setName("导乘");
			info.setKey(KeyValue.DAOCHENG);
			break;
		case 5:
			info.setName("周边");
			info.setKey(KeyValue.ZHOUBIAN);
			break;
		case 6:
			info.setName("资讯消息");
			info.setKey(KeyValue.ZIXUN);
			break;
		case 7:
			info.setName("我的收藏");
			info.setKey(KeyValue.SHOUCANG);
			break;
		case 8:
			info.setName("失物招领");
			info.setKey(KeyValue.SHIWUZHAOLING);
			break;
		case 9:
			info.setName("意见反馈");
			info.setKey(KeyValue.YIJIANFANKUI);
			break;
		case 10:
			info.setName("设置");
			info.setKey(KeyValue.SHEZHI);
			break;
		case 11:
			info.setName("版本更新");
			info.setKey(KeyValue.GENGXIN);
			break;
		default:
			break;
		}
		// The one entry added here decides the first embedded page through its key.
		objList.add(info);
		listMenu = (ListView) findViewById(R.id.list_menu);
		menuAdapter = new MenuAdapter(this, objList, R.layout.left);
		listMenu.setAdapter(menuAdapter);
		listMenu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps act only when getScreenState() returns 1; in any other state they are
				// ignored.
				if (mAbSlidingView.getScreenState() == 1) {
					for (int i = 0; i < objList.size(); i++) {
						// The row id is compared with each position: the match is marked selected
						// and loaded, every other entry is cleared, and the adapter is refreshed
						// once after the loop.
						if (i == id) {
							objList.get(i).setSelect(true);
							LoadContent(objList.get(i));
						} else {
							objList.get(i).setSelect(false);
						}
					}
					menuAdapter.notifyDataSetChanged();
				}
			}
		});
		// Loads the chosen page at once so the screen opens on it without a tap.
		LoadContent(info);

	}

	/**
	 * 装载主界面
	 */
	private void LoadContent(MenuInfo info) {
		KeyValue value = info.getKey();
		tv_Title = (TextView) findViewById(R.id.tv_Title);
		tv_Title.setText(info.getName());
		// Clearing first keeps only one page's view in the frame at a time.
		container.removeAllViews();
		Intent intent = new Intent();
		if (value == KeyValue.LINE) {
			intent.setClass(this, A01_TransitActivity.class);
		} else if (value == KeyValue.STATION) {
			intent.setClass(this, A09_TransitStationActivity.class);
		} else if (value == KeyValue.CHELIANG) {
			intent.setClass(this, A11BusStationActivity.class);
		} else if (value == KeyValue.DAOCHENG) {
			intent.setClass(this, B01_RouteActivity.class);
		} else if (value == KeyValue.ZHOUBIAN) {
			intent.setClass(this, C01_StartMapActivity.class);
		} else if (value == KeyValue.ZIXUN) {
			intent.setClass(this, D03_PushActivity.class);
		} else if (value == KeyValue.SHOUCANG) {
			intent.setClass(this, D04_FavoritesActivity.class);
		} else if (value == KeyValue.SHIWUZHAOLING) {
			intent.setClass(this, D02_LostActivity.class);
		} else if (value == KeyValue.YIJIANFANKUI) {
			intent.setClass(this, D09_SuggestActivity.class);
		} else if (value == KeyValue.SHEZHI) {
			intent.setClass(this, D06_SettingActivity.class);
		} else if (value == KeyValue.GENGXIN) {
			// 版本更新 has no page of its own: the version label and the start-up check serve it.
			mAbSlidingView.close();
			return;
		}
		// Every page is started under the same id "00", so each switch reuses that one slot of the
		// local activity manager.
		container.addView(getLocalActivityManager().startActivity("00", intent).getDecorView());
		// Sent only after the page has been started, through that page's static handler: 11 for
		// the line page, 12 for the station page.
		if (value == KeyValue.LINE) {
			A01_TransitActivity.handler.sendEmptyMessage(11);
		} else if (value == KeyValue.STATION) {
			A09_TransitStationActivity.handler.sendEmptyMessage(12);
		}
		mAbSlidingView.close();
	}

	/**
	 * 设置点击事件
	 */
	private void SetClickEvent() {
		iv_close = (ImageView) findViewById(R.id.iv_close);
		
		tv_version = (TextView) findViewById(R.id.tv_version);
		// 版本号
		tv_version.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 2 is the manual check: any reply is answered, either with the update dialog
				// or with an up-to-date notice via JSON_GET.
				getJstr("2");
			}
		});

		show_ad = (ImageView) findViewById(R.id.show_ad);
		moreBtn = (ImageView) findViewById(R.id.moreBtn);
		// 返回首页
		leftMenu = (ImageView) findViewById(R.id.leftMenu);
		txt_home = (TextView) findViewById(R.id.txt_home);
		// The home text and the left icon do the same thing: open the index page with CLEAR_TOP,
		// which finishes the activities above an existing index page instead of stacking a new
		// one.
		txt_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SlidingMenuLeftActivity.this, A00IndexPageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 跳过相同的Activity
				SlidingMenuLeftActivity.this.startActivity(intent);

			}
		});
		// //////////////////////////////////////////////////////////////////

		show_ad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SlidingMenuLeftActivity.this, M01_StartActivity.class);
				// Opens the start screen with the show flag set to true, sliding in from the left.
				intent.putExtra("show", true);
				startActivity(intent);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});

		leftMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SlidingMenuLeftActivity.this, A00IndexPageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 跳过相同的Activity
				SlidingMenuLeftActivity.this.startActivity(intent);
			}
		});
		iv_close.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				LinearLayout llnews = (LinearLayout) findViewById(R.id.llnews);
				// Hiding the bar also turns off the application's show-news flag, so later codes 0
				// and 1 start no loop and code 2 keeps the bar hidden.
				if (llnews.getVisibility() == View.VISIBLE) {

					llnews.setVisibility(View.GONE);
					appState.setShowNews(false);
				}
			}
		});
		moreBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {
					// The popup is rebuilt on every tap with two fixed rows: settings first, about
					// second.
					View popView = mInflater.inflate(R.layout.list_pop, null);
					ListView popListView = (ListView) popView.findViewById(R.id.pop_list);
					List<AbMenuItem> list = new ArrayList<AbMenuItem>();
					list.add(new AbMenuItem("设置"));
					list.add(new AbMenuItem("关于"));
					list.get(0).setIconId(R.drawable.set);
					list.get(1).setIconId(R.drawable.about);
					ListPopAdapter mListPopAdapter = new ListPopAdapter(SlidingMenuLeftActivity.this, list, R.layout.list_pop_item);
					popListView.setAdapter(mListPopAdapter);
					showWindow(popView);
					popListView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Row id 0 opens settings, any other id opens about; both dismiss the
							// popup after starting the page.
							if (id == 0) {
								Intent intent = new Intent();
								intent.setClass(SlidingMenuLeftActivity.this, D06_SettingActivity.class);
								startActivity(intent);
								popupWindow.dismiss();
							} else {
								Intent intent = new Intent();
								intent.setClass(SlidingMenuLeftActivity.this, D07_InformationActivity.class);
								startActivity(intent);
								popupWindow.dismiss();
							}
						}
					});
				} catch (Exception e) {
					Log.e("ERROR", "ERROR IN CODE: " + e.toString());
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 显示PopupWindow
	 * 
	 * @param view
	 */

	public void showWindow(View view) {
		// Anchors the popup under moreBtn in offset mode, so its width follows the wider of button
		// and content.
		showWindow(moreBtn, view, true);

	}

	/**
	 * PopupWindow
	 * 
	 * @param parent
	 * @param view
	 * @param offsetMode
	 */
	public void showWindow(View parent, View view, boolean offsetMode) {
		// The content is measured first so that its measured width can be compared with the
		// anchor's.
		AbViewUtil.measureView(view);
		Menu = (RelativeLayout) findViewById(R.id.Menu);
		int popWidth = parent.getMeasuredWidth();
		// Centres the drop by half the height gap between the Menu bar and the anchor; e.g. a 60
		// px bar and a 40 px button give 10, plus y = 2, so the popup appears 12 px below the
		// button.
		int popMargin = (Menu.getMeasuredHeight() - parent.getMeasuredHeight()) / 2;
		int y = 2;
		// Width is the larger of anchor and content, plus 10 px in offset mode; without offset
		// mode the popup spans the full parent width.
		if (view.getMeasuredWidth() > parent.getMeasuredWidth()) {
			popWidth = view.getMeasuredWidth();
		}
		if (offsetMode) {
			popupWindow = new PopupWindow(view, popWidth + 10, LayoutParams.WRAP_CONTENT, true);
		} else {
			popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that the outside-touch setting can dismiss the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
		popupWindow.showAsDropDown(parent, 0, popMargin + y);
	}

	private void init() {
		appState = ((M00_BMapApiDemoApp) getApplicationContext());
		sharedPreferences_default = getSharedPreferences("defaultFirst", 0);
		// A missing key falls back to 0, the first menu entry.
		selectIndex = sharedPreferences_default.getInt("defaultFirst", 0);

		String path = Utils.GetExternalFilePath(this);
		// An empty path means no external storage: a toast text is posted and the method returns,
		// leaving the map environment uninitialised and mAppPath null.
		if (path.equals("")) {
			Message msg = new Message();
			msg.what = TUSI;
			msg.obj = "未找到存储磁盘";
			handler.sendMessage(msg);
			return;
		} else {
			// Map data is kept under the storage path in mapbar/mlwdemo.
			mAppPath = path + "/mapbar/" + "mlwdemo";
			mAppName = "qyfw";
		}

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		mDensityDpi = dm.densityDpi;
		NativeEnvironmentInit(mAppName, KEY);

	}

	public void NativeEnvironmentInit(String appName, String key) {
		// The data-auth callback turns codes 0 to 9 into toast texts; any other code leaves msg
		// null and shows nothing.
		NativeEnvParams mNativeEnvParams = new NativeEnvParams(mAppPath, appName, mDensityDpi, key, new NativeEnv.AuthCallback() {

			@Override
			public void onDataAuthComplete(int errCode) {
				String msg = null;
				switch (errCode) {
				case 0:
					msg = "数据授权成功";
					break;
				case 1:
					msg = "设备ID读取错误";
					break;
				case 2:
					msg = "授权文件IO错误";
					break;
				case 3:
					msg = "授权文件格式错误";
					break;
				case 4:
					msg = "授权文件不存在";
					break;
				case 5:
					msg = "授权文件存在且有效，但是不是针对当前应用程序产品的";
					break;
				case 6:
					msg = "授权文件与当前设备不匹配";
					break;
				case 7:
					msg = "数据文件权限已经过期";
					break;
				case 8:
					msg = "数据未授权";
					break;
				case 9:
					msg = "其他错误";
				default:
					;

				}
				if (msg != null) {
					Toast.makeText(SlidingMenuLeftActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSdkAuthComplete(int errCode) {
			}
		});
		NativeEnv.init(getApplicationContext(), mNativeEnvParams);
		WorldManager.getInstance().init();
	}

	private void getJstr(final String type) {
		try {
			// The installed versionName is both shown and sent to the server; if the package
			// lookup fails, the catch below leaves the label unset and no check runs.
			versionName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tv_version.setText("版本号：" + versionName);
			updateurltThread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Runs off the main thread; a reply of "error" or an empty string counts
						// as failure and posts a TUSI toast, and so does any exception such as a
						// parse error.
						String jStr = HttpHelper.getServerGetResult(LocalUrl.getUpdateAndroidUrl(versionName, LocalUrl.youbian));
						Log.v("json", jStr);
						if (!jStr.equals("error") && !jStr.equals("")) {
							Gson gson = new Gson();
							versioninfo = gson.fromJson(jStr, UpdateInfo.class);
							// This jStr is the check's own, apart from the news runnable's field;
							// it is cleared once it has been parsed.
							jStr = null;
							// For type 1 a reply without update notes posts nothing; any other
							// type always posts JSON_GET so the user gets an answer.
							if ("1".equals(type)) {

								if (versioninfo.getEditionExp() != null) {
									handler.sendMessage(handler.obtainMessage(3, versioninfo));
								}
							} else {
								handler.sendMessage(handler.obtainMessage(JSON_GET, versioninfo));
							}
						} else {
							Message msg = new Message();
							msg.what = TUSI;
							msg.obj = "版本信息获取失败";
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						Message msg = new Message();
						msg.what = TUSI;
						msg.obj = "版本信息获取失败";
						handler.sendMessage(msg);
					}

				}
			});
			updateurltThread.start();
		} catch (PackageManager.NameNotFoundException e1) {
		}
	}

	/**
	 * 设置接收消息
	 */
	private void setCallBack() {

		// Created on the main thread in onCreate, so its messages run there; being static, it is
		// replaced by each new instance of this activity.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// The ticker view is looked up anew for every message, whatever its code.
				tv_News = (MarqueeTextView) findViewById(R.id.tv_News);

				super.handleMessage(msg);
				switch (msg.what) {

				case 0:

					if (appState.isShowNews()) {// 判断是否显示新闻
						// Each code 0 starts a thread that sleeps 10 s, then posts 2 (show a
						// headline) and 0 again, so headlines rotate every 10 s until isRun turns
						// false in onPause. A thread that a resume has replaced posts nothing.
						newstThread = new Thread(new Runnable() {

							@Override
							public void run() {
								if (isRun) {
									try {
										Thread.sleep(10000);
									} catch (InterruptedException e) {
									}
									if (newstThread == Thread.currentThread()) {
										handler.sendEmptyMessage(2);
										handler.sendEmptyMessage(0);
									}
								}

							}
						});
						newstThread.start();
					}

					break;
				case 1:
					// Each start replaces newsFetchThread, so an earlier fetch loop posts nothing
					// more once its sleep ends.
					if (isRun && appState.isShowNews()) {
						newsFetchThread = new Thread(run);
						newsFetchThread.start();

					}
					break;
				case 2:

					try {
						LinearLayout llnews = (LinearLayout) findViewById(R.id.llnews);
						if (!appState.isShowNews()) {
							llnews.setVisibility(View.GONE);
						} else {

							if (newsList.size() == 0) {
								llnews.setVisibility(View.GONE);
							}
							// Only the first five headlines rotate: at 5 the index wraps to 0.
							// With three headlines the ticks show 0, 1 and 2, then reading index 3
							// throws, the catch resets the index to 0, and the next tick shows 0
							// again.
							if (newsIndex == 5) {
								newsIndex = 0;
							}
							if (llnews.getVisibility() == View.GONE) {
								llnews.setVisibility(View.VISIBLE);
							}
							// The index is advanced after use, so the click handler below reads
							// the headline at newsIndex - 1, which is the one on screen.
							tv_News.setText(newsList.get(newsIndex++).getTitle());

							tv_News.setClickable(true);

							tv_News.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Checks that the shown index still fits the list, which a
									// newer fetch may have replaced since the headline was set.
									if (newsList.size() > newsIndex - 1) {
										NewsInfo news = newsList.get(newsIndex - 1);
										String newsId = news.getID();
										// 设置已读
										NewsService NS = new NewsService();
										NS.setRead(SlidingMenuLeftActivity.this, newsId);

										Intent intent = new Intent();
										intent.setClass(SlidingMenuLeftActivity.this, D030_NewsConActivity.class);
										intent.putExtra("title", news.getTitle());
										// D030 shares and saves "content" also when it shows the HTML.
										intent.putExtra("content", news.getContent());
										// contentHtml is sent only when it is non-null and
										// non-empty; otherwise content is put a second time.
										if (!"".equals(news.getContentHtml()) && news.getContentHtml() != null) {
											intent.putExtra("contentHtml", news.getContentHtml());

										} else {

											intent.putExtra("content", news.getContent());
										}
										intent.putExtra("time", news.getRealeaseTime());
										intent.putExtra("id", news.getID());
										startActivity(intent);
									}
								}
							});

						}

					} catch (Exception e) {
						// Any failure here, such as no list yet or an index past its end, turns
						// off the click and restarts the rotation from the first headline.
						tv_News.setClickable(false);
						newsIndex = 0;

					}
					break;
				case 3:
					// Code 3 comes only from the start-up check with update notes; the dialog
					// opens only when TimeJiSuan.isNewDay returns true, though the new-version
					// flag is set either way.
					versioninfo = (UpdateInfo) msg.obj;
					isHaveNewVersion = true;
					if (TimeJiSuan.isNewDay(getApplicationContext())) {

						dialog();

					}

					break;
				case 5:
					if (isRun) {
						// Feedback sync runs on a new thread for each code 5, which onResume
						// posts, provided isRun is still true.
						new Thread(suggestrun).start();

					}
					break;
				case TUSI:// 获取弹段提示后显示

					// Every TUSI post in this class carries a String, shown as a long toast.
					T.showLong(getApplicationContext(), msg.obj.toString());

					break;
				case JSON_GET:
					// The reply comes with the message, for a screen made anew since the check began.
					versioninfo = (UpdateInfo) msg.obj;
					if (versioninfo.getEditionExp() != null) {
						isHaveNewVersion = true;
						dialog();
					} else {
						new AlertDialog.Builder(SlidingMenuLeftActivity.this).setTitle("提示").setMessage("版本号：" + versionName + "，已是最新版本，无需更新").setPositiveButton("确定", null).show();
					}
					break;

				}
			}
		};
	}

	/**
	 * Position of the next headline to show; code 2 advances it after use and wraps it at 5.
	 */
	private int newsIndex = 0;// 新闻表的下标
	/**
	 * Fetches the first news page off the UI thread and replaces newsList. The "[]", "error" and null
	 * responses keep the previous list. The loop continues by sleeping for the configured refresh
	 * time and posting 1, and stops when that time is zero or negative, or when a resume has started
	 * a newer fetch.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {

			try {
				// 拿新闻
				jStr = HttpHelper.getServerGetResult(LocalUrl.getNewsPageUrl(0));
				Log.v("news", jStr);

				if (jStr != null && !jStr.equals("error") && !jStr.equals("[]")) {
					Gson gson = new Gson();
					Type listType = new TypeToken<LinkedList<NewsInfo>>() {
					}.getType();
					// Replaced as a whole, so the ticker always reads either the old list or a
					// complete new one.
					newsList = gson.fromJson(jStr, listType);
					gson.toJson(newsList, listType);
					handler.sendEmptyMessage(4);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				int SystemRefreshTime = Utils.SystemRefreshTime(SlidingMenuLeftActivity.this);
				if (SystemRefreshTime > 0) {
					Thread.sleep(SystemRefreshTime);
					if (newsFetchThread == Thread.currentThread()) {
						handler.sendEmptyMessage(1);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	private Runnable suggestrun = new Runnable() {

		@Override
		public void run() {

			try {
				// 拿反馈
				String filestr = FileTool.read(SlidingMenuLeftActivity.this, "Suggest");
				Gson gson1 = new Gson();
				Type listType1 = new TypeToken<LinkedList<FeedBInfo>>() {
				}.getType();
				List<FeedBInfo> oldfeedbinfo = new ArrayList<FeedBInfo>();
				if (filestr != null && !filestr.equals("")) {
					oldfeedbinfo = gson1.fromJson(filestr.toString(), listType1);
				}
				Gson gson = new Gson();
				String jSONinfo = HttpHelper.getServerGetResult(LocalUrl.getSuggestInfo(myUUID));
				// A "[]" reply leaves the file untouched; any exception, from reading, fetching or
				// parsing, is swallowed.
				if (!"[]".equals(jSONinfo)) {
					List<FeedBInfo> mylist = new ArrayList<FeedBInfo>();
					mylist = gson.fromJson(jSONinfo, listType1);

					if (mylist.size() > oldfeedbinfo.size()) {
						FileTool.save(SlidingMenuLeftActivity.this, "Suggest", jSONinfo);

					}
				}

			} catch (Exception e) {
			}

		}
	};

	protected void dialog() {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The message shows the update notes, and the title sets the installed version against the
		// server's version number.
		builder.setMessage("是否更新？\n" + versioninfo.getEditionExp());
		builder.setTitle("(当前版本号:" + versionName + "\n" + "最新版本号:" + versioninfo.getEditionNum());
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 更新当前APP
				Uri uri = Uri.parse(versioninfo.getUrlStr());// URL
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.create().show();
	}

	@Override
	protected void onPause() {
		// Clearing isRun stops the rotation and news loops at their next check. Threads already
		// sleeping still post one more message, unless a resume has started newer loops.
		isRun = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Set before LoadNews so that codes 0 and 1 find it true and start fresh loops.
		isRun = true;
		LoadNews();// 加载新闻
		// Code 5 re-runs the feedback sync each time the screen comes back to the front.
		handler.sendEmptyMessage(5);
		Utils.ClientRegister(this);
		super.onResume();
	}

	/**
	 * 拿新闻
	 */
	private void LoadNews() {
		// Nothing starts while news is switched off; code 1 fetches first, and code 0 schedules
		// the first headline 10 s later.
		if (appState.isShowNews()) {
			handler.sendEmptyMessage(1); // 拉取新闻
			handler.sendEmptyMessage(0); // 轮播新闻

		}

	}

}
