/*
 * Shows one news article taken from intent extras and marks it read through NewsService. Non-empty
 * contentHtml is rendered in a WebView, and otherwise the plain content extra is shown in a
 * TextView. An arc menu offers share, feedback and a favourite toggle. Its third icon reflects
 * whether MessageService holds the article id as a favourite, and it is refreshed after each
 * toggle. The home button returns to A00IndexPageActivity with FLAG_ACTIVITY_CLEAR_TOP and closes
 * this screen.
 */
package com.example.hisenses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.capricorn.ArcMenu;
import com.example.service.MessageService;
import com.example.service.NewsService;
import com.example.tools.T;
import com.example.tools.Utils;
import com.hisense.bybus.R;

public class D030_NewsConActivity extends AbActivity {
	private Context _Context;
	private TextView title;
	private TextView con2;//用来放置不含html文本
	private WebView con;//用来放置含html文本
	private ImageButton back;
	private ImageButton back_btnHome;
	/**
	 * Article id from the "id" extra. It is used both to mark the article read and for every
	 * favourite lookup and toggle.
	 */
	private String idstr;
	private ArcMenu arc_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		_Context = this;
		setAbContentView(R.layout.activity_news_con);
		mAbTitleBar = getTitleBar();
		title=(TextView) findViewById(R.id.info_con_textView1);
		title.setText(getIntent().getStringExtra("title"));
		con2=(TextView) findViewById(R.id.info_con_textView2);
	    con= (WebView) findViewById(R.id.info_con_textView3);
		// The HTML view is chosen only when contentHtml is present and non-empty. Otherwise the
		// "content" extra is required, because toString() is called on it.
		if(getIntent().getStringExtra("contentHtml")!=null&&!"".equals(getIntent().getStringExtra("contentHtml"))){
		    // An empty base URL and UTF-8 text/html are used, and only one of the two views stays
		    // visible.
		    con.loadDataWithBaseURL("",getIntent().getStringExtra("contentHtml").toString(), "text/html", "utf-8", null);
			con2.setVisibility(View.GONE);
		}
		else{
			con2.setText(getIntent().getStringExtra("content").toString());
			con.setVisibility(View.GONE);
		}
		 idstr =getIntent().getStringExtra("id");
		 new NewsService().setRead(_Context, idstr);
		mAbTitleBar.setVisibility(View.GONE);
		back=(ImageButton)findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
			back_btnHome=(ImageButton)findViewById(R.id.back_btnHome);
			back_btnHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// With CLEAR_TOP, an index activity already in the task has the activities above
				// it removed instead of getting a second copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setClass(D030_NewsConActivity.this, A00IndexPageActivity.class);
				startActivity(intent);
				D030_NewsConActivity.this.finish();
			}
		});
			
			loadArcmenu();			
	}
	

	// -------------炫菜单  --------------------
	private static final int[] ITEM_DRAWABLES={R.drawable.share,R.drawable.feedback_gray,R.drawable.favoritess};
	/**
	 * Same as ITEM_DRAWABLES except the third icon, which is the red one shown when the article is
	 * already a favourite. Index 2 is the slot case 2 and RefreshArcmenu work on.
	 */
	private static final int[] ITEM_DRAWABLES1={R.drawable.share,R.drawable.feedback_gray,R.drawable.favoritess_red};
	private void loadArcmenu() {
		arc_menu = (ArcMenu) findViewById(R.id.arc_menu);
		
		MessageService msrModel = new MessageService();
		// The starting icon set follows the stored favourite state for idstr.
		if(msrModel.IsFavouriteNews(_Context, idstr)){
		initArcMenu(arc_menu, ITEM_DRAWABLES1);
		}
		else{
		initArcMenu(arc_menu, ITEM_DRAWABLES);	
		}

	}

	private void initArcMenu(ArcMenu menu, int[] itemDrawables) {
		final int itemCount = itemDrawables.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(this);
			item.setImageResource(itemDrawables[i]);

			// The loop index is captured so each item's listener knows its slot: 0 share, 1
			// feedback, 2 favourite.
			final int position = i;
			menu.addItem(item, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (position) {
					case 0:
						// 分享
						String Msg =getIntent().getStringExtra("content").toString();
						Utils.showShare(_Context, false, Msg);
						break;
					case 1:
						// The feedback screen opens after 700 ms, followed by a fade transition.
						new Handler().postDelayed(new Runnable(){
		                    public void run() {
		                    	Utils.showFeedback(_Context, "#对"+getIntent().getStringExtra("title")+"的意见#：");
		                    	overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);    	
		                    }
		                }, 700); 
						
						break;
					case 2:
						// 收藏
						MessageService ms = new MessageService();
						// The call acts as a toggle. true means the article is now saved, and
						// false means it was removed, which is why the two toasts differ.
						boolean result = ms.saveFavouriteNews(_Context,idstr,getIntent().getStringExtra("title"),getIntent().getStringExtra("content"),getIntent().getStringExtra("time"));
						if(result){
							T.showLong(getApplicationContext(), "收藏成功");
						}
						else{
							T.showLong(getApplicationContext(), "取消收藏成功");
						}
						RefreshArcmenu();
						break;
					
					}

				}
			});
		}
	}
	private void RefreshArcmenu(){
		// Item 2 is the favourite icon. Its state is read back from storage rather than taken from
		// the toggle result.
		ImageView menuItem = (ImageView) arc_menu.getItem(2);
		MessageService msrModel = new MessageService();
		if(msrModel.IsFavouriteNews(_Context, idstr)){
			menuItem.setImageResource(R.drawable.favoritess_red);
			}
			else{
				menuItem.setImageResource(R.drawable.favoritess);
			}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, including the first one after onCreate.
		Utils.ClientRegister(this);
	}
}
