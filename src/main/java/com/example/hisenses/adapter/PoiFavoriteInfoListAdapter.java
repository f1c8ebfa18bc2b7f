/*
 * Lists place search results, showing each PoiFavoriteInfo's name and address in the fixed
 * item_poi_favorite layout. Recycled rows reuse a ViewHolder kept in the view tag.
 */
package com.example.hisenses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.poiquery.PoiFavoriteInfo;
import com.hisense.bybus.R;

import java.util.List;

/*
 * 地点搜索结果的适配器：名称和地址
 */
public class PoiFavoriteInfoListAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list reference itself, so after it changes the caller must call
	 * notifyDataSetChanged.
	 */
	private List<PoiFavoriteInfo> mList;
	private LayoutInflater mInflater;

	public PoiFavoriteInfoListAdapter(Context context, List<PoiFavoriteInfo> list) {
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * The covariant return type lets callers take a PoiFavoriteInfo without a cast.
	 */
	@Override
	public PoiFavoriteInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		public TextView name;
		public TextView address;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false so the parent's layout params apply without adding the view to
			// it.
			convertView = mInflater.inflate(R.layout.item_poi_favorite, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_poi_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_poi_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiFavoriteInfo info = mList.get(position);
		// Both fields come from the nested fav object, which must be set on every item.
		holder.name.setText(info.fav.name);
		holder.address.setText(info.fav.address);
		return convertView;
	}
}
