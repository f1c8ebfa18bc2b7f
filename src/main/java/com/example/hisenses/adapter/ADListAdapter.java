/*
 * Binds a list of ADDateInfo ads to recycled rows that show title, price, address and phone text,
 * plus an image loaded by AbImageDownloader at 150 by 100. Tapping the address reports a click and
 * opens route planning from the user's last known position to the ad's coordinates. Tapping the
 * phone number asks for confirmation, then reports a click and dials the number. Click reports go
 * through updateClickNum, which builds a URL from the ad id and the ad type given at construction
 * and sends a GET request.
 */
package com.example.hisenses.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.e2future.widget.MarqueeTextView;
import com.example.hisenses.B04_RoutePlanActivity;
import com.example.hisenses.SlidingMenuLeftActivity;
import com.example.info.ADDateInfo;
import com.example.tools.AD;
import com.example.tools.HttpHelper;
import com.hisense.bybus.R;

import java.util.List;

public class ADListAdapter extends BaseAdapter
{
	//定义Context
	private Context mContext;
	
	//定义适配器的操作对象
    private List<ADDateInfo> mData;
    
    //定义显示的界面模板
    private int mResource;
    private String[] mFrom;
    private int[] mTo;
    /**
     * Sent with every click report so the server can tell which kind of ad was clicked.
     */
    private String mType;//广告类型
    
    //加载网络图片工具类
    private AbImageDownloader mAbImageDownloader = null;
	 
    private LayoutInflater mInflater;
    
    /************************表项设计以及各视图的赋值（开始）************************/
    static class ViewHolder {
    	ImageView itemsIcon;//广告图片的ID 	
    	MarqueeTextView itemsTitle;//广告名称的ID 	
    	TextView itemsPrice;//菜品价格的ID
    	MarqueeTextView itemsAddress;//广告地址的ID	
    	TextView itemsTel;//服务电话的ID
    	}
    /************************表项设计以及各视图的赋值（结束）************************/
    
    public ADListAdapter(Context context,List<ADDateInfo> data, int resource,String[] from, int[] to,String AType)
	{
    	mContext=context;
        mData = data;
        mResource = resource;
        mFrom = from;
        mTo = to;
        mType = AType;
        
        mInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
		// 初始化图片下载器
		mAbImageDownloader = new AbImageDownloader(mContext);
		// One downloader is configured once here and shared by every row, so all ad images use the
		// same size and the same placeholder drawables.
		mAbImageDownloader.setWidth(150);
		mAbImageDownloader.setHeight(100);
		mAbImageDownloader.setType(1);
		mAbImageDownloader.setLoadingImage(R.drawable.image_loading);
		mAbImageDownloader.setErrorImage(R.drawable.image_error);
		mAbImageDownloader.setNoImage(R.drawable.image_no);
    }
    
    //更新点击数
    private void updateClickNum(String adid){
    	// Any exception is swallowed, including one from building the URL. A failed report never
    	// stops the route planning or call that follows it.
    	try {
    		String mUrl = AD.updateClickNum(adid,mType);
    		HttpHelper.getServerGetResult(mUrl);
		} catch (Exception e) {}
    }
   
	@Override
	public  int getCount() {
        return mData.size();
    }

	@Override
	public Object getItem(int position) {
        return mData.get(position);
    }

    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    //自定义Adapter，重写getView方法
    @Override
    public View getView(int position,View convertView,ViewGroup parent)
    {	
        ViewHolder holder;
        // A new row is inflated and its views are looked up only once; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {                
            convertView = mInflater.inflate(mResource, parent, false);
            
            holder = new ViewHolder();

            holder.itemsIcon =(ImageView)convertView.findViewById(R.id.ivPic);
            holder.itemsTitle = (MarqueeTextView) convertView.findViewById(R.id.tv_title);
            holder.itemsPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.itemsAddress = (MarqueeTextView) convertView.findViewById(R.id.tv_address);
            holder.itemsTel = (TextView) convertView.findViewById(R.id.tv_tel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        //绑定数据
        final ADDateInfo obj = mData.get(position);
        String imageUrl = obj.getImgurl();
        
        holder.itemsTitle.setText(obj.getTitle());
		holder.itemsPrice.setText(obj.getPrice());
		holder.itemsAddress.setText(obj.getAddress());
		holder.itemsTel.setText(obj.getTel());
		
		mAbImageDownloader.display(holder.itemsIcon, imageUrl);

        holder.itemsAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//广告点击后更新点击数
				updateClickNum(obj.getAdid());
								
				ShowRoutePlan(obj);
			}
		});

        // The dialog is built against mContext, so that context must be able to show a dialog.
        holder.itemsTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog alertDialog = new AlertDialog.Builder(mContext).
                        setTitle("拨打电话").
                        setMessage("您确定要拨打当前的服务电话吗？").
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//广告点击后更新点击数
						updateClickNum(obj.getAdid());
						//拨打电话
						Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" +obj.getTel()));
						mContext.startActivity(phoneIntent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {						
					}
				}).create();
                alertDialog.show();
			}
		});
        
        return convertView;
	}
    
	//进入路线规划
	private void ShowRoutePlan(ADDateInfo obj){
    	Intent intent = new Intent();
		intent.setClass(mContext, B04_RoutePlanActivity.class);

		// The route starts at the user's last known position (kept in 1e5 units), labelled as
		// current position.
		intent.putExtra("StartPoiName", "当前位置");
		// The position is longitude first, then latitude, which matches the stop position below.
		intent.putExtra("StartPoiPosition", SlidingMenuLeftActivity.mlon / 100000 + "," + SlidingMenuLeftActivity.mlat / 100000);
		intent.putExtra("StopPoiName", obj.getTitle());
		// Stored coordinates are integers scaled by 1e5, so "3612345" becomes 36.12345. A null or
		// non-numeric string throws here, and the route screen is then never started.
		double longitude = Double.valueOf(obj.getLongitude())/100000;
		double latitude = Double.valueOf(obj.getLatitude())/100000;				
		intent.putExtra("StopPoiPosition", longitude+","+latitude);
		mContext.startActivity(intent);
    }

}
