/*
 * Supplies the popup menu rows, each showing the icon and text of the AbMenuItem at its position.
 * Views are recycled through a ViewHolder stored in the tag, and each row's id is simply its
 * position.
 */
package com.example.hisenses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.global.AbMenuItem;
import com.hisense.bybus.R;

import java.util.List;

/*
 * 弹出菜单的适配器：图标和文字；行号即 id（0 设置，1 关于）
 */
public class ListPopAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list reference itself, so the order of its items fixes the id of each
	 * row.
	 */
	private List<AbMenuItem> objList;
	/**
	 * This layout must contain pop_icon and pop_text.
	 */
	private int mResource;
	private LayoutInflater mInflater;

	public ListPopAdapter(Context context, List<AbMenuItem> list, int resource) {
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
		public ImageView icon;
		public TextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false so the parent's layout params apply without adding the view to
			// it.
			convertView = mInflater.inflate(mResource, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.pop_icon);
			holder.text = (TextView) convertView.findViewById(R.id.pop_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AbMenuItem obj = objList.get(position);
		// getIconId must return a drawable resource id, because setImageResource loads it
		// directly.
		holder.icon.setImageResource(obj.getIconId());
		holder.text.setText(obj.getText());
		return convertView;
	}
}
