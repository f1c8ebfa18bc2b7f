/*
 * Shows one lost-and-found item from intent extras: GoodsName as the title, and seven other extras
 * joined by newlines as the body. Back and home buttons leave the screen, and the arc menu shares
 * the body text or opens feedback.
 */
package com.example.hisenses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.capricorn.ArcMenu;
import com.example.tools.Utils;
import com.hisense.bybus.R;

public class D020_LostConActivity extends AbActivity {

	private Context _Context;// 上下文类
	private ArcMenu arc_menu; // 按钮弧形集合
	private static final int[] ITEM_DRAWABLES = { R.drawable.share,
			R.drawable.feedback_gray };

	private TextView title;
	private TextView con;

	private ImageButton back;// 返回按钮
	private ImageButton back_btnHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置屏幕保持常亮，不锁屏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setAbContentView(R.layout.activity_lost_con);
		_Context = this;// 上下文
		// Fetched so it can be hidden below; this layout's own buttons handle navigation.
		mAbTitleBar = this.getTitleBar();

		title = (TextView) findViewById(R.id.info_con_textView1);
		title.setText(getIntent().getStringExtra("GoodsName"));

		con = (TextView) findViewById(R.id.info_con_textView3);
		// The extras are concatenated in a fixed order. A missing extra is concatenated as the
		// text "null".
		con.setText(getIntent().getStringExtra("RouteName") + "\n"
				+ getIntent().getStringExtra("GoodsDescribe") + "\n"
				+ getIntent().getStringExtra("LostTime") + "\n"
				+ getIntent().getStringExtra("ContactPerson") + "\n"
				+ getIntent().getStringExtra("Telephone") + "\n"
				+ getIntent().getStringExtra("AddressInfo") + "\n"
				+ getIntent().getStringExtra("IsGet"));

		
		mAbTitleBar.setVisibility(View.GONE);
		
		

		// 返回
		back = (ImageButton) findViewById(R.id.back_btn);

		// 获取事件
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		back_btnHome = (ImageButton) findViewById(R.id.back_btnHome);

		// 获取事件
		back_btnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				// 返回首页
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(D020_LostConActivity.this,
						A00IndexPageActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// 加载菜单
		loadArcmenu();
	}

	// 加载菜单
	private void loadArcmenu() {
		arc_menu = (ArcMenu) findViewById(R.id.arc_menu);
		initArcMenu(arc_menu, ITEM_DRAWABLES);
	}

	/**
	 * Adds one menu item per drawable, in the order of ITEM_DRAWABLES. A final copy of the loop
	 * index lets each handler tell share (0) from feedback (1).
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
						// Built at tap time from con's current text under a fixed heading line.
						String Msg = "失物招领信息\n";
						Msg += con.getText() + "\n";
						Utils.showShare(_Context, false, Msg);
						break;
					case 1:
						// Feedback opens 700 ms after the tap, followed by a fade transition.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Utils.showFeedback(_Context,
										"#对失物招领的意见#：");
								D020_LostConActivity.this.overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
							}
						}, 700L);
						break;
					}

				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every return to the foreground.
		Utils.ClientRegister(this);

	}

}
