/*
 * Shows app data usage in three text fields: today's and this month's totals, computed by
 * TimeJiSuan from the current counter, and a stored total read from the TimeAndLiuliang
 * preferences. Each value is divided by 1024 and labelled KB.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.tools.TimeJiSuan;
import com.example.tools.Utils;
import com.hisense.bybus.R;

public class D05_Appsdata extends Activity{
	private Button back;	
	private TextView todayText = null, monthText = null, totalText = null;
	private SharedPreferences sharedPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appsdatemain);
		initUI();
		show_data_onlistviw();
	}
	private void initUI() { 
		back=(Button)findViewById(R.id.button1);
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				D05_Appsdata.this.finish();
				
			}
		});
		todayText = (TextView) findViewById(R.id.show_rxdata);
		monthText = (TextView) findViewById(R.id.show_txdata);
		totalText = (TextView) findViewById(R.id.show_totaldata);		
	}
	
	private void show_data_onlistviw(){
		sharedPreferences = this.getSharedPreferences("TimeAndLiuliang",
				Activity.MODE_PRIVATE);
		// The first two array elements are summed into one counter; integer division by 1024
		// truncates, so 1500 shows as 1KB.
		long[] l = TimeJiSuan.getLiuliang(getApplicationContext());
		todayText.setText(String.valueOf(TimeJiSuan.getTodayLiuliang(getApplicationContext(), (l[0] + l[1])) / 1024)
				+ "KB");
		monthText.setText(String.valueOf(TimeJiSuan.getThisMonthLiuliang(getApplicationContext(),
				(l[0] + l[1])) / 1024)
				+ "KB");
		// A missing theLast key reads as 0, giving 0KB.
		totalText.setText(String.valueOf(sharedPreferences.getLong("theLast", 0) / 1024) + "KB");
	}
	
	/**
	 * 重新回到此Activity会调用的方法
	 */
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate.
		Utils.ClientRegister(this);
	}	

}
