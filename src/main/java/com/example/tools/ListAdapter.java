/*
 * Feeds route rows to a list view and filters them by name. setDataSource stores the full list and
 * shows a copy of it. searchData either refills that copy with the matching routes or restores the
 * full list. getView fills each row's number and name from the shown list and reuses row views
 * through a tag holder. setDataSource must run before searchData, which reads the source list
 * without a null check.
 */
package com.example.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.info.AllRouteInfo;
import com.hisense.bybus.R;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {

	private Context context;

	public ListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * @Fields showdata：显示数据集合
	 * @Fields datasource：源数据集合
	 */
	private ArrayList<AllRouteInfo> showdata, datasource;

	@Override
	public int getCount() {

		// The count comes from the shown list, so the list stays empty until setDataSource runs.
		return showdata == null ? 0 : showdata.size();
	}

	@Override
	public Object getItem(int position) {

		return showdata == null ? null : showdata.get(position);
	}

	@Override
	public long getItemId(int arg0) {

		// Every item reports id 0, whatever its position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		ItemViewCache itemcache;

		// A new row is inflated only when no recycled view is offered. The holder stored as the
		// tag lets reused rows skip the findViewById lookups.
		if (convertView == null) {
			itemcache = new ItemViewCache();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview, null);
			itemcache.RouteName = (TextView) convertView.findViewById(R.id.name);
			itemcache.RouteID = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(itemcache);
		} else {
			itemcache = (ItemViewCache) convertView.getTag();
		}

		/* 单个Item数据填充 */
		itemcache.RouteID.setText(""+showdata.get(position).getRouteID());
		itemcache.RouteName.setText(showdata.get(position).getRouteName().toString());

		return convertView;
	}
	
	/**
	 * @Description:设置数据源
	 */
	public void setDataSource(ArrayList<AllRouteInfo> list) {

		datasource = list;
		// The shown list is a shallow clone, so filtering can clear and refill it without changing
		// the source; both lists still point to the same route objects.
		showdata = (ArrayList<AllRouteInfo>) datasource.clone();
		notifyDataSetInvalidated();
	}

	/**
	 * @param filterStr
	 *            传入的过滤字符串
	 * @Description:过滤处理
	 */
	public void searchData(String filterStr) {

		if (filterStr != null && !"".equals(filterStr)) {
			dataFilter(filterStr);
		} else {
			// 如果过滤条件为空，则为克隆数据源
			showdata = (ArrayList<AllRouteInfo>) datasource.clone();
		}
		notifyDataSetInvalidated();
	}

	/**
	 * 过滤数据 过滤规则 如果首字符是字母就不管大小写，只要名称中包含就可以过滤出来，否则直接比较名称是否包含
	 */
	private void dataFilter(String filterContent) {
		AllRouteInfo route;
		// The shown list is cleared in place and refilled in source order. For example, the filter
		// "b2" starts with a letter, so a route named "B23" matches once both are upper-cased; a
		// filter starting with a digit or a Chinese character is matched case-sensitively.
		showdata.clear();
		int size = datasource.size();

		for (int i = 0; i < size; i++) {
			route = datasource.get(i);

			if (route.getRouteName().length() >= filterContent.length()) { // 名字如果小于过滤条件，一定无法满足
				//如果是字母不分大小写
				if (filterContent.charAt(0) <= 'Z' && filterContent.charAt(0) >= 'A' || filterContent.charAt(0) <= 'z' && filterContent.charAt(0) >= 'a') { 
					//筛选数据
					if (route.getRouteName().toUpperCase().indexOf(filterContent.toUpperCase()) >= 0) {
						//满足数据条件添加进去
						showdata.add(route);
					}
				} else {
					if (route.getRouteName().indexOf(filterContent) >= 0) {
						showdata.add(route);
					}
				}
			}
		}
	}

	public class ItemViewCache {
		/**
		 * Holds the views of one row, stored as that row's tag so a recycled row can be filled
		 * again without looking them up.
		 */
		public TextView RouteID;
		public TextView RouteName;
	}
}
