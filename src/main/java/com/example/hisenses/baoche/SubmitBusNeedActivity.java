/*
 * Collects a bus charter request (company, date, start and end place, head count, bus type,
 * contact) and sends it to the server. The bus type starts from the "bustypeid" extra matched
 * against the shared bus type list, the date starts at tomorrow, and both can be changed through a
 * popup list and a date picker dialog. Submitting checks the fields in a fixed order, shows a
 * progress bar and sends a GET request on a worker thread. The result comes back through a Handler
 * on the UI thread, which either opens BusSubmitBackActivity with the entered values and closes
 * this screen, or hides the bar and shows an error toast.
 */
package com.example.hisenses.baoche;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.example.hisenses.A00IndexPageActivity;
import com.example.hisenses.baoche.adapter.PopListAdapter;
import com.example.info.BusServicePic;
import com.example.tools.BusTypeList;
import com.example.tools.DnwProgressBar;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.hisense.bybus.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

public class SubmitBusNeedActivity extends AbActivity {

	private TextView useBusTime ;
	private TextView busNeed;
	/**
	 * Holds the id of the chosen bus type; this, not the visible name in busNeed, is what
	 * validation checks and what is sent to the server.
	 */
	private TextView busNeedid;
	
	private String busTypeId=null;
	
	private EditText startSite;
	private EditText endSite;
	private EditText useBuscompany;
	private EditText personCount;
	private EditText contact;
	private EditText contactMethod;
	
    private ImageButton  back;
    private ImageButton  home;
    private ImageButton  submit;
    private Context context;
    private DnwProgressBar bar;
    
	/**
	 * Receives 1 for a successful submit and 2 for any failure from the worker thread started in
	 * submitNeed.
	 */
	private Handler handler = null;
    
