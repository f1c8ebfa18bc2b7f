/*
 * Shows transit route plans between two points passed in the launching intent. The user can choose
 * one of three plan types, swap the endpoints, share the plans or send feedback. Each load from
 * getDate gets a number from loads and fetches an XML document on a worker thread. The worker
 * posts the document to the handler built in initCallBack, which parses it into the static result
 * and installs MyListViewAdapter. The adapter draws each plan from result and appends its summary
 * to shareMsg, which the share menu item sends. initCallBack must run before the first getDate,
 * because the worker posts to handler.
 */
package com.example.hisenses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.capricorn.ArcMenu;
import com.e2future.widget.MarqueeTextView;
import com.example.info.tubar.item;
import com.example.info.tubar.result;
import com.example.info.tubar.walk;
import com.example.tools.LocalUrl;
import com.example.tools.MyListView;
import com.example.tools.T;
import com.example.tools.Utils;
import com.example.tools.XMLHelper;
import com.hisense.bybus.R;

import org.jdom.Document;

public class B04_RoutePlanActivity extends AbActivity {
	/**
	 * The order matters: index 0 becomes the share item and index 1 the feedback item, matching
	 * the switch in initArcMenu.
	 */
	private static final int[] ITEM_DRAWABLES = {R.drawable.share,
		R.drawable.feedback_gray};
	private Context _Context;
	/**
	 * These are message codes for the handler's switch; a message with any other code does
	 * nothing.
	 */
	private static final int INIT = 0;
	private static final int NULL_PLAN = 1;
	private static final int ERROR = 3;
	private String StartName;
	private String StartPosition;
	private String StopName;
	private String StopPosition;
	private String StartMemo;
	private String StopMemo;
	private TextView startPoi;


	private TextView stopPoi;

