/*
 * Shows news items in a swipeable ViewPager, loaded on a worker thread from one of three sources.
 * These are the application's cached list, JSON passed in the "value" extra, or a server request
 * when OpenType is "NP". The worker stores the result in info and posts INIT or ERROR to handler,
 * so pager setup and error toasts run on the UI thread. An arc menu acts on whichever page is
 * current. When a swipe settles, that item is marked read and its favourite icon is updated.
 * Opening the screen also sets "hasNew" to false in the "News" preferences.
 */
package com.example.hisenses;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ab.activity.AbActivity;
import com.capricorn.ArcMenu;
import com.example.info.NewsInfo;
import com.example.service.MessageService;
import com.example.service.NewsService;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.SlidingNewsPagerAdapter;
import com.example.tools.T;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hisense.bybus.R;

import java.lang.reflect.Type;
import java.util.List;

public class D031_SlidingNewsActivity extends AbActivity {
	/**
	 * Message codes the worker posts to handler: INIT when info is ready, ERROR when loading
	 * failed.
	 */
	private static final int INIT = 1;
	private static final int ERROR = 3;
	private Context _Context;
	/**
	 * Written by the worker thread before it posts INIT, and read only on the UI thread after that
	 * message arrives.
	 */
	List<NewsInfo> info;
	private ViewPager listview;

	private ImageButton back;
	private ImageButton back_btnHome;
	/**
	 * Every string extra is replaced by "" when absent, so the later equals checks compare against
	 * "" instead of null.
	 */
	private String _RouteID="";
	private String _OpenType = "";
	private String _StationID="";
	private String _news="";
	/**
	 * A value of "true" forces the red favourite icon when the menu is first built.
	 */
	private String _isFav="";
	
	Type listType1;
	private SlidingNewsPagerAdapter adapter;
	private ArcMenu arc_menu;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//保持屏幕常亮
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		_Context = this;
		Intent intent = this.getIntent();
		_OpenType = intent.getStringExtra("OpenType");
		if (_OpenType == null) {
			_OpenType = "";
		}
		_news = intent.getStringExtra("value");
		if (_news == null) {
			_news = "";
		}
		_RouteID = intent.getStringExtra("RouteID");
		if (_RouteID == null) {
			_RouteID = "";
		}
		_isFav = intent.getStringExtra("isfav");
		if (_isFav == null) {
			_isFav = "";
		}
		_StationID = intent.getStringExtra("StationID");
		if (_StationID == null) {
			_StationID = "";
		}	
		setAbContentView(R.layout.activity_sliding_news);
		 mAbTitleBar = this.getTitleBar();
		initUI();
		// handler must exist before getJStr starts the worker. The reverse order could have the
		// worker call sendEmptyMessage on a null handler.
		initCallBack();
		getJStr();
		// The flag is cleared on every open, whether or not the load succeeds.
		SharedPreferences sp = getSharedPreferences("News",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("hasNew", false);
		ed.commit();
		 mAbTitleBar.setVisibility(View.GONE);
	}

