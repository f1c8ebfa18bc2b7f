/*
 * Adapts a list of BusServicePic records for a popup list, each popwindow_layout_item row showing
 * the record's getBusvoltype text and its type id in two TextViews. Rows are recycled through a
 * ViewHolder stored in the view's tag. The list is kept by reference and read live on every count
 * and bind.
 */
package com.example.hisenses.baoche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.info.BusServicePic;
import com.hisense.bybus.R;

import java.util.List;

public class PopListAdapter extends BaseAdapter {
	

	private Context mContext;
	private LayoutInflater mInflater;
	private List<BusServicePic> mData;
	public PopListAdapter(Context context, List<BusServicePic> busTypeList) {
		mContext = context;
		mData = busTypeList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not tied to records.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a missing recycled row is inflated; otherwise the holder saved in its tag supplies
		// the two TextViews.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.popwindow_layout_item, parent, false);
			holder = new ViewHolder();
			holder.bustypeid = (TextView) convertView.findViewById(R.id.popid);
			holder.busType = (TextView) convertView.findViewById(R.id.popvalue);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BusServicePic obj = mData.get(position);
		holder.busType.setText(obj.getBusvoltype());
		holder.bustypeid.setText(obj.getBustypeid());
		return convertView;
	}

	
	static class ViewHolder {
		TextView busType;
		TextView bustypeid;
	}
}
