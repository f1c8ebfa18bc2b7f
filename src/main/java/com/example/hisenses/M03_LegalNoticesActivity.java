/*
 * Shows the legal notice on first start and records whether the user accepts it. onCreate binds
 * the views and builds the handler before loadLegal starts a worker thread. The worker stores the
 * HTTP reply in jStr and posts LEGAL_GET or ERROR. The handler then either renders the HTML or
 * shows failure text and a toast. Agreeing writes the preference flags and moves on to
 * M04_FunctionMemoActivity with a fade, and disagreeing only closes this screen.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.T;
import com.hisense.bybus.R;

/**
 * 法律声明: shown on the first start. Accepting stores "isAppear" (read by M01_StartActivity)
 * and opens the function guide; declining leaves the app.
 */
public class M03_LegalNoticesActivity extends Activity {

	private TextView tv_legal;
	private Button bt_agree, bt_disagree;
	/**
	 * Set by the worker thread before it posts LEGAL_GET, and read by the handler only when that
	 * message arrives.
	 */
	private String jStr;
	private Handler handler;
	/**
	 * The message codes that the worker sends and handleMessage switches on.
	 */
	private final static int LEGAL_GET = 1;
	private final static int ERROR = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_legal_notices);
		tv_legal = (TextView) findViewById(R.id.tv_legal);
		bt_agree = (Button) findViewById(R.id.bt_agree);
		bt_disagree = (Button) findViewById(R.id.bt_disagree);
		// The handler has to exist before loadLegal starts the thread, because the worker posts to
		// it.
		initCallBack();
		bt_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences = getSharedPreferences("isAppear", 0);
				// commit writes the flag synchronously, so it is stored before this activity
				// finishes.
				sharedPreferences.edit().putBoolean("isAppear", true).commit();
				// M01 sets the news flag only on its other path, so it is set here for this run.
				M00_BMapApiDemoApp appState = (M00_BMapApiDemoApp) getApplicationContext();
				// If the "news" preference has never been stored, the default of true is used.
				appState.setShowNews(getSharedPreferences("news", 0).getBoolean("news", true));
				Intent intent = new Intent();
				intent.setClass(M03_LegalNoticesActivity.this, M04_FunctionMemoActivity.class);
				startActivity(intent);
				// finish removes this screen from the back stack, and overridePendingTransition,
				// called after it, replaces the default transition with a fade.
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		bt_disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No preference is written here, so "isAppear" stays unset.
				finish();
			}
		});
		loadLegal();
	}

	private void initCallBack() {
		// A Handler built with no looper binds to the calling thread's looper, and onCreate runs
		// on the main thread, so handleMessage updates the views there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LEGAL_GET:
					// Html.fromHtml turns the markup in the reply into styled text.
					tv_legal.setText(Html.fromHtml(jStr));
					break;
				case ERROR:
					tv_legal.setText("法律声明加载失败");
					T.showLong(getApplicationContext(), "网络出错了！");
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	private void loadLegal() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Blocking network call, made off the main thread.
					jStr = HttpHelper.getServerGetResult(LocalUrl.getLegalUrl());
					// Both "error" and an empty reply count as failure. A null reply throws at
					// equals, is caught below and also ends in ERROR.
					if (!jStr.equals("error") && !jStr.equals("")) {
						handler.sendEmptyMessage(LEGAL_GET);
					} else {
						handler.sendEmptyMessage(ERROR);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(ERROR);
				}
			}
		}).start();
	}
}
