/*
 * Lists the saved favourite stations and returns the one the user taps to the calling activity.
 * onCreate builds the UI, loads the favourites from the database into favoriteList, and then
 * attaches an adapter that reads that list. Each row shows the station name followed by its memo.
 * Tapping a row packs the name, position, trimmed memo and id into an Intent, sets result code
 * 2120 and finishes. The back button only closes the screen, while the home button opens the index
 * page instead.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.e2future.widget.MarqueeTextView;
import com.example.info.RouteStationSQL;
import com.example.tools.MyListView;
import com.example.tools.RWDBtool;
import com.example.tools.Utils;
import com.hisense.bybus.R;

import java.util.ArrayList;

public class B03_FavoritesPoiActivity extends Activity {
	private ImageButton back;
	private ImageButton back_btnHome;
	private MyListView listView;
	private Intent intent;
	private ArrayList<RouteStationSQL> favoriteList;
	private MyListAdapter listAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
	        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			requestWindowFeature(Window.FEATURE_NO_TITLE);// 无title
			setContentView(R.layout.activity_collect);
			initUI();
			initCallBack();
			// Must run before initListView, because the adapter reads favoriteList in getCount and
			// an unloaded list would throw there.
			getDate();
	        initListView();
		} catch (Exception e) {
			Log.e("ERROR", "ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}
		
	}
	
	
	private void getDate() {
		// Reads the stored favourites with the table name FavouriteRouteStation1 and the argument
		// -1; the returned list is what every adapter call reads.
		favoriteList = RWDBtool.readDB_RouteStationSQL(B03_FavoritesPoiActivity.this, "FavouriteRouteStation1","-1");	
	}


	private void initCallBack() {
		
	}

	private void initUI() {
		listView = (MyListView) findViewById(R.id.listview);
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishes without setResult, so the caller receives RESULT_CANCELED.
				B03_FavoritesPoiActivity.this.finish();
			}
		});
		
		back_btnHome = (ImageButton) findViewById(R.id.back_btnHome);
        back_btnHome.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
        		Intent mIntent = new Intent();
        		mIntent.setClass(B03_FavoritesPoiActivity.this, A00IndexPageActivity.class);
        		startActivity(mIntent);
        		// Also closes without a result, after starting the index page.
        		B03_FavoritesPoiActivity.this.finish();
			}
		});
	}
	private void initListView() {
		listView = (MyListView) findViewById(R.id.listview);
		// The inner adapter reads favoriteList straight from the activity, so reloading the list
		// shows up only after notifyDataSetChanged.
		listAdapter = new MyListAdapter();
        listView.setAdapter(listAdapter);
	}
	class MyListAdapter extends BaseAdapter {   
	      
    	@Override
    	public int getCount() {
    		// The row count equals the number of loaded favourites; an empty list shows no rows.
    		return favoriteList.size() == 0 ? 0 : favoriteList.size();
    	}

    	@Override
    	public Object getItem(int position) {
    		// Returns the index itself, not the RouteStationSQL at that index.
    		return position;
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}
	
    	@Override
		public View getView(final int position, View convertView, ViewGroup parent) {   
	        // Rows are recycled: a new sql_item view and ViewHolder are built only when no old
	        // view is offered; otherwise the holder kept in the view's tag is reused.
	        ViewHolder holder = null;   
	        if (convertView == null) {   
	            holder = new ViewHolder();   
	            convertView = getLayoutInflater().inflate(R.layout.sql_item, null);   
	            holder.nameTextView = (MarqueeTextView) convertView.findViewById(R.id.textView1);   
	            convertView.setTag(holder);   
	        } else {   
	            holder = (ViewHolder) convertView.getTag();   
	        }   
	        // The name and memo are joined with no separator.
	        holder.nameTextView.setText(favoriteList.get(position).getStationName().toString()+favoriteList.get(position).getStationMemo());

	        // The listener is replaced on every bind, so a recycled row always reports its current
	        // position.
	        convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					intent = new Intent();
					intent.putExtra("name", favoriteList.get(position).getStationName().toString());
					intent.putExtra("position", favoriteList.get(position).getPoiPosition().toString());
					// 去掉备注首尾各一个字符
					intent.putExtra("Memo", favoriteList.get(position).getStationMemo().toString().substring(1, favoriteList.get(position).getStationMemo().length()-1));
					intent.putExtra("id", favoriteList.get(position).getStationID());
					// The caller reads the extras name, position, Memo and id under result code
					// 2120.
					setResult(2120, intent);
					B03_FavoritesPoiActivity.this.finish();
				}
	        });
	        return convertView;   
	    }   
	}   
	  
	/**
	 * Caches the row's text view so recycled rows skip findViewById.
	 */
	public final class ViewHolder{         
	    public MarqueeTextView nameTextView;
	    public MarqueeTextView Memo;
	}   
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including a return from another screen.
		Utils.ClientRegister(this);
	}
}
