// Stand-in for the AndBase library's AbSlidingTabView: a row of tab titles above a ViewPager of support-v4 Fragments.
// Tapping a title shows its page; the shown page's title is selected. Only the members this app calls.
package com.ab.view.sliding;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AbSlidingTabView extends LinearLayout {

	private LinearLayout tabLayout;
	private ViewPager viewPager;
	private TabAdapter adapter;
	private List<String> titles = new ArrayList<String>();
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<TextView> tabs = new ArrayList<TextView>();
	private ViewPager.OnPageChangeListener userListener;
	private int tabTextColor = 0xff000000;
	private int tabBackgroundResource;
	private int[] tabPadding = { 20, 8, 20, 8 };

	public AbSlidingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		scroll.setHorizontalScrollBarEnabled(false);
		scroll.setFillViewport(true);
		tabLayout = new LinearLayout(context);
		scroll.addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		viewPager = new ViewPager(context);
		viewPager.setId(View.generateViewId());
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		adapter = new TabAdapter(((FragmentActivity) context).getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				selectTab(position);
				if (userListener != null) {
					userListener.onPageSelected(position);
				}
			}

			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (userListener != null) {
					userListener.onPageScrolled(position, offset, offsetPixels);
				}
			}

			public void onPageScrollStateChanged(int state) {
				if (userListener != null) {
					userListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		userListener = listener;
	}

	public void setTabTextColor(int color) {
		tabTextColor = color;
		for (TextView tab : tabs) {
			tab.setTextColor(color);
		}
	}

	public void setTabBackgroundResource(int resId) {
		tabBackgroundResource = resId;
		for (TextView tab : tabs) {
			tab.setBackgroundResource(resId);
		}
	}

	public void setTabLayoutBackgroundResource(int resId) {
		tabLayout.setBackgroundResource(resId);
	}

	public void setTabPadding(int left, int top, int right, int bottom) {
		tabPadding = new int[] { left, top, right, bottom };
		for (TextView tab : tabs) {
			tab.setPadding(left, top, right, bottom);
		}
	}

	public void addItemView(String title, Fragment fragment) {
		titles.add(title);
		fragments.add(fragment);
		notifyTabDataSetChanged();
	}

	public void addItemViews(List<String> titleList, List<Fragment> fragmentList) {
		titles.addAll(titleList);
		fragments.addAll(fragmentList);
		notifyTabDataSetChanged();
	}

	public void removeAllItemViews() {
		titles.clear();
		fragments.clear();
		notifyTabDataSetChanged();
	}

	/** Rebuilds the title row from the titles and tells the pager the pages changed. */
	public void notifyTabDataSetChanged() {
		tabLayout.removeAllViews();
		tabs.clear();
		for (int i = 0; i < titles.size(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setTextSize(16);
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(tabTextColor);
			if (tabBackgroundResource != 0) {
				tab.setBackgroundResource(tabBackgroundResource);
			}
			tab.setPadding(tabPadding[0], tabPadding[1], tabPadding[2], tabPadding[3]);
			tab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			tabs.add(tab);
			tabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		adapter.notifyDataSetChanged();
		if (fragments.size() > 0 && viewPager.getCurrentItem() >= fragments.size()) {
			viewPager.setCurrentItem(fragments.size() - 1, false);
		}
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setSelected(i == position);
		}
	}

	/** Pages are the listed Fragments themselves; a Fragment that leaves the list is removed from the manager. */
	private class TabAdapter extends PagerAdapter {

		private final FragmentManager manager;
		private FragmentTransaction transaction;

		TabAdapter(FragmentManager manager) {
			this.manager = manager;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (transaction == null) {
				transaction = manager.beginTransaction();
			}
			Fragment fragment = fragments.get(position);
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
			transaction.add(container.getId(), fragment);
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (transaction == null) {
				transaction = manager.beginTransaction();
			}
			transaction.remove((Fragment) object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			Fragment fragment = (Fragment) object;
			if (fragment != null && !fragment.getUserVisibleHint()) {
				for (Fragment f : fragments) {
					if (f != fragment && f.getUserVisibleHint()) {
						f.setMenuVisibility(false);
						f.setUserVisibleHint(false);
					}
				}
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			if (transaction != null) {
				transaction.commitAllowingStateLoss();
				transaction = null;
				manager.executePendingTransactions();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return ((Fragment) object).getView() == view;
		}

		@Override
		public int getItemPosition(Object object) {
			int index = fragments.indexOf(object);
			return index < 0 ? POSITION_NONE : index;
		}
	}
}
