/*
 * Shows a bus route's departure timetable. onCreate reads the route id and name from the launching
 * Intent, inflates the layout and starts a worker thread. That thread fetches the schedule JSON
 * and parses it with Gson into the shared linemoment field. The worker reports back through
 * handler with codes 99 (data ready), 90 (empty array) or 97 (exception), and only 99 calls
 * initUI, which fills the header, binds ListViewAdapter and builds the arc menu. The adapter and
 * the menu's share action both read linemoment, so they depend on initUI running only after a
 * successful parse.
 */
package com.example.hisenses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.capricorn.ArcMenu;
import com.example.info.Linemoment;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.hisense.bybus.R;

public class RouteScheduleActivity extends AbActivity {
	private Context _Context;
	private String _RouteID;
	private String _RouteName;
	private TextView tv_route_name;
	private ImageButton back;
	private ImageButton back_btnHome;
	private TextView tv_route_news;
	private Linemoment linemoment;
	private ListViewAdapter mListviewAdapter; //适配器
	private String jStr;
	private ListView mListView = null;

	/** Context_Menu **/
	private ArcMenu arc_menu;
	/**
	 * Drawables for the arc menu items; the index of each entry is the position switched on in
	 * initArcMenu's click listener, so entry 0 shares and entry 1 opens feedback.
	 */
	private final static int[] ITEM_DRAWABLES = { R.drawable.share,R.drawable.feedback_gray
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			_Context =this;
			Intent mIntent = getIntent();
			// A missing extra becomes an empty string, so the URL, the title and the share and
			// feedback text never meet a null route id or name.
			_RouteID = mIntent.getStringExtra("RouteID");
			if(_RouteID==null)//避免空指针
			{
				_RouteID="";
			}
			_RouteName = mIntent.getStringExtra("RouteName");
			if(_RouteName==null)//避免空指针
			{
				_RouteName="";
			}
			// mInflater comes from the AbActivity base class, and the view is installed through
			// the base class's setAbContentView.
			View mAView  = mInflater.inflate(R.layout.activity_route_schedule, null);
			this.setAbContentView(mAView);
			//获取头布局
			this.getTitleBar();
			// 列表显示
			GetList();
		} catch (Exception ex) {
			Log.e("ERROR", "ERROR IN CODE: " + ex.toString());
			ex.printStackTrace();
		}
	}
	/**
	 * 获取列表数据
	 */
	private void GetList() {
		// The request runs off the main thread; results reach the UI only through handler
		// messages, so the worker itself never touches views.
		new Thread(runnable).start();
	}
	// handler类接收数据
	private Handler handler = new Handler() {
		// Runs on the main thread, because the no-argument Handler binds to the looper of the
		// thread that builds the activity's fields. Code 99 builds the UI from linemoment, while
		// 90 and 97 only show a toast and leave the list unbound.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 99:
					initUI();
					break;
				case 90:
					showToast("暂无数据!");
					break;
				case 97:
					showToast("连接服务器异常!");
					break;
			}
		};
	};
	/**
	 * Worker body: a reply of "[]" sends 90; a reply of "error" or "" sends nothing, so the screen
	 * stays as inflated. Anything else is parsed into linemoment and sends 99. Any exception,
	 * including a Gson parse failure, sends 97.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			// The worker prepares its own Looper so that code needing one can run on this thread;
			// the looper is told to quit before loop() at the end, which then runs what is already
			// due and returns, so the thread ends after the request.
			Looper.prepare();
			try {
				jStr=HttpHelper.getServerGetResult(LocalUrl.getRouteScheduleUrl(_RouteID));
				Log.v("json",jStr);
				if (jStr.equals("[]")) {
					jStr=null;
					handler.sendEmptyMessage(90);
				} else if (jStr.equals("error") || jStr.equals("")) {
				} else {
					Gson gson = new Gson();
					// linemoment is written here on the worker and read on the main thread only
					// after message 99 arrives.
					linemoment = gson.fromJson(jStr, Linemoment.class);
					// The raw reply is dropped once parsed; only the parsed object is kept.
					jStr=null;
					handler.sendEmptyMessage(99);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(97);
			}
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	};
	/**
	 * Called only from the handler after a successful parse, so linemoment has been assigned
	 * before any view or the adapter reads it.
	 */
	private void initUI()
	{
		tv_route_name = (TextView) findViewById(R.id.tv_route_name);
		tv_route_name.setText(_RouteName);

		//返回键
		back = (ImageButton) this.findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		//返回主页
		back_btnHome = (ImageButton) this.findViewById(R.id.back_btnHome);
		back_btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// CLEAR_TOP returns to an existing index activity by closing the activities above
				// it instead of stacking a new copy; finish() also removes this screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(RouteScheduleActivity.this,A00IndexPageActivity.class);
				startActivity(intent);
				finish();
			}
		});

		//信息头
		tv_route_news = (TextView) findViewById(R.id.tv_route_news);
		tv_route_news.setText(this.linemoment.getLineMDescript());
		TextView tv_rtitle11 = (TextView) findViewById(R.id.tv_rtitle11);
		LinearLayout ll_rtitle2 = (LinearLayout) findViewById(R.id.ll_rtitle2);

		// Header choice: an up description alone shows the single title, and both descriptions
		// switch to the two-column title row. If the up description is null, neither branch runs
		// and the layout's default visibility stays.
		if ((linemoment.getSegmomentUpDescript() != null) && (linemoment.getSegmomentDownDescript() == null)){
			tv_rtitle11.setVisibility(View.VISIBLE);
			ll_rtitle2.setVisibility(View.GONE);
			tv_rtitle11.setText(this.linemoment.getSegmomentUpDescript() + "始发");
		}
		if ((linemoment.getSegmomentUpDescript() != null) && (linemoment.getSegmomentDownDescript() != null)){
			tv_rtitle11.setVisibility(View.GONE);
			ll_rtitle2.setVisibility(View.VISIBLE);
			TextView title = (TextView) findViewById(R.id.tv_rtitle21);
			title.setText(linemoment.getSegmomentUpDescript() + "始发");
			TextView title1 = (TextView) findViewById(R.id.tv_rtitle22);
			title1.setText(linemoment.getSegmomentDownDescript() + "始发");
		}

		//适配器
		mListviewAdapter = new ListViewAdapter();
		mListView = (ListView)this.findViewById(R.id.mListView);
		mListView.setAdapter(mListviewAdapter);	
		// The AbActivity title bar is hidden once data arrives; the layout supplies its own back
		// and home buttons.
		mAbTitleBar.setVisibility(View.GONE);	

		loadArcmenu();
	}
	/** Context_Menu **/
	private void loadArcmenu(){
		arc_menu = (ArcMenu) findViewById(R.id.arc_menu);
		initArcMenu( arc_menu, ITEM_DRAWABLES);
	}
	/**
	 * Adds one ImageView per drawable; position is copied into a final local so each listener
	 * keeps its own index.
	 */
	private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
		final int itemCount = itemDrawables.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(this);
			item.setImageResource(itemDrawables[i]);
			final int position = i;
			menu.addItem(item, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (position) {
						case 0:
							// Share text example: with up times 06:00 and 06:30 it becomes "<name>
							// 线路时刻表：\r\n<up description>\r\n06:00-06:30". The down block is then
							// appended directly after the last up time, with no line break between
							// them.
							String shareText = _RouteName +" 线路时刻表：\r\n";
							if (linemoment.getSegupmList() != null)
							{
								shareText += linemoment.getSegmomentUpDescript() + "\r\n";
								for (int i = 0; i < linemoment.getSegupmList().size(); i++)
								{
									if (i == 0)
										shareText += linemoment.getSegupmList().get(i).getSendTime();
									else
										shareText+= "-" + linemoment.getSegupmList().get(i).getSendTime();
								}
							}
							if (linemoment.getSegdownmList() != null)
							{
								shareText += linemoment.getSegmomentDownDescript() + "\r\n";
								for (int i = 0; i < linemoment.getSegdownmList().size(); i++)
								{
									if (i == 0)
										shareText += linemoment.getSegdownmList().get(i).getSendTime();
									else
										shareText+= "-" + linemoment.getSegdownmList().get(i).getSendTime();
								}
							}
							Utils.showShare(_Context, false, shareText);
							break;

						// Feedback opens after a 700 ms delay on a Handler created on the main
						// thread, where click listeners run, and then applies a fade transition.
						case 1:
							(new android.os.Handler()).postDelayed(
									new Runnable() {
										public void run() {
											Utils.showFeedback(_Context,"#对" + _RouteName + "线路时刻表的意见#：");
											RouteScheduleActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
										}
									}, 700);
							break;

					}
				}
			});
		}
	}
	/**
	 * Rows pair times side by side. With a down list, row i holds up[i] and down[i]; with only an
	 * up list, each row holds two consecutive up times.
	 */
	private class ListViewAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			int iUView = 0;
			int iDView = 0;
			int iView = 0;
			if (linemoment.getSegupmList() != null)
			{
				iUView = linemoment.getSegupmList().size();
			}	
			if (linemoment.getSegdownmList() != null)
			{
				iDView = linemoment.getSegdownmList().size();
			}
			// Examples: up 5 and down 3 give 5 rows; up 2 and down 4 give 4 rows. With a null or
			// empty down list, up 5 gives ceil(5/2.0) = 3 rows, and both lists empty give 0 rows.
			if (iDView > 0 && iUView >= iDView)
			{
				iView = iUView;
			}
			else if (iDView > 0 && iUView < iDView)
			{
				iView = iDView;
			}
			else
			{
				// 只有单向时刻时每行显示两个
				iView = (int) Math.ceil(iUView / 2.0);
			}
			return iView;
		}
		@Override
		public Object getItem(int position) {
			// Every row returns the whole schedule object; getView reads linemoment directly
			// rather than calling this.
			return linemoment;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Row views are recycled, so each branch below overwrites or blanks both cells;
			// otherwise a reused row would keep old times.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(RouteScheduleActivity.this).inflate(R.layout.routeschedulelistitem, null);
			}
			LinearLayout ll_title1 = (LinearLayout) convertView.findViewById(R.id.ll_title1);
			LinearLayout ll_title2 = (LinearLayout) convertView.findViewById(R.id.ll_title2);			
			LinearLayout ll_items = (LinearLayout) convertView.findViewById(R.id.ll_items);

			TextView no1 = (TextView) convertView.findViewById(R.id.tv_no31);
			TextView item1 = (TextView) convertView.findViewById(R.id.tv_title31);
			TextView no2 = (TextView) convertView.findViewById(R.id.tv_no32);
			TextView item2 = (TextView) convertView.findViewById(R.id.tv_title32);
			//信息头
			if ((linemoment.getSegmomentUpDescript() != null) && (linemoment.getSegmomentDownDescript() == null))
			{
				ll_title1.setVisibility(View.GONE);
				ll_title2.setVisibility(View.GONE);
				ll_items.setVisibility(View.VISIBLE);

				// Single-direction mode: row p shows up entries 2p and 2p+1, numbered 2p+1 and
				// 2p+2. With 5 times, row 2 shows #5 and leaves the second cell blank.
				if (position + position < linemoment.getSegupmList().size())
				{
					no1.setText(String.valueOf(position + position + 1));
					item1.setText(linemoment.getSegupmList().get(position + position).getSendTime());
				}
				else
				{
					if (no1 != null)
					{
						no1.setText("");
						item1.setText("");
					}
				}
				if (position + position + 1 < linemoment.getSegupmList().size())
				{
					no2.setText(String.valueOf(position + position + 2));
					item2.setText(linemoment.getSegupmList().get(position + position + 1).getSendTime());
				}
				else
				{
					no2.setText("");
					item2.setText("");
				}
			}
			if ((linemoment.getSegmomentUpDescript() != null) && (linemoment.getSegmomentDownDescript() != null))
			{
				ll_title1.setVisibility(View.GONE);
				ll_title2.setVisibility(View.GONE);
				ll_items.setVisibility(View.VISIBLE);
				// Two-direction mode: row p shows up[p] on the left and down[p] on the right, both
				// numbered p+1. Once the shorter list runs out, its cells are blanked.
				if (position < linemoment.getSegupmList().size())
				{
					no1 = (TextView) convertView.findViewById(R.id.tv_no31);
					no1.setText(String.valueOf(position + 1));
					item1 = (TextView) convertView.findViewById(R.id.tv_title31);
					item1.setText(linemoment.getSegupmList().get(position).getSendTime());
				}
				else
				{
					no1.setText("");
					item1.setText("");
				}

				if (position < linemoment.getSegdownmList().size())
				{
					no2 = (TextView) convertView.findViewById(R.id.tv_no32);
					no2.setText(String.valueOf(position + 1));
					item2 = (TextView) convertView.findViewById(R.id.tv_title32);
					item2.setText(linemoment.getSegdownmList().get(position).getSendTime());
				}
				else
				{
					no2.setText("");
					item2.setText("");
				}
			}
			return convertView;
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Client registration runs on every resume, not only on first creation.
		Utils.ClientRegister(this);
	}
}