	/**
	 * 获取Json数据（来自Intent、Application或网络请求），获取后提交到Handler处理线程
	 */
	private void getJStr() {
		new Thread(new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				try {
					// The cached application list is used only when no JSON was passed and
					// OpenType is not "NP". For example, OpenType "" with value "" uses
					// app.getNewList(), while OpenType "NP" always fetches from the server.
					if (("".equals(_news)) && !("NP".equals(_OpenType))) {
						M00_BMapApiDemoApp app = (M00_BMapApiDemoApp) getApplicationContext();
						info = app.getNewList();
						handler.sendEmptyMessage(INIT);
						return;
					}
					String jsonStr = "";
					if ("NP".equals(_OpenType)) {
						jsonStr = HttpHelper.getServerGetResult(LocalUrl
								.getNewsNPUrl(_RouteID,_StationID));
					} else {
						jsonStr = _news;
					}
					// A literal "error" response or an empty string is reported as a network error
					// rather than parsed.
					if (jsonStr.equals("error") || jsonStr.equals("")) {
						handler.sendEmptyMessage(ERROR);
					} else {
						Gson g = new Gson();
						listType1 =new TypeToken<List<NewsInfo>>(){}.getType();
						info = g.fromJson(jsonStr, listType1);
						handler.sendEmptyMessage(INIT);
					}
				} catch (Exception e) {
					// Any exception, including a Gson parse failure, ends in ERROR, and the pager
					// is then never set up.
					handler.sendEmptyMessage(ERROR);
				}

			}
		}).start();

	}

	/**
	 * 定义Handler，获取到Json数据后，通过Handler来调用初始化方法
	 */
	private Handler handler;

	private void initCallBack() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// initListView runs on the UI thread only after info is set; an empty list shows no
				// page and no menu.
				case INIT:
					initListView();
					break;
				case ERROR:
					T.showLong(getApplicationContext(), "网络出错了！");
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 初始化ListView
	 */
	protected void initListView() {
		listview = (ViewPager) findViewById(R.id.myListView1);
		adapter = new SlidingNewsPagerAdapter(this, info);
		listview.setAdapter(adapter);
		// The "num" extra chooses the opening page, defaulting to 0. The menu built next reads the
		// item at this index.
		listview.setCurrentItem(getIntent().getIntExtra("num", 0));
		// The arc menu is built from the item at the pager's current position, the opened item.
		if (info.size() > 0) {
			loadArcmenu();
		}
		listview.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 翻页完成时刷新收藏状态并标记为已读
				if (state == ViewPager.SCROLL_STATE_SETTLING) {
					RefreshArcmenu();
					NewsInfo dataObj = info.get(listview
							.getCurrentItem());

					final String ID = dataObj.getID();
					new NewsService().setRead(_Context, ID);
					// Besides the stored read state, the in-memory item is flagged so data read
					// from info reflects the change.
					info.get(listview.getCurrentItem()).setRead(true);
				}
			}

			@Override
			public void onPageSelected(int arg0) {
				
			}});

	}
	private void RefreshArcmenu() {
		// The favourite state is read for the page now showing, not for the page the menu was
		// built on.
		NewsInfo dataObj = info.get(listview.getCurrentItem());

		ImageView menuItem = (ImageView) arc_menu.getItem(2);
		MessageService msrModel = new MessageService();
		if (msrModel.IsFavouriteNews(_Context, dataObj.getID())) {
			menuItem.setImageResource(R.drawable.favoritess_red);
		} else {
			menuItem.setImageResource(R.drawable.favoritess);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Utils.ClientRegister(this);
	}

	private void initUI() {

		listview = (ViewPager) findViewById(R.id.myListView1);


		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				D031_SlidingNewsActivity.this.finish();
			}
		});
		
		back_btnHome=(ImageButton)findViewById(R.id.back_btnHome);
		back_btnHome.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(D031_SlidingNewsActivity.this, A00IndexPageActivity.class);
			startActivity(intent);
			D031_SlidingNewsActivity.this.finish();
		}
	});
	}

	private static final int[] ITEM_DRAWABLES = { R.drawable.share,
			R.drawable.feedback_gray, R.drawable.favoritess };
	private static final int[] ITEM_DRAWABLES1 = { R.drawable.share,
			R.drawable.feedback_gray, R.drawable.favoritess_red };

	private void loadArcmenu() {
		arc_menu = (ArcMenu) findViewById(R.id.arc_menu);
		NewsInfo dataObj = info.get(listview.getCurrentItem());
		// The red icon is used if either the "isfav" extra is "true" or MessageService already
		// holds this item. Only when both are false does the plain icon appear.
		if (!("true".equals(_isFav)) && !(new MessageService().IsFavouriteNews(
				_Context, dataObj.getID()))) {
			initArcMenu(arc_menu, ITEM_DRAWABLES);
		} else {
			initArcMenu(arc_menu, ITEM_DRAWABLES1);
		}

	}

	private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
		final int itemCount = itemDrawables.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(this);
			item.setImageResource(itemDrawables[i]);

			final int position = i;
			menu.addItem(item, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The item is looked up at click time, so every action applies to the page
					// showing when the icon is tapped.
					NewsInfo dataObj = info.get(listview.getCurrentItem());
					switch (position) {
					case 0:
						// 分享
						String Msg = dataObj.getContent();
						Utils.showShare(_Context, false, Msg);
						break;
					case 1:
						new Handler().postDelayed(new Runnable() {
							public void run() {
								// The title is read again after the 700 ms delay, so a swipe
								// during the delay changes which title is quoted.
								Utils.showFeedback(_Context, "#对"
										+ info.get(listview
												.getCurrentItem()).getTitle()
										+ "的意见#：");
								overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
							}
						}, 700);

						break;
					case 2:
						// 收藏
						MessageService ms = new MessageService();
						// The same toggle as in the single-article screen, here using the item's
						// own fields, with getRealeaseTime as the stored time.
						boolean result = ms.saveFavouriteNews(_Context,
								dataObj.getID(), dataObj.getTitle(),
								dataObj.getContent(), dataObj.getRealeaseTime());
						if (result) {
							T.showLong(getApplicationContext(), "收藏成功");
						} else {
							T.showLong(getApplicationContext(), "取消收藏成功");
						}
						RefreshArcmenu();
						break;

					}

				}
			});
		}
	}

}
