/*
 * Feeds a ViewPager one newly built page per news item; each page object is its own view, so
 * isViewFromObject compares identity.
 */
package com.example.tools;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.example.info.NewsInfo;

import java.util.List;

/**
 * One SlidingNewsPagerView page per news item.
 */
public class SlidingNewsPagerAdapter extends PagerAdapter {
	private Context mContext;
	private List<NewsInfo> mList;

	public SlidingNewsPagerAdapter(Context context, List<NewsInfo> list) {
		mContext = context;
		// The list is used as given; after changing it, call notifyDataSetChanged so the pager
		// sees the new count.
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new view per call, never reused; destroyItem recycles each one before taking it out of
		// the container.
		SlidingNewsPagerView view = new SlidingNewsPagerView(mContext);
		view.setData(mList.get(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((SlidingNewsPagerView) object).recycle();
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
