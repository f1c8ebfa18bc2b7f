/*
 * Binds a list of NewsInfo items to rows that show the title, the content, a formatted release
 * date and a "new" marker. For each row, the read state comes from NewsService, and the marker is
 * hidden for items already read. The constructor takes the app's first-install date and moves it
 * back 30 days to make a cutoff. Unread items released before that cutoff are stored as read the
 * first time they are shown, and their marker is hidden.
 */
package com.example.hisenses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.e2future.widget.MarqueeTextView;
import com.example.hisenses.M00_BMapApiDemoApp;
import com.example.info.NewsInfo;
import com.example.service.NewsService;
import com.hisense.bybus.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NewsListAdapter extends BaseAdapter
{
	//定义Context
	private Context mContext;
	
	//定义适配器的操作对象
    private List<NewsInfo> mData;
    
    static class ViewHolder {
        public MarqueeTextView TitleText;  //数据库中原始标题的ID
        public TextView ContentText;//内容的ID        
        public TextView TimeText;  //发布时间的ID
        public ImageView iv_New;//小喇叭选中的ID
    }
    
    //定义显示的界面模板
    private int mResource;
    private String[] mFrom;
    private int[] mTo;
    
    private LayoutInflater mInflater;
    
    private String todayString;
    /**
     * This holds the cutoff, 30 days before first install, not the install date itself. It is null
     * when the app returns no date, and then no item is marked read automatically.
     */
    private Date InstallDate;
    
    
	public NewsListAdapter(Context context,List<NewsInfo> data, int resource,String[] from, int[] to)
	{
    	mContext=context;
        mData = data;
        mResource = resource;
        mFrom = from;
        mTo = to;
        M00_BMapApiDemoApp app = (M00_BMapApiDemoApp) context.getApplicationContext();
        
        //最近的安装时间，往前推30天
        InstallDate = app.FirstInstall();
        if(InstallDate != null){
        	Calendar cal = Calendar.getInstance();
        	cal.setTime(InstallDate);
        	// Calendar is lenient by default, so a day below 1 rolls back into earlier months. For
        	// example, day 10 minus 30 gives -20, which lands 20 days before the last day of the
        	// previous month.
        	int day = cal.get(Calendar.DATE)-30;
        	cal.set(Calendar.DATE, day);
        	InstallDate = cal.getTime();
        }
        
        mInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
      if (convertView == null) {                
          convertView = mInflater.inflate(mResource, parent, false);
          
          holder = new ViewHolder();
          holder.TitleText = (MarqueeTextView) convertView.findViewById(R.id.tv_title);
          holder.ContentText = (TextView) convertView.findViewById(R.id.textView2);
          holder.TimeText = (TextView) convertView.findViewById(R.id.tv_time);
          holder.iv_New = (ImageView) convertView.findViewById(R.id.iv_new);
          
          convertView.setTag(holder);
      } else {
          holder = (ViewHolder) convertView.getTag();
      }
      
      final NewsInfo obj = mData.get(position);
      
      //读取数据库看是否已读
      boolean isRead=new NewsService().getRead(mContext,obj.getID());
      
      holder.TitleText.setText(obj.getTitle());
      holder.ContentText.setText(obj.getContent().toString());
      
      // The release time must start with "yyyy-MM-dd", or substring throws. Taking the first 10
      // characters and removing dashes leaves eight digits, yyyyMMdd.
      String Time = obj.getRealeaseTime().toString().substring(0, 10).replace("-", "");
      // Only a leading zero is dropped from the month and the day. "03" becomes "3", while "10"
      // stays "10", because only the first digit goes through replace.
      holder.TimeText.setText(Time.substring(0,4) + "年"+ Time.substring(4,5).replace("0", "") + Time.substring(5,6)+"月"+ Time.substring(6,7).replace("0", "") + Time.substring(7,8)+"日  通告");
      
      //判断是否要标记为本地读取
      String yearAndMonthString = Time.substring(0,4) + "年"+ Time.substring(4,6)+"月"+ Time.substring(6,8)+"日";
      SimpleDateFormat mformat =new SimpleDateFormat("yyyy年MM月dd日");
  	  Date newsDate = null;
		try {
			// If parsing fails, newsDate stays null, and the item is left unread rather than being
			// marked read automatically.
			newsDate = mformat.parse(yearAndMonthString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
      
      if(isRead)
      {
      	holder.iv_New.setVisibility(View.GONE);
      }
      else
      {
      	holder.iv_New.setVisibility(View.VISIBLE);
      	
      	    //比安装时间早的成为本地读取过的表
    	    if(InstallDate != null && newsDate != null && newsDate.before(InstallDate)){
    	    	new NewsService().setRead(mContext, obj.getID());
    	    	holder.iv_New.setVisibility(View.GONE);
    	    }      	
      }
    
      return convertView;
	}
    
}
