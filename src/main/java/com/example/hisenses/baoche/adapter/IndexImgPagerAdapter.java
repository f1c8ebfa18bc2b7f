/*
 * Feeds the bus charter pager with image views the caller has already built. The view itself
 * serves as the page key, and pages react to no clicks. Of the constructor's arguments, only the
 * view list is kept.
 */
package com.example.hisenses.baoche.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.info.BusServicePic;

import java.util.List;

/*
 * 包车服务轮播图片的适配器：每页是调用方准备好的图片视图
 */
public class IndexImgPagerAdapter extends PagerAdapter {

	private List<View> mList;

	public IndexImgPagerAdapter(List<View> list, Context context, List<BusServicePic> picList) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	/**
	 * Adds the prepared view and returns it, so isViewFromObject matches it by identity.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mList.get(position));
		return mList.get(position);
	}

	/**
	 * Removes the same instance, which is added back when the page is created again.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(mList.get(position));
	}
}
