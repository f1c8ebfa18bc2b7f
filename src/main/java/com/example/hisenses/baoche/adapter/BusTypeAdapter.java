/*
 * Binds a list of BusServicePic records to list rows, one inflated bus_type_item row per record,
 * showing labelled type, length, seat and facility text, the type id and a picture fetched from
 * the record's image URL. getView reuses recycled rows through a ViewHolder kept in each row's
 * tag, so child views are looked up only once per row. Pictures go through the shared ImageLoader
 * singleton with the options built in the constructor: a loading drawable while fetching, a
 * fallback drawable on failure, and memory plus disk caching. The list is held by reference, not
 * copied, so count and rows follow whatever the caller later does to it.
 */
package com.example.hisenses.baoche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.info.BusServicePic;
import com.hisense.bybus.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/////车辆类型列表适配器
public class BusTypeAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private String mType;
	private List<BusServicePic> mData;
	private int     mResource;
	private String[] mFrom;
	private int[]    mTo;
    private ImageLoader imageLoder;
	public BusTypeAdapter(Context context, List<BusServicePic> busTypeList) {

		mContext = context;
		mData = busTypeList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Built here because getView passes these options to every displayImage call, so they must
		// exist before the first row is bound.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
				.showImageOnFail(R.drawable.image_no)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		imageLoder = ImageLoader.getInstance();	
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
		// The id is just the position, so it does not follow a record if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row to reuse; inflating with attachToRoot
		// false applies the parent's layout params while leaving the list view to add the row
		// itself.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.bus_type_item, parent, false);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.bustype = (TextView) convertView.findViewById(R.id.bustype);
			holder.buslong = (TextView) convertView.findViewById(R.id.buslong);
			holder.seatcount = (TextView) convertView.findViewById(R.id.seatcount);
			holder.sspb = (TextView) convertView.findViewById(R.id.sspb);
		    holder.busTypeId = (TextView) convertView.findViewById(R.id.busTypeId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BusServicePic obj = mData.get(position);
		String imageUrl = obj.getBustypepic();
		holder.bustype.setText("车辆类型："+obj.getBusvoltype());
	    holder.buslong.setText("车长："+obj.getBuslength());
	    holder.seatcount.setText("座椅（座）："+obj.getChairenum());
		holder.sspb.setText("设施配备："+obj.getFacility());
		holder.busTypeId.setText(obj.getBustypeid());
		// Called on every bind, recycled rows included, so a reused row's picture is replaced with
		// this record's picture.
		imageLoder.displayImage(imageUrl, holder.ivIcon, options);
		return convertView;
	}

	static class ViewHolder {
		ImageView ivIcon; 
		TextView  bustype;
		TextView buslong;
		TextView seatcount;
		TextView sspb;
		TextView busTypeId;
	}
	DisplayImageOptions options;
}
