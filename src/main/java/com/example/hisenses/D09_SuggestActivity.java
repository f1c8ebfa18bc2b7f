/*
 * Lets the user send a typed feedback message and shows the device's earlier feedback with
 * replies. The device id from Utils.getMyUUID is sent with every request to both the submit and
 * the list URLs, so the list shows only this device's entries. Network calls run on new threads
 * and report back only through the handler, which changes listViewList and the adapters on the UI
 * thread. After a successful submit the handler reloads the list, so a new message shows up once
 * the server includes it.
 */
package com.example.hisenses;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.example.info.FeedBInfo;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.MyListView;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hisense.bybus.R;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 信息反馈处理
 */
public class D09_SuggestActivity extends AbActivity {
	private Button submitButton = null;// 提交按钮
	private String userSuggestText = null;
	private EditText userSuggest = null;
	private ListView listview = null;
	/**
	 * Labels for the feedback category, picked by spinner position; the spinner adapter reports
	 * exactly five items, so this array must keep five entries in the same order.
	 */
	private String[] suggestTypes = { "投诉", "表扬", "建议", "咨询", "其他" };
	private Spinner sp;
	private String id;
	/**
	 * Message codes for getDate; each one also tells the handler how to put the loaded list in
	 * place.
	 */
	private static final int INIT = 11;
	private static final int REF=12;
	private static final int ADD=13;
	private static final int ERROR=14;
	private static final int NoData=15;
	private ImageButton back;//后退按钮
	private ImageButton back_btnHome;//返回主页按钮
	private List<FeedBInfo> listViewList;
	private RelativeLayout topbar;//返回方框
	private Context context;//当前上下文
	/**
	 * Messages 0 and 1 report a submit result, 10 shows msg.obj as a toast, and the named codes
	 * are the getDate types, whose msg.obj is the list to show; every case runs on the thread that
	 * created this handler.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				new AlertDialog.Builder(D09_SuggestActivity.this).setTitle("提示")
						.setMessage("发送成功!").setPositiveButton("确定", null) // 设置确定按钮
						.show();
				// The input is cleared only on success, so a failed send keeps the text for
				// another try.
				userSuggest.setText("");
				getDate(REF);
				
				// A fresh adapter is bound at once over the current list, because after a failed
				// INIT load no adapter exists yet.
				initListView();
				 listAdapter.notifyDataSetChanged();
				break;
			case 1:
				new AlertDialog.Builder(D09_SuggestActivity.this).setTitle("提示")
						.setMessage("发送失败!").setPositiveButton("确定", null) // 设置确定按钮
						.show();
				break;
			case INIT:
				listViewList = (List<FeedBInfo>) msg.obj;
				initListView();
				break;
			case REF:
				listViewList = (List<FeedBInfo>) msg.obj;
				// The adapter stays null until the first INIT load has succeeded, so a refresh
				// that arrives earlier is only shown by a later adapter.
				if(listAdapter!=null){	
					listAdapter.notifyDataSetChanged();
				}
				break;
			case ADD:
				listViewList = (List<FeedBInfo>) msg.obj;
				if(listAdapter!=null){	
					listAdapter.notifyDataSetChanged();
				}
				break;
			case ERROR:
				com.example.tools.T.showLong(getApplicationContext(), "网络异常");
				break;
			case NoData:
				com.example.tools.T.showLong(getApplicationContext(), "无数据");
				break;
			case 10:
				com.example.tools.T.showLong(getApplicationContext(), msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Raw submit reply, written on the worker thread and compared with "true".
	 */
	private String jStr = "";
	private boolean isGoingAdd=false;
	private Thread jsonThread=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id must be set before getDate and before any submit, since both put it in their
		// URLs.
		id=Utils.getMyUUID(this);
		context = this;
		this.setAbContentView(R.layout.activity_suggest);
		mAbTitleBar = getTitleBar();
		initUI();
		getDate(INIT);
		mAbTitleBar.setVisibility(View.GONE);
	}

	private void initUI() {
		topbar = (RelativeLayout)findViewById(R.id.topbar);
		userSuggest = (EditText) findViewById(R.id.suggest_editText2);
		topbar.setVisibility(View.GONE);
		// A non-empty "title" extra fills the input with the cursor at the end and shows the top
		// bar; without it the bar stays hidden.
		if (!"".equals(getIntent().getStringExtra("title")) && getIntent().getStringExtra("title") != null) {
			userSuggest.setText(getIntent().getStringExtra("title"));
			userSuggest.setSelection(getIntent().getStringExtra("title").length());
			topbar.setVisibility(View.VISIBLE);
		}
		listview = (ListView) findViewById(R.id.listView1);
		sp = (Spinner) findViewById(R.id.spinner1);
		initImageButtonUI();
		back=(ImageButton)findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Closing waits one second after the tap instead of happening at once.
				new Handler().postDelayed(new Runnable(){
				 public void run() {       
					 finish();
				 }
				}, 1000);
		
			}
		});
		back_btnHome = (ImageButton) findViewById(R.id.back_btnHome);
		back_btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				// Clearing the top brings back an existing index page and drops the activities
				// above it.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.setClass(D09_SuggestActivity.this, A00IndexPageActivity.class);
				startActivity(i);
				finish();	
			}
		});
		sp.setAdapter(new BaseAdapter() {
			public View getView(int position, View convertView,
					ViewGroup parent) {
				LinearLayout ll = new LinearLayout(D09_SuggestActivity.this);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				TextView tv = new TextView(D09_SuggestActivity.this);
				tv.setText(suggestTypes[position]);
				tv.setTextSize(17);
				ll.setPadding(10, 10, 10, 10);
				ColorStateList csl  = getBaseContext().getResources().getColorStateList(R.color.fontcolor);
				tv.setTextColor(csl);
				ll.addView(tv);
				return ll;
			}

			public long getItemId(int position) {
				return position;
			}

			// Returning the position matters: the submit handler parses the selected item's text
			// back into an index into suggestTypes.
			public Object getItem(int position) {
				return position;
			}

			public int getCount() {
				return 5;
			}
		});
		// Index 2 starts the spinner on the third label.
		sp.setSelection(2);
	}

	/**
	 * 初始化提交按钮
	 */
	private void initImageButtonUI() {
		submitButton = (Button) findViewById(R.id.suggest_imageButton1);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Trimming first means input of only spaces counts as empty and is never sent.
					userSuggestText = userSuggest.getText().toString().trim();
					if (userSuggestText.trim().equals("")) {
						com.example.tools.T.showLong(getApplicationContext(), "内容不能为空");
					} else {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// The category sent is suggestTypes[index]: the selected item
									// is its position, e.g. Integer 2 gives "2" and then the third
									// label. The text is URL-encoded as UTF-8 so that non-ASCII
									// characters survive the query string.
									jStr = HttpHelper.getServerGetResult(LocalUrl.getSuggestUrl(
											URLEncoder.encode(userSuggestText, "UTF-8"), suggestTypes[Integer
													.parseInt(sp.getSelectedItem().toString())],id));
									if (jStr.equals("true")) {
										handler.sendEmptyMessage(0);
									} else {
										handler.sendEmptyMessage(1);
									}
								} catch (Exception e) {
									// An exception here only prints a stack trace; no message is
									// sent, so the user sees neither dialog.
									e.printStackTrace();
								}
							}
						}).start();

					}
			
			}
		});
	}
	
	
	/**
	 * Loads the device's feedback list on a new thread and posts it with what set to type, so the
	 * handler knows whether to build the adapter (INIT) or just refresh it (REF, ADD).
	 */
	private void getDate(int type){
		if(type==REF){
			isGoingAdd=true;
		}
		jsonThread=new Thread(new Runnable(){
			public void run() {
				try {
					Gson gson=new Gson();
					String listStr = HttpHelper.getServerGetResult(LocalUrl.getSuggestInfo(id));
					
					// A bare "[]" reply is taken as no data and posts NoData without touching the
					// current list.
					if("[]".equals(listStr)){
						handler.sendEmptyMessage(NoData);
					}else{
						// The JSON array is parsed into a LinkedList; the ArrayList built on the
						// line below is thrown away when fromJson returns.
						Type listType1 = new TypeToken<LinkedList<FeedBInfo>>(){}.getType();
						List<FeedBInfo> list= new ArrayList<FeedBInfo>();
						list=gson.fromJson(listStr, listType1);
						// ADD assumes listViewList already holds an earlier result; if it is still
						// null, addAll throws and the catch reports a network error. The list is
						// put in place on the UI thread, where the adapter reads it.
						if(type==ADD){
							list.addAll(0, listViewList);
						}
						handler.obtainMessage(type, list).sendToTarget();
					}
					} catch (Exception e) {
					// Any failure, network or parsing, shows up as the same network-error toast.
					handler.sendEmptyMessage(ERROR);
				}
			}
		});
		if(!jsonThread.isAlive()){
			jsonThread.start();
	}
	}
	
	private MyListView listView=null;
	private MyListAdapter listAdapter=null;

	/**
	 * 初始化listView
	 */
	private void initListView() {
		
		// The list view uses the layout id "listview", not the listView1 found in initUI.
		listView = (MyListView)findViewById(R.id.listview);
		listAdapter=new MyListAdapter();
		listView.setAdapter(listAdapter);
	}
	/**
	 * ListView填充器
	 */
	class MyListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A zero count while listViewList is null keeps the list empty before the first load
			// arrives.
			return listViewList!=null?listViewList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder listItemView = null;  
            if (convertView == null)  {
               listItemView = new ViewHolder(); 
                convertView = getLayoutInflater().inflate(R.layout.item_suggest, null);                                 
                listItemView.IDText=(TextView)convertView.findViewById(R.id.textView1);
                
                listItemView.ContentText=(TextView)convertView.findViewById(R.id.textView2);
                listItemView.Num = (TextView)convertView.findViewById(R.id.tv_num);
                convertView.setTag(listItemView);
                
            }else{
            	
              	listItemView=(ViewHolder)convertView.getTag();
            } 
            // Rows are numbered from one: position 0 shows "1.".
            if(listViewList!=null&&listViewList.size()!=0){
            	   listItemView.Num.setText(position + 1+".");
            listItemView.IDText.setText("留言内容:"+listViewList.get(position).getContent());
            listItemView.ContentText.setText("留言回复:"+listViewList.get(position).getAnsContent().toString());
            }
            // The listener reads listViewList at tap time, so it opens whatever entry is at that
            // position once the list has been replaced.
            convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(D09_SuggestActivity.this, D090_SuggestConActivity.class);
				// The detail screen gets both question and answer with their times as four
				// separate extras.
				intent.putExtra("Quescontent",listViewList.get(position).getContent());
				intent.putExtra("QuesDate", listViewList.get(position).getQueTime());
				intent.putExtra("Answcontent",listViewList.get(position).getAnsContent());
				intent.putExtra("AnswDate",listViewList.get(position).getAnsTime());
				startActivity(intent);
				
				
					
				}
			});
            
            return convertView; 
	}
	
	}
	 /**
	  * Caches a row's three text views on the row via setTag, so recycled rows skip findViewById.
	  */
	 public final class ViewHolder {  
         public TextView IDText;  
         public TextView ContentText;
         public TextView Num;  
     }  
	
	
}
