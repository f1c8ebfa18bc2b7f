// Stand-in for the AndBase library's AbOnListViewListener: what AbPullListView calls on pull-to-refresh and load-more.
package com.ab.view.listener;

public interface AbOnListViewListener {

	void onRefresh();

	void onLoadMore();
}
