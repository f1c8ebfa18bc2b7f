// Stand-in for the AndBase library's AbPullListView: a ListView with one header row (pull down at the top, or tap it,
// to refresh) and one footer row (pull up at the end, or tap it, to load more). Only the members this app calls.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ab.view.listener.AbOnListViewListener;

public class AbPullListView extends ListView {

	private AbListViewHeader headerView;
	private AbListViewFooter footerView;
	private AbOnListViewListener listener;
	private boolean refreshEnable = true, loadEnable = true;
	private boolean refreshing, loading;
	private float downY;
	private final float pullDistance;

	public AbPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullDistance = 60 * context.getResources().getDisplayMetrics().density;
		headerView = new AbListViewHeader(context);
		headerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startRefresh();
			}
		});
		addHeaderView(headerView, null, false);
		footerView = new AbListViewFooter(context);
		footerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
	}

	public AbListViewHeader getHeaderView() {
		return headerView;
	}

	public AbListViewFooter getFooterView() {
		return footerView;
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
		headerView.setEnabledState(enable);
		headerView.setClickable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footerView.setEnabledState(enable);
		footerView.setClickable(enable);
	}

	public void stopRefresh() {
		refreshing = false;
		headerView.setBusy(false);
	}

	public void stopLoadMore() {
		loading = false;
		footerView.setBusy(false);
	}

	private void startRefresh() {
		if (!refreshEnable || refreshing || listener == null) {
			return;
		}
		refreshing = true;
		headerView.setBusy(true);
		listener.onRefresh();
	}

	private void startLoadMore() {
		if (!loadEnable || loading || listener == null) {
			return;
		}
		loading = true;
		footerView.setBusy(true);
		listener.onLoadMore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - downY;
			if (dy > pullDistance && getFirstVisiblePosition() == 0) {
				startRefresh();
			} else if (dy < -pullDistance && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