	private Button bt1;
	private Button bt2;
	private Button bt3;
	private Document doc;
	/**
	 * This counter is incremented only on the UI thread by getDate, and the handler compares each
	 * INIT message's arg1 with it.
	 */
	private int loads;
	private Handler handler;
	private static final Boolean isswitch = false;
	/**
	 * Holds the most recently accepted parse. The adapter and the row click listener both read it
	 * when they run, not when they are created.
	 */
	public static result result;
	private ImageButton back;
	private ImageButton back_btnHome;
	private MyListViewAdapter myadapter;
	private MyListView MylistView = null;
	private MarqueeTextView  tv_title;
	private Intent intent;
	private ImageView btn_swich;
	private ArcMenu arc_menu;
	/**
	 * Collects plan summaries as getView draws rows and is cleared when a new document is
	 * accepted.
	 */
	private String shareMsg = "";
	/*** 创建 */
	protected void onCreate(Bundle savedInstanceState) {
		// initUI must come before getDate, since the worker reads StartPosition and StopPosition
		// that initUI sets.
		try {
			super.onCreate(savedInstanceState);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
			setAbContentView(R.layout.activity_route_plan);
			_Context = this;
			mAbTitleBar=this.getTitleBar();
			initUI();
			initCallBack();
			getDate("subway");
			mAbTitleBar.setVisibility(View.GONE);
			loadArcmenu();   
		} catch (Exception e) {
			Log.e("ERROR", "ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}
	}

	private void initCallBack() {
		// The handler is created on the UI thread with the no-argument constructor, so
		// handleMessage runs there and may touch views.
		this.handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case INIT:
					// Only the newest load shows; one of an earlier tab or trip that ends late is
					// dropped. Its document comes with the message.
					if (msg.arg1 != loads)
						break;
					doc = (Document) msg.obj;
					if (doc != null) {
						// Clearing shareMsg lets getView's duplicate check start fresh, so the new
						// plans are summarized again.
						shareMsg = "";
						result = XMLHelper.getBusBigCity(doc);
						if (result != null) {
							setAdapter();
						} else {
							// An empty parse is reported through the handler's own NULL_PLAN case
							// rather than by a toast here.
							handler.sendEmptyMessage(NULL_PLAN);
						}
					} else {
						T.showLong(getApplicationContext(),
								"网络异常！");
					}
					break;
				case NULL_PLAN:
					T.showLong(getApplicationContext(), "暂无换乘方案！");
					break;
				case ERROR:
					T.showLong(getApplicationContext(),
							"网络异常！");
					break;
				}
			}
		};

	}

	/**
	 * This runs on a new thread each time. The document is loaded there and handed to the handler
	 * with INIT and the load's number, so taps made in quick succession, whose loads finish in any
	 * order, show the last tap's plans. When a "FileName" extra is present, the document is read
	 * from that file and the type and endpoints are ignored.
	 */
	private void getDate(final String type) {
		// Example: tapping bt2 and then bt3 sets loads to 2 and then 3. If the bt2 document
		// arrives last, its arg1 of 2 no longer matches and it is dropped.
		final int load = ++loads;
		new Thread(new Runnable() {
			public void run() {
				Document doc;
				if(getIntent().getStringExtra("FileName") == null)
				{
					  Log.v("kaishi", "开始读网");
					  // The type comes from the tab that was tapped: "subway", "nonstop" or
					  // "shortWalk".
					  doc = XMLHelper.getDocument(LocalUrl.getMapBarRoutePlanUrl(StartPosition,StopPosition,type));
					  Log.v("kaishi", "读网结束"+LocalUrl.getMapBarRoutePlanUrl(StartPosition,StopPosition,type));					 
				}else
				{
					 doc = XMLHelper.getDocument(B04_RoutePlanActivity.this, getIntent().getStringExtra("FileName").toString());
				}
				// doc can be null here, and the handler shows a network-error toast in that case.
				handler.obtainMessage(INIT, load, 0, doc).sendToTarget();
			}
		}).start();

	}

	/**
	 * A fresh adapter is built for each accepted load, so the list always reflects the current
	 * result.
	 */
	private void setAdapter() {
		myadapter = new MyListViewAdapter();
		MylistView.setAdapter(myadapter);
		MylistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {				
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {				
				Intent intent = new Intent();
				intent.setClass(B04_RoutePlanActivity.this, S01_SlidingActivity.class );
				// Every plan item gets the displayed endpoint names and the memos, not only the
				// tapped one. The next screen therefore has them for whichever plan it shows.
				for(int i=0;i<result.getBus().getItems().size();i++)
				{item item = result.getBus().getItems().get(i);
				// The names are read from the views, so after a swap the items carry the swapped
				// names.
				item.setStart(((TextView)findViewById(R.id.start_text)).getText().toString());
				item.setStop(((TextView)findViewById(R.id.stop_text)).getText().toString());
				item.setStartMemo(StartMemo);
				item.setEndMemo(StopMemo);}
				M00_BMapApiDemoApp app=(M00_BMapApiDemoApp)getApplicationContext();
				app.setRoutePlans(result.getBus().getItems());
				// The tapped position indexes the list just stored in the application object.
				intent.putExtra("num", position);
				intent.putExtra("type","p");
				startActivity(intent);				
			}
		});
	}

	private void initUI() {
		try {
			MylistView = (MyListView) findViewById(R.id.myListView1);
			startPoi = (TextView) findViewById(R.id.start_text);
			tv_title = (MarqueeTextView) findViewById(R.id.tv_title);
			// The four endpoint extras must be present. If one is absent, toString throws and the
			// catch at the end skips the rest of initUI.
			StartName = getIntent().getStringExtra("StartPoiName").toString();
			StartPosition = getIntent().getStringExtra("StartPoiPosition").toString();
			stopPoi = (TextView) findViewById(R.id.stop_text) ;
			StopName = getIntent().getStringExtra("StopPoiName").toString();
			StopPosition = getIntent().getStringExtra("StopPoiPosition").toString();
			startPoi.setText(StartName);
			stopPoi.setText(StopName);
			tv_title.setText(StartName+" -> "+StopName);
			// The tags keep each endpoint's position beside its name, so a swap can read both back
			// from the views.
			startPoi.setTag(StartPosition);
			stopPoi.setTag(StopPosition);
			btn_swich = (ImageView) findViewById(R.id.btn_swich);
			// The memos are optional and stay null when their extras are absent.
			if(getIntent().getStringExtra("StartPoiMemo") !=null)
			{StartMemo = getIntent().getStringExtra("StartPoiMemo").toString();}
			if(getIntent().getStringExtra("StopPoiMemo") !=null)
			{StopMemo = getIntent().getStringExtra("StopPoiMemo").toString();}
			btn_swich.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					// Both views are read before either is written, so the names and positions
					// really exchange. The first tab is then selected and reloaded.
					StartName = stopPoi.getText().toString();
					StopName = startPoi.getText().toString();
					startPoi.setText(StartName);									
					stopPoi.setText(StopName);
					tv_title.setText(StartName+" -> "+StopName);
					StartPosition = stopPoi.getTag().toString();
					StopPosition = startPoi.getTag().toString();
					startPoi.setTag(StartPosition);										
					stopPoi.setTag(StopPosition);
					doc = null;
					loadButton(1);
					getDate("subway");
				}
			});
			bt1 = (Button) findViewById(R.id.bt1);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						loadButton(1);
						getDate("subway");						
					} catch (Exception e) {
						Log.e("ERROR", "ERROR IN CODE: " + e.toString());
						e.printStackTrace();
					}
				}
			});
			bt2 = (Button) findViewById(R.id.bt2);
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					loadButton(2);						
					getDate("nonstop");
				}
			});
			bt3 = (Button) findViewById(R.id.bt3);
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					loadButton(3);	
					getDate("shortWalk");
				}
			});
			// Highlights the first tab to match the "subway" load that onCreate starts.
			loadButton(1);
			back = (ImageButton) findViewById(R.id.back_btn);
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			back_btnHome = (ImageButton) findViewById(R.id.back_btnHome);
			back_btnHome.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					// CLEAR_TOP brings back an existing index activity and removes the activities
					// above it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(B04_RoutePlanActivity.this, A00IndexPageActivity.class );
					startActivity(intent);
					finish();
				}
			});

		} catch (Exception e) {
			
		}
	}
	
	
	/**
	 * Every tab is cleared before one is highlighted. A type outside 1–3 leaves no tab
	 * highlighted.
	 */
	private void loadButton(int type) {
		bt1.setBackgroundResource(android.R.color.transparent);
		bt2.setBackgroundResource(android.R.color.transparent);
		bt3.setBackgroundResource(android.R.color.transparent);
		if (type == 1) {
			bt1.setBackgroundResource(R.drawable.tab_selected_holo);
		} else if (type == 2) {
			bt2.setBackgroundResource(R.drawable.tab_selected_holo);
		} else if (type == 3) {
			bt3.setBackgroundResource(R.drawable.tab_selected_holo);
		}
	}
	
	/** 加载弧形菜单 */
	private void loadArcmenu()
	{
		arc_menu = (ArcMenu) findViewById(R.id.arc_menu);
		initArcMenu(arc_menu, ITEM_DRAWABLES);	
	}
	
	/** 添加弧形菜单子项 */
	private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
		final int itemCount = itemDrawables.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(this);
			item.setImageResource(itemDrawables[i]);
			// The final copy of i lets each listener know which item it belongs to.
			final int position = i;
			menu.addItem(item, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch(position)
						{
						// 分享
						case 0:	
							// Only the plans whose rows getView has drawn so far appear in the
							// shared text.
							shareMsg = tv_title.getText().toString()+"的导乘方案："+shareMsg;
							Utils.showShare(_Context, false, shareMsg);
							break;
						// 意见反馈
						case 1:
									// The feedback screen opens after a 700 ms delay and then uses
									// a fade transition.
									new Handler().postDelayed(new Runnable(){
									    public void run() {
									    	Utils.showFeedback(_Context,"#对"+tv_title.getText().toString()+"的意见#：");
											B04_RoutePlanActivity.this.overridePendingTransition(android.R.anim.fade_in,
													android.R.anim.fade_out);
									    }
									 }, 700);
							
							break;	
					}
				}
			});
		}
	}
	
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Registration runs on every return to the foreground, not only at creation.
	    Utils.ClientRegister(this);
	}
	
	
	  class MyListViewAdapter extends BaseAdapter{
			public int getCount() {
				// The row count comes from the document's count string, not from the size of the
				// item list. A non-numeric value throws at parseInt.
				return Integer.parseInt(result.getBus().getCount());
			}
			public Object getItem(int position) {
				return position;
			}
			public long getItemId(int position) {
				return position;
			}
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewRouteHolder holder = null;
				// Recycled rows reuse the holder stored in their tag, so findViewById runs only
				// when a row is first inflated.
				if (convertView == null) {
					holder = new ViewRouteHolder();
					convertView = getLayoutInflater().inflate(R.layout.item_route_list,null);
					holder.tvplanNo = (TextView) convertView.findViewById(R.id.tvplanNo);
					holder.tv_liner_begin= (TextView) convertView.findViewById(R.id.tv_liner_begin);
					holder.tv_stations= (TextView) convertView.findViewById(R.id.tv_stations);
					holder.tv_foot= (TextView) convertView.findViewById(R.id.tv_foot);
					holder.tv_distance= (TextView) convertView.findViewById(R.id.tv_distance);
					convertView.setTag(holder);
				} else {
					holder = (ViewRouteHolder) convertView.getTag();
				}
				Integer temp = 0;
		    	Integer planNo = position+1;	    	
		    	holder.tvplanNo.setText("方案"+planNo+":");		    	
		    	// The parenthesized part of each segment is dropped; for example, "L1(a):L2(b)" is
		    	// shown as "L1 - L2".
		    	String[] busNames = result.getBus().getItems().get(position).getLine().trim().split(":");
		    	String lineSb = "";
		    	for(temp=0;temp<busNames.length;temp++)
		    	{
		    		if(lineSb=="")
		    			lineSb = busNames[temp].split("\\(")[0];
		    		else
		    			lineSb = lineSb +" - "+ busNames[temp].split("\\(")[0];		    		
		    	}			    	
		    	holder.tv_liner_begin.setText(lineSb);
		    	int stationNum = 0;
		    	int i=0;
		    	int j = 0;
		    	double walkLong=0;
		    	// 每段线路的站点数减去上车站
		    	for(i=0;i<result.getBus().getItems().get(position).getStation().size();i++)
		    	{
		    		for(j=0;j<result.getBus().getItems().get(position).getStation().get(i).length;j++)
		    		{
		    			stationNum++;
		    		}
		    		if(stationNum>0 )
		    		{
		    			stationNum = stationNum-1;
		    		}
		    	}
		    	for(walk info : result.getBus().getItems().get(position).getWalkroutes()) {
		    		// Walks of 5 m or less are not counted; for example, walks of 3, 120 and 40 m
		    		// total 160.
		    		if(Double.parseDouble(info.getDistance())>5)
		    		{
			    		walkLong = walkLong+Double.parseDouble(info.getDistance());
		    		}
		    	}
		    	
		    	holder.tv_stations.setText(stationNum+"站");
		    	holder.tv_foot.setText("步行"+walkLong+"米");
		    	holder.tv_distance.setText(result.getBus().getItems().get(position).getDistance()+"公里");
		    	// getView runs again on scrolling and redraws. The check on the plan label appends
		    	// each plan's summary only once per document.
		    	if(shareMsg.indexOf("方案 "+planNo+":")<0)
		    	{
			    	shareMsg = shareMsg+"方案 "+String.valueOf(planNo)+":";
			    	shareMsg = shareMsg + lineSb+",";
			    	shareMsg = shareMsg +"乘坐公交车"+stationNum+"站，";
			    	shareMsg = shareMsg +"步行"+walkLong+"米，";

			    	shareMsg = shareMsg +"总长"+holder.tv_distance.getText()+"公里。";
		    	}	    	
		    	return convertView;
				}
		}
	  
	  
		/**
		 * Caches the row's text views in the row's tag, so that getView can skip repeated lookups.
		 */
		public final class ViewRouteHolder {
			public TextView tvplanNo;
			public TextView tv_liner_begin;
			public TextView tv_stations;
			public TextView tv_foot;
			public TextView tv_distance;
		}



		public final class ViewHolder {
			public TextView planNum;
			public TextView planRouteName;
			public TextView planRouteInfo;
			public ImageView dian;
		}


		public final class ViewHolderChild {
			public TextView planListInfo;
			public ImageView planListInfo_icon;
			public LinearLayout l1;
			public LinearLayout l2;
			public LinearLayout l3;
			public Button jiarushoucang;
			public Button chakanditu;
			public String[][] stations = { new String[0], new String[0],
					new String[0], new String[0] };
		}

}
