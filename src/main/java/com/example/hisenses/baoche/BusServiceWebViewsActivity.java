/*
 * Shows one of three fixed HTML pages in a WebView, with a matching title, chosen by the "flag"
 * extra, and keeps the screen on while open. Back finishes the activity, and home returns to the
 * index page.
 */
package com.example.hisenses.baoche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.hisenses.A00IndexPageActivity;
import com.hisense.bybus.R;

public class BusServiceWebViewsActivity extends Activity{
	private String url;
	private TextView route_id;

	private WebView web;
	private ImageButton back;
	private ImageButton home;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.bus_service_webview);

		// The extra must be set, since equals is called on it. "ywjj" and "bctd" pick their pages,
		// and any other value shows the contact page.
		String fromwhere = getIntent().getStringExtra("flag");

		
		web = (WebView) findViewById(R.id.webview);
		route_id = (TextView)findViewById(R.id.route_id);
		web.getSettings().setDefaultTextEncodingName("gb2312");
		
		if(fromwhere.equals("ywjj")){
			route_id.setText("业务简介");
			// The base comes from the "bybus.server" system property, with a built-in default, and
			// the page path is appended to it.
			url = System.getProperty("bybus.server", "http://203.0.113.10:8089/") + "BusContract/documents/profile.html";
			web.loadUrl(url);
			
		}else if(fromwhere.equals("bctd")){
			route_id.setText("班车特点");
			url = System.getProperty("bybus.server", "http://203.0.113.10:8089/") + "BusContract/documents/character.html";
			web.loadUrl(url);
		}else {
			route_id.setText("联系方式");
			url = System.getProperty("bybus.server", "http://203.0.113.10:8089/") + "BusContract/documents/contact.html";
			web.loadUrl(url);
		}
		web.setWebViewClient(new HelloWebViewClient());
		back = (ImageButton) findViewById(R.id.back_btn);
		home = (ImageButton) findViewById(R.id.back_btnHome);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(BusServiceWebViewsActivity.this, A00IndexPageActivity.class);
				
				// CLEAR_TOP finishes the activities above an existing index page in the task
				// instead of stacking a new copy on top.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
	}

	// 在当前WebView中打开链接
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading here keeps followed links inside this WebView.
			view.loadUrl(url);
			return true;
		}
	}
	
}
