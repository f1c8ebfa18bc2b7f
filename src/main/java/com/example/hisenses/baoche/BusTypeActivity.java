/*
 * Lists charter bus types from the BusTypeList singleton through BusTypeAdapter. Tapping a row
 * opens SubmitBusNeedActivity with that row's type ID as the "bustypeid" extra. Back finishes, and
 * home returns to the index page.
 */
package com.example.hisenses.baoche;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.example.hisenses.A00IndexPageActivity;
import com.example.hisenses.baoche.adapter.BusTypeAdapter;
import com.example.info.BusServicePic;
import com.example.tools.BusTypeList;
import com.hisense.bybus.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 包车车辆类别列表
 * 
 *
 */
public class BusTypeActivity extends AbActivity {
	private Context context;
	/**
	 * This is set once when the class loads, so BusTypeList.getInstance() must already be non-null
	 * by then. The same list object is then used by every instance.
	 */
	private static final List<BusServicePic> busTypeList = BusTypeList
			.getInstance().getBusTypeList();
	private BusTypeAdapter busTypeAdapter;

	private ImageButton back;
	private ImageButton home;
	private ListView listview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setAbContentView(R.layout.bus_type);
		context = this;
		// Both ImageLoader caches are emptied each time this screen is created, so images cached
		// elsewhere, such as the carousel pictures, must be loaded again.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		mAbTitleBar.setVisibility(View.GONE);
		initView();
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.back_btn);
		home = (ImageButton) findViewById(R.id.back_btnHome);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(BusTypeActivity.this, A00IndexPageActivity.class);

				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		listview = (ListView) findViewById(R.id.myListView123);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The ID is read back from the row's busTypeId TextView, which BusTypeAdapter
				// fills in, rather than from the list position.
				TextView tv = (TextView) view.findViewById(R.id.busTypeId);

				Intent intent = new Intent(context,SubmitBusNeedActivity.class);
				intent.putExtra("bustypeid",tv.getText().toString());
				context.startActivity(intent);
			}
		});
		busTypeAdapter = new BusTypeAdapter(context, busTypeList);
		listview.setAdapter(busTypeAdapter);
	}
	
	/**
	 * Only the superclass runs here and in onStop.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onStop() {
		super.onStop();
	}

}
