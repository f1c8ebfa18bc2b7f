/*
 * Supplies the lost-and-found list rows, each showing the item name, whether it has been claimed,
 * the route it was found on and the date found. Rows are recycled through a ViewHolder kept in the
 * view tag. getItemId returns the position, so a row's id indexes straight back into the list
 * passed in.
 */
package com.example.hisenses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.info.LostInfo;
import com.hisense.bybus.R;

import java.util.List;

/*
 * 失物招领列表的适配器；行的 id 即它在列表中的位置（D02 用 id 取数据）
 */
public class LostListAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list reference itself, so ids stay valid only while that list is not
	 * reordered.
	 */
	private List<LostInfo> objList;
	private int mResource;
	private LayoutInflater mInflater;

	public LostListAdapter(Context context, List<LostInfo> list, int resource, String[] from, int[] to) {
		objList = list;
		mResource = resource;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return objList.size();
	}

	@Override
	public Object getItem(int position) {
		return objList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		public TextView goods;
		public TextView isGet;
		public TextView route;
		public TextView time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);
			holder = new ViewHolder();
			// The four ids must all exist in the row layout passed as resource.
			holder.goods = (TextView) convertView.findViewById(R.id.tv_goods);
			holder.isGet = (TextView) convertView.findViewById(R.id.tv_isget);
			holder.route = (TextView) convertView.findViewById(R.id.tv_route);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LostInfo obj = objList.get(position);
		holder.goods.setText(obj.getGoodsName());
		// Only the exact string "1" counts as claimed. "0", null or any other value shows 未领取, and
		// calling equals on the literal means a null value does not throw.
		holder.isGet.setText("1".equals(obj.getIsGet()) ? "已领取" : "未领取");
		// The labels are prefixed here, so the fields hold only the raw route name and date.
		holder.route.setText("拾取线路：" + obj.getRouteName());
		holder.time.setText("拾取日期：" + obj.getLostTime());
		return convertView;
	}
}