    private MyDialogFragment mdf;
    /**
     * Read once when the class loads and shared by the initial selection and the popup list; the
     * default branch in initView needs it to have at least one entry.
     */
    private static final List<BusServicePic> busTypeList=BusTypeList.getInstance().getBusTypeList();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.bus_need_submit);
		context = this;
		mAbTitleBar.setVisibility(View.GONE);
		
		Intent i = getIntent();
		busTypeId = i.getStringExtra("bustypeid");
		// Must follow reading busTypeId, since initView uses it to pick the initial bus type.
		initView();
	}

    private void initView(){
    	
    	// Created inside initView, which runs from onCreate on the main thread, so messages sent
    	// from the worker thread are handled on the main thread where views may be touched.
    	handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Passes the visible bus type name, not its id, together with the raw field
					// text.
					Intent it = new Intent(SubmitBusNeedActivity.this,BusSubmitBackActivity.class);
					it.putExtra("useBuscompany", useBuscompany.getText().toString());
					it.putExtra("startSite", startSite.getText().toString());
					it.putExtra("endSite", endSite.getText().toString());
					it.putExtra("personCount", personCount.getText().toString());
					it.putExtra("contact", contact.getText().toString());
					it.putExtra("contactMethod", contactMethod.getText().toString());
					it.putExtra("useBusTime", useBusTime.getText().toString());
					it.putExtra("busNeed", busNeed.getText().toString());
					startActivity(it);
					// Closes the form so going back from the result screen does not return to a
					// submitted form.
					finish();
					break;
				case 2:
					bar.setVisibility(View.GONE);
					Toast.makeText(context, "提交出错", 3000).show();
					break;
				}
				super.handleMessage(msg);
			}
		};
   	
    	useBuscompany = (EditText)findViewById(R.id.useBuscompany);
    	startSite = (EditText)findViewById(R.id.startSite);
    	endSite = (EditText)findViewById(R.id.endSite);
    	personCount = (EditText)findViewById(R.id.personCount);
    	contact = (EditText)findViewById(R.id.contact);
    	contactMethod = (EditText)findViewById(R.id.contactMethod);
    	useBusTime = (TextView)findViewById(R.id.useBusTime);
    	busNeed = (TextView)findViewById(R.id.busNeed);
    	busNeedid = (TextView)findViewById(R.id.busNeedid);
    	// With no id supplied, the first list entry becomes the default selection.
    	if (busTypeId == null || busTypeId.equals("")){
    		busNeed.setText(busTypeList.get(0).getBusvoltype());
    		busNeedid.setText(busTypeList.get(0).getBustypeid());
    	}else{
    		// The loop does not stop at a match, so with duplicate ids the last match wins; with
    		// no match both views keep the text the layout gave them.
    		for (BusServicePic bus:busTypeList){
        		if(bus.getBustypeid().equals(busTypeId)){
        			busNeed.setText(bus.getBusvoltype());
        			busNeedid.setText(busTypeId);
        		}
        	}
    	}
    	
    	// Adds one day to now, so on the last day of a month the default rolls over to the 1st of
    	// the next month.
    	useBusTime.setText(getTime(new Date(),Calendar.DAY_OF_MONTH,1));
    	
    	back = (ImageButton)findViewById(R.id.back_btn);
    	home = (ImageButton)findViewById(R.id.back_btnHome);
    	submit = (ImageButton)findViewById(R.id.submit);
    	bar = (DnwProgressBar)findViewById(R.id.progress_myfavour);
    	
    	
    	busNeed.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v) {
    			showPopupWindow(busNeed,busNeedid);
			}
    	});
    	
    	
    	useBusTime.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A new dialog helper is built on every tap; the three pickers are taken from it
				// only after getView has been called.
				mdf = new MyDialogFragment(SubmitBusNeedActivity.this);
				final AlertDialog dialog = new AlertDialog.Builder(SubmitBusNeedActivity.this).create();
				final View mView = mdf.getView(useBusTime);
				
				final NumberPicker np_year = mdf.np_year;//声明3个NumberPicker变量来存储对应的对象
				final NumberPicker np_day = mdf.np_day;
				final NumberPicker np_month = mdf.np_month;
				Button cancelBtn = (Button)mView.findViewById(R.id.cancelBtn);
				Button okBtn = (Button)mView.findViewById(R.id.okBtn);
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				okBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Values are joined without zero padding, so month 3 and day 5 give
						// "-3-5", while the default from getTime is "-03-05"; both forms are sent
						// unchanged.
						String selectDate = np_year.getValue() + "-" + np_month.getValue()+ "-" + np_day.getValue();
						useBusTime.setText(selectDate);
						dialog.dismiss();
					}
				});
				dialog.setView(mView);
				dialog.show();
			}
    		
    	});
    	
    	back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
    		
    	});
    	
    	home.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SubmitBusNeedActivity.this,A00IndexPageActivity.class);    			
    			// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing index page in the
    			// task; this screen is not finished explicitly here.
    			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);    			
    			startActivity(i);
			}
    		
    	});
    	
    	submit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Fields are checked one at a time in this order and only the first empty one is
				// reported; text made only of spaces counts as filled.
				if(useBuscompany.getText()==null||useBuscompany.getText().toString().equals("")){
					Toast.makeText(context, "用车单位不能为空！", 2000).show();
				}else{
					if(useBusTime.getText()==null||useBusTime.getText().toString().equals("")){
						Toast.makeText(context, "用车时间不能为空！", 2000).show();
					}else{
						if(startSite.getText()==null||startSite.getText().toString().equals("")){
							Toast.makeText(context, "起始地点不能为空！", 2000).show();
						}else{
							if(endSite.getText()==null||endSite.getText().toString().equals("")){
								Toast.makeText(context, "终止地点不能为空！", 2000).show();
							}else{
								if(personCount.getText()==null||personCount.getText().toString().equals("")){
									Toast.makeText(context, "人员数量不能为空！", 2000).show();
								}else{
									if(busNeedid.getText()==null||busNeedid.getText().toString().equals("")){
										Toast.makeText(context, "车型要求不能为空！", 2000).show();
									}else{
										if(contact.getText()==null||contact.getText().toString().equals("")){
											Toast.makeText(context, "联系人不能为空！", 2000).show();
										}else{
											if(contactMethod.getText()==null||contactMethod.getText().toString().equals("")){
												Toast.makeText(context, "联系方式不能为空！", 2000).show();
											}else{
												// The request runs on its own thread, so the bar is
												// shown right after starting it; the handler hides
												// it again on failure, and on success the activity
												// finishes instead.
												submitNeed();
												bar.bringToFront();
												bar.setVisibility(View.VISIBLE);
											}
										}
									}
								}
							}
						}
					}
				}
				
			}
    		
    	});   	
    }  
    
	
	/**
	 * Adds interval units of the Calendar field to date and returns the day as yyyy-MM-dd in
	 * the default time zone. A negative interval moves the date back.
	 */
	public String getTime(Date date,int field,int interval) {
	    Calendar cc = Calendar.getInstance();
	    cc.setTime(date); //设置为传入的时间
	    cc.add(field,interval); //在指定字段上加上给定的数量
	    Date resultDate = cc.getTime(); //结果
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    return sdf.format(resultDate);
	}   
    
    @SuppressWarnings("deprecation")
	private void showPopupWindow(final TextView busNeedValue,final TextView busNeedid) {
        //加载popupWindow的布局文件
        final View contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_layout, null);
        ListView list=(ListView)contentView.findViewById(R.id.listsp);
        list.setAdapter(new PopListAdapter(context, busTypeList));//加载popwindow列表项
        //宽高设置为包裹内容，可获得焦点，popupWindow创建完成
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
        		// The row's own popid and popvalue views are read rather than busTypeList by
        		// position, so the chosen values are whatever PopListAdapter put in them.
        		TextView ids=(TextView)view.findViewById(R.id.popid);
        		TextView value=(TextView)view.findViewById(R.id.popvalue);
        		busNeedValue.setText(value.getText());
        		busNeedid.setText(ids.getText());
        		popupWindow.dismiss();
			}
		});
        //点击popupWindow外面的区域或者点击popWindow的返回键，popupWindow消失
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(busNeedValue);
    }
	
    
    private void submitNeed() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Field values are read here on the worker thread at send time, after
					// validation has already passed on the UI thread; edits made in between are
					// what gets sent.
					// The typed values are URL-encoded (UTF-8), so a space, "%", "#", "&" or "=" in them reaches the server as typed.
					String url = LocalUrl.Submit_BusContracts(URLEncoder.encode(useBuscompany.getText().toString(), "UTF-8"), useBusTime.getText().toString(), URLEncoder.encode(startSite.getText().toString(), "UTF-8"), 
							URLEncoder.encode(endSite.getText().toString(), "UTF-8"), URLEncoder.encode(personCount.getText().toString(), "UTF-8"), busNeedid.getText().toString(), URLEncoder.encode(contact.getText().toString(), "UTF-8"), URLEncoder.encode(contactMethod.getText().toString(), "UTF-8"));
					// The usage time and bus type id go into the URL without encoding, unlike the
					// other fields.
					String issuccess = HttpHelper.getServerGetResult(url);
				    System.out.println(issuccess);
					// Only an exact "true" counts as success; "error", any other reply, or an
					// exception all send message 2. A null reply makes equals throw, which the
					// catch also turns into message 2.
					if(!issuccess.equals("error")){
						if(issuccess.equals("true")){	
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(2);
						}
					}else{
						handler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
    
}
