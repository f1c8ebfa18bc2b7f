/*
 * A feature guide of four inflated pages in a ViewPager, with a row of dot indicators that follows
 * the selected page. The close button on the last page writes Open = "false" to the "yang"
 * preferences and opens SlidingMenuLeftActivity. Back opens a confirm dialog whose OK button sets
 * the Application's all-routes flag and ends the process.
 */
package com.example.hisenses;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.example.tools.Utils;
import com.hisense.bybus.R;

import java.util.ArrayList;

public class M04_FunctionMemoActivity extends Activity
{
	private ViewPager _viewpager;
	private ArrayList<View> _pagerlist;
	private ViewGroup _group;
	private ImageView image;
	private ViewGroup _viewPonits;
	private ImageView[] _imageViews;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This content view is replaced later by _group, a second inflation of the same layout.
		// The indicator row and the pager are looked up in _group, so _group must be the view that
		// is shown.
		setContentView(R.layout.activity_function_memo);
		LayoutInflater inflater = getLayoutInflater();
		_pagerlist = new ArrayList<View>();
		_pagerlist.add(inflater.inflate(R.layout.viewpager_page1, null));
		_pagerlist.add(inflater.inflate(R.layout.viewpager_page2, null));
		_pagerlist.add(inflater.inflate(R.layout.viewpager_page3, null));
		_pagerlist.add(inflater.inflate(R.layout.viewpager_page4, null));
		// 设置需要底部指示器的数量
		_imageViews = new ImageView[_pagerlist.size()];

		_group = (ViewGroup) inflater.inflate(R.layout.activity_function_memo,
				null);
		_viewPonits = (ViewGroup) _group.findViewById(R.id.icon_circle);
		// 获取ViewPager
		_viewpager = (ViewPager) _group.findViewById(R.id.guidePages);
		// 创建导航点

		for (int i = 0; i < _imageViews.length; i++)
		{
			image = new ImageView(this);
			image.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			image.setPadding(20, 0, 20, 0);
			// 传入imageView对象的数组中
			_imageViews[i] = image;
			// Dot 0 starts focused because the pager opens on page 0.
			if (i == 0)
			{
				_imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else
			{
				_imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator);
			}

			_viewPonits.addView(_imageViews[i]);
		}

		setContentView(_group);
		_viewpager.setAdapter(new GuidePageAdapter());
		_viewpager.setOnPageChangeListener(new GuidePageChangeListener()); 
	}
	
	/**
	 * 数据适配器
	 */
	class GuidePageAdapter extends PagerAdapter
	{
		/**
		 * Only detaches the view. Pages stay in _pagerlist, so instantiateItem later re-adds the
		 * same View object.
		 */
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView(_pagerlist.get(position));
		}

		@Override
		public void finishUpdate(View container)
		{
		}

		@Override
		public int getCount()
		{
			return _pagerlist.size();
		}

		@Override
		public Object instantiateItem(View container, int position)
		{

			((ViewPager) container).addView(_pagerlist.get(position));
			// Position 3 is the fourth and last page. The button lookup runs after addView, so the
			// page just added can be reached through the container.
			if(position==3)
			{
				Button bt = (Button) container.findViewById(R.id.bt_close);
				bt.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						setGuided();
						Intent intent = new Intent();
						intent.setClass(M04_FunctionMemoActivity.this,
								SlidingMenuLeftActivity.class);
						startActivity(intent);
						M04_FunctionMemoActivity.this.finish();
					}
				});
			}
			return _pagerlist.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj)
		{
			// instantiateItem returns the page View itself, so an identity check is enough.
			return view == obj;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{
			super.restoreState(arg0, arg1);
		}

		@Override
		public Parcelable saveState()
		{
			return super.saveState();
		}

		@Override
		public void startUpdate(View container)
		{
		}
		
		@Override
		public int getItemPosition(Object object)
		{
			return super.getItemPosition(object);
		}
	}
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			// Marks the selected dot focused and every other dot plain. For position 2, dots 0, 1
			// and 3 become plain and dot 2 stays focused.
			for (int i = 0; i < _imageViews.length; i++)
			{
				_imageViews[position]
						.setBackgroundResource(R.drawable.page_indicator_focused);
				// 不是当前选中的page，其小圆点设置为未选中的状态
				if (position != i)
				{
					_imageViews[i].setBackgroundResource(R.drawable.page_indicator);

				}
			}
		}

	}

	void setGuided()
	{
		// "Open" is stored as the string "false", not a boolean, so reading it with getBoolean
		// would throw ClassCastException.
		SharedPreferences shared = getSharedPreferences("yang",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("Open", "false");
		editor.commit();
	}

	/**
	 * Shared by both dialog buttons; only the positive one does anything.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			switch (which)
			{
			case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出程序
				((M00_BMapApiDemoApp)getApplicationContext()).setAllRoute_GOT(true);
				// Ends the whole process right after the flag is set.
				System.exit(0);
				break;
			default:
				break;
			}
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every key returns false, but back also shows the exit dialog first.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			AlertDialog isExit = new AlertDialog.Builder(this).create();
			isExit.setTitle("系统提示");
			isExit.setMessage("确定要退出吗");
			isExit.setButton("确定", listener);
			isExit.setButton2("取消", listener);
			isExit.show();
		}
		return false;
	}
	
	public void onResume() {
		super.onResume();
		// Unlike M01_StartActivity, registration errors here are not caught.
		Utils.ClientRegister(M04_FunctionMemoActivity.this);
	}
}
