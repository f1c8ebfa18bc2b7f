/*
 * Shows a numbered list of tips read from a string-array resource whose id the caller passes as
 * the "tipresourceid" extra. Each entry has the form "drawableName|text": the part before the bar
 * names an optional icon drawable and the part after it is the text shown. The adapter reads the
 * array stored by getList, and getView splits each entry again every time it draws a row.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hisense.bybus.R;

public class D10_TipsActivity extends Activity{
	private ListView tipslist;
	private String[] tipsItems;
	private Intent intent;
	private TipsAdapter tipsAda;
	private ImageView back_btn;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tipswindow);
		tipslist = (ListView)findViewById(R.id.tipslist);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		getList();
	}
	
	private void getList(){
		// The caller must pass a valid string-array id; -1 is only the default when the extra is
		// missing.
		tipsItems = getResources().getStringArray(getIntent().getIntExtra("tipresourceid",-1));
		if(tipsItems!=null){
			tipsAda = new TipsAdapter();
			tipslist.setAdapter(tipsAda);
		}
	}
	
	class TipsAdapter extends BaseAdapter{
		LayoutInflater mLayoutInflater;

		public TipsAdapter() {
			mLayoutInflater = LayoutInflater.from(D10_TipsActivity.this);
		}

		@Override
		public int getCount() {
			// A null array gives an empty list.
			return tipsItems==null?0: tipsItems.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.item_tips, null );
			}
			
			/*获取子项组件实例并配置好值*/
			TextView icon=(TextView)convertView.findViewById(R.id.iv_icon);
			TextView view=(TextView)convertView.findViewById(R.id.tv_title);
			TextView content=(TextView)convertView.findViewById(R.id.tv_content);
			TextView num=(TextView)convertView.findViewById(R.id.num);
			// An empty name before the bar, as in "|text", leaves no icon and gives a transparent
			// background.
			if(tipsItems[position].split("\\|")[0]!=null&&!tipsItems[position].split("\\|")[0].toString().equals("")){
				int iconResId;
				try{
					// The drawable is looked up by name in this app's package, so the name must
					// match a drawable resource name.
					iconResId = getResources().getIdentifier(tipsItems[position].split("\\|")[0].toString(), "drawable", getPackageName());
					icon.setText("");
					icon.setBackgroundResource(iconResId);
				}catch(Exception e){}
			}else{
				icon.setBackgroundColor(Color.TRANSPARENT); 
			}
			// Each entry needs text after its first bar: for "icon|" split drops the trailing
			// empty part, and index 1 then throws.
			content.setText(tipsItems[position].split("\\|")[1].toString());
			// Rows are numbered from one.
			num.setText(String.valueOf(position+1));
			return convertView;
		}

	}

}
