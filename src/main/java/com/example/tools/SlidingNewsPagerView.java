/*
 * Shows one news item inside a FrameLayout by inflating a layout with a title TextView, a WebView
 * and a plain content TextView. setupViews runs from both constructors and keeps those children in
 * a ViewHolder; setData fills them from a NewsInfo and shows the WebView when HTML content exists,
 * otherwise the text view. reload repeats setData with the stored item, so setData must have been
 * called first.
 */
package com.example.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.info.NewsInfo;
import com.hisense.bybus.R;

public class SlidingNewsPagerView extends FrameLayout {
	    
	    private NewsInfo mObject;
	    
	    public SlidingNewsPagerView(Context context) {
			super(context);
			setupViews();
		}
	    public SlidingNewsPagerView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        setupViews();
	    }
	    private ViewHolder  holder;
	    private void setupViews(){
	         // Inflated with no parent and then added below, so the item layout becomes this
	         // frame's child once per construction.
	         View   convertView=LayoutInflater.from(getContext())
                     .inflate(R.layout.sliding_news_item, null);
	        holder = new ViewHolder();
            holder.info_con_textView1=(TextView)convertView.findViewById(R.id.info_con_textView1);  //标题
            holder.info_con_webView=(WebView)convertView.findViewById(R.id.info_con_textView3); //网页
            holder.info_tv=(TextView)convertView.findViewById(R.id.info_tv);  //内容
            addView(convertView);
	    }
	   
	    public void setData(NewsInfo object) {
	    	mObject = object;
	    	try{
	    	holder.info_con_textView1.setText(mObject.getTitle());	
            // The plain content is loaded into the WebView first and overwritten below when HTML
            // exists; a null content shows as empty.
            holder.info_con_webView.loadDataWithBaseURL("",mObject.getContent(), "text/html", "utf-8", null);
            // HTML is used only when it is non-null and non-empty; the empty test comes first and
            // stays null-safe because equals is called on the literal.
            if(!"".equals(mObject.getContentHtml())&&mObject.getContentHtml()!=null){
            	holder.info_con_webView.loadDataWithBaseURL("",mObject.getContentHtml().toString(), "text/html", "utf-8", null);
            	holder.info_tv.setVisibility(View.GONE);
            	holder.info_con_webView.setVisibility(View.VISIBLE);
            	 holder.info_con_webView.setBackgroundColor(getResources().getColor(R.color.bg));
            }else{
            	holder.info_tv.setVisibility(View.VISIBLE);
            	holder.info_con_webView.setVisibility(View.GONE);           
            	 holder.info_tv.setText(mObject.getContent());
            }
	    	}catch(Exception e){
	            e.printStackTrace();	    		
	    	}
	    }
	    
	    
	    public void recycle(){
	    	
	    }
	    
	    /**
	     * Before any setData call mObject is null, and the resulting exception is caught inside
	     * setData.
	     */
	    public void reload(){
	    	try{
			    setData(mObject);
			   }catch (Exception e) {
	            e.printStackTrace();				
			}
	    
	    }
	    
	    /**
	     * Holds the child views found once in setupViews so setData does not search the layout
	     * again.
	     */
	    public final class ViewHolder{
           public TextView info_con_textView1;
           public WebView info_con_webView;	
           public TextView info_tv;	       
       	
       }	 
}
