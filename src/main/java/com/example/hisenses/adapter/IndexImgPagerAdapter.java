/*
 * Feeds the home ad pager with views the caller has prepared. The view itself is the page key, so
 * isViewFromObject compares by identity. instantiateItem adds the view and attaches a click
 * listener that opens the ad with the same index from the AdPics singleton.
 */
package com.example.hisenses.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.hisenses.ImagePageDetailActivity;
import com.example.tools.AdPics;

import java.util.List;

/*
 * 首页广告图片的适配器：每页是调用方准备好的图片视图；点击打开同序号的首页广告（AdPics，启动页加载）
 */
public class IndexImgPagerAdapter extends PagerAdapter {

	/**
	 * One view per page, and its index is also the index into the AdPics list.
	 */
	private List<View> mList;
	private Context mContext;

	public IndexImgPagerAdapter(List<View> list, Context context, int[] adpics) {
		this.mList = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		((ViewPager) container).addView(mList.get(position));
		// The listener is set again each time the page is instantiated, and it captures this
		// position.
		mList.get(position).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AdPics pics = AdPics.getInstance();
				// If the ads are not loaded, or there are fewer of them than pages, the click does
				// nothing. For example, with 3 views and 2 ads, a tap on page index 2 is ignored.
				if (pics != null && position < pics.getLength()) {
					Intent intent = new Intent(mContext, ImagePageDetailActivity.class);
					intent.putExtra("ADinfo", pics.getAdpics().get(position));
					mContext.startActivity(intent);
				}
			}
		});
		return mList.get(position);
	}

	/**
	 * Removes the same view instance, which is added back when the page is instantiated again.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mList.get(position));
	}
}
