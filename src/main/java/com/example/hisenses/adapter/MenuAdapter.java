/*
 * Supplies the rows of a drop-down menu. Each MenuInfo row shows its name, its key and an icon. A
 * selected item shows its selected icon with white text; any other item shows its normal icon with
 * the menuselect colour.
 */
package com.example.hisenses.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.info.MenuInfo;
import com.hisense.bybus.R;

import java.util.List;

/*
 * 下拉式菜单的适配器
 */
public class MenuAdapter extends BaseAdapter {

	private List<MenuInfo> objList;
	private Context mContext;
	
	// 定义显示的界面模板
	private int mResource;
	private LayoutInflater mInflater;

	/**
	 * The layout given as resource must contain the text, key and icon views that getView looks
	 * up.
	 */
	public MenuAdapter(Context context, List<MenuInfo> list, int resource) {
		this.mContext = context;		
		new MenuInfo();
		objList = list;
		mResource = resource;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	/************************ 表项设计以及各视图的赋值（开始） ************************/
	static class ViewHolder {
		public TextView text;
		public TextView key;
        public ImageView icon;
	}

	/************************ 表项设计以及各视图的赋值（结束） ************************/

	// 自定义Adapter，重写getView方法
	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		/**
		 * Always check the View convertView first to see if it is null. If so, inflate() a new view
		 */
		ViewHolder holder;
		// A new row is inflated and its three views are looked up once; a recycled row reuses the
		// holder kept in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, parent, false);

			holder = new ViewHolder();

			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.key = (TextView) convertView.findViewById(R.id.key);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/************************ 绑定数据（开始） ************************/
		// 绑定数据
		final MenuInfo obj = objList.get(position);
		holder.text.setText(obj.getName());// 绑定菜单名称
		// String.valueOf turns the key into text whatever its type. A bare int passed to setText
		// would be read as a string resource id.
		holder.key.setText(String.valueOf(obj.getKey()));// 绑定菜单按键
		
		// Both branches set the icon and the text colour, because a recycled row would otherwise
		// keep the look of the item it showed before.
		if(obj.isSelect()) {//如果是选中状态
			holder.icon.setImageResource(obj.getSelectIconRes());// 绑定选中项图片
			// getColor turns the colour resource id into an actual colour value. Passing
			// R.color.white straight to setTextColor would set a wrong colour.
			holder.text.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {//非选中状态
			holder.icon.setImageResource(obj.getIconRes());// 绑定图片
			holder.text.setTextColor(mContext.getResources().getColor(R.color.menuselect));
		}
		/************************ 绑定数据（结束） ************************/

		return convertView;
	}
}
