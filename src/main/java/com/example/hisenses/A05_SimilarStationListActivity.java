/*
 * Fetches the stations returned for a station name passed in the starting intent, lists them, and
 * opens a station info screen when one is tapped. onCreate builds the views, creates the handler,
 * then starts a worker thread that downloads the list and parses it with Gson into a shared list
 * field. The worker reports back with one of three message codes, and the handler either attaches
 * the list adapter or shows a toast. The adapter and the click listener both read that shared
 * list, which is set before INIT is posted.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.e2future.widget.MarqueeTextView;
import com.example.info.SimilarStationInfo;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.MyListView;
import com.example.tools.T;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hisense.bybus.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 相似站点列表。点击站点进入站点信息
 */
public class A05_SimilarStationListActivity extends Activity{
	private MyListView listview;
	private Intent intent;
	/**
	 * Search key from the "StationName" extra; it goes into the request URL and is null if the
	 * extra is missing.
	 */
	private String StationName;
	/**
	 * Filled by the worker thread before INIT is posted and null until then, which the adapter
	 * treats as zero rows.
	 */
	private List<SimilarStationInfo> SimilarStationInfoList;
	private ImageButton back ; 
	private ImageButton back_btnHome ; 
	private String jStr;
	
	/**
	 * Message codes posted by the worker thread: INIT when data is parsed, ERROR on failure, NULL
	 * when no station matched.
	 */
	private Handler handler;
	private static final int INIT = 1;
	private static final int ERROR = 3;
	private static final int NULL = 4;
	private boolean isPause1 = false;
	
	@Override
	   public void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is only logged, and the screen stays as far as setup got.
		try {
			super.onCreate(savedInstanceState);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			requestWindowFeature(Window.FEATURE_NO_TITLE);  
			setContentView(R.layout.activity_similar_station_list);
			StationName = getIntent().getStringExtra("StationName");
			initUI();
			// initCallBack has to run before getJStr, because the worker thread posts to handler
			// and would throw if it were still null.
			initCallBack();
			getJStr();
		} catch (Exception e) {
			Log.e("ERROR", "ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}
	}
	   
	private void getJStr() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Blocking network request, which is why it runs on its own thread rather than
					// in onCreate.
					jStr = HttpHelper.getServerGetResult(LocalUrl.getStaUrl(StationName));
					System.out.println("地址8"+LocalUrl.getStaUrl(StationName));
					Log.v("json", jStr);
					// The reply is checked as text before parsing: "[]" means no stations (NULL),
					// "error" or an empty body means failure (ERROR), and anything else is parsed
					// as a JSON array of stations. Any exception in this block, including a failed
					// parse, also ends in ERROR.
					if (jStr.equals("[]")) {
						handler.sendEmptyMessage(NULL);
					} else if (jStr.equals("error") || jStr.equals("")) {
						handler.sendEmptyMessage(ERROR);
					} else {
						Gson gson = new Gson();
						Type listType = new TypeToken<LinkedList<SimilarStationInfo>>() {}.getType();
						SimilarStationInfoList = new ArrayList<SimilarStationInfo>();
						SimilarStationInfoList = gson.fromJson(jStr, listType);
						jStr = null;
						handler.sendEmptyMessage(INIT);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(ERROR);
				}
			}
		}).start();
    }
	
	private void initCallBack() {
		// Created on the main thread inside onCreate, so handleMessage runs there and may touch
		// the views.
		handler = new Handler() {
			@Override
		    public void handleMessage(Message msg) {
				switch (msg.what) {
				case INIT:
					initListView();
					break;
				case ERROR:
					T.showLong(getApplicationContext(), "网络出错了！");
					break;
				case NULL:
					T.showLong(getApplicationContext(), "无相关站点！");
					break;
				} 
		        super.handleMessage(msg);
			}
		};
	}
	
	/**
	 * 加载数据到listview控件显示
	 */
	protected void initListView() {
		// The adapter is attached only here, once INIT shows that the list has been filled.
		listview.setAdapter(new MyListAdapter());
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent = new Intent();
				intent.setClass(A05_SimilarStationListActivity.this, A04_StationInfo1Activity.class);	
				// The clicked position is shifted down by one before indexing, so position 1 opens
				// the first station (index 0); the next screen receives its ID, its name and a
				// true "DianZhanXuFanHui" flag.
				intent.putExtra("StationID",SimilarStationInfoList.get(position-1).getStationID().toString());
				intent.putExtra("StationName", SimilarStationInfoList.get(position-1).getStationName().toString());
				intent.putExtra("DianZhanXuFanHui", true);
				startActivity(intent);
			}
		});	
	}

	private void initUI() {
		listview = (MyListView) findViewById(R.id.myListView1);
		back = (ImageButton)findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		back_btnHome = (ImageButton)findViewById(R.id.back_btnHome);
		back_btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// With FLAG_ACTIVITY_CLEAR_TOP, an index screen already in the task has the
				// activities above it closed, and this screen finishes as well.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(A05_SimilarStationListActivity.this, A00IndexPageActivity.class);
				startActivity(intent);
				finish();
			}
		});		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Utils.ClientRegister(this);
	}
	
	class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list gives zero rows.
			return SimilarStationInfoList != null ? SimilarStationInfoList.size() : 0;
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the station object.
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated only when no old view is passed in, and its
			// holder is stored as the tag for later reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.sql_item, null);
				holder.StationName = (MarqueeTextView) convertView.findViewById(R.id.textView1);
				holder.StationMemo = (MarqueeTextView) convertView.findViewById(R.id.textView2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A station without a memo shows "描述:null", as the station search list does.
			if (SimilarStationInfoList != null && SimilarStationInfoList.size() != 0) {
				holder.StationName.setText(SimilarStationInfoList.get(position).getStationName().toString());
				holder.StationMemo.setVisibility(View.VISIBLE);
				holder.StationMemo.setText("描述:"+SimilarStationInfoList.get(position).getStationMemo());
			}
			return convertView;
		}
	 }

	
	 public final class ViewHolder {
         public TextView StationID;
	     public MarqueeTextView StationName;
	     public MarqueeTextView StationMemo;
	 }

}
