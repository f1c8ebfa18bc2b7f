/*
 * Supplies the home page grid cells, each showing the icon and title of the GridMenu at its
 * position. A cell is inflated from the caller's layout only when no recycled view is offered. Its
 * ViewHolder is kept in the view tag, so findViewById runs once per inflated cell.
 */
package com.example.hisenses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hisense.bybus.R;
import com.zxing.view.GridMenu;

import java.util.List;

/*
 * 首页功能格子的适配器：图标和标题
 */
public class IndexGridViewAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list reference itself, so getCount and getView always reflect its current
	 * contents.
	 */
	private List<GridMenu> objList;
	/**
	 * This layout must contain grid_icon and grid_title, or getView fails when it binds the cell.
	 */
	private int mResource;
	private LayoutInflater mInflater;

	public IndexGridViewAdapter(Context context, List<GridMenu> list, int resource) {
		objList = list;
		mResource = resource;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return objList.size();
	}

	/**
	 * The home page casts the clicked item to GridMenu and routes on its title.
	 */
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
		public TextView title;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false: the parent's layout params apply, and the adapter view is not
			// added to the parent twice.
			convertView = mInflater.inflate(mResource, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.grid_icon);
			holder.title = (TextView) convertView.findViewById(R.id.grid_title);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries its holder, so only the data is rebound below.
			holder = (ViewHolder) convertView.getTag();
		}
		GridMenu obj = objList.get(position);
		holder.icon.setImageResource(obj.getIcon());
		holder.title.setText(obj.getTitle());
		return convertView;
	}
}
