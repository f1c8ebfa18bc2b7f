/*
 * Shows one advertisement's details, passed as a serialized ADDateInfo in the "ADinfo" extra:
 * title, price, an underlined address and phone, and an image loaded with memory and disk caching.
 * Tapping the address counts a click and opens route planning from the user's last known position
 * to the ad's coordinates. Tapping the phone asks for confirmation, then counts a click and starts
 * a call.
 */
package com.example.hisenses;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.example.info.ADDateInfo;
import com.example.tools.AD;
import com.example.tools.HttpHelper;
import com.hisense.bybus.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 宣传页大图
 */
public class ImagePageDetailActivity extends AbActivity {
	private ImageView leftMenu;
	private TextView txt_home;
	private ImageView img_url;
	private TextView txt_name;
	private TextView txt_price;
	private TextView dianhua;
	private TextView dizhi;
	private TextView txt_routeHint;
	private ADDateInfo adinfo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_indexpagedetail);
		init();
	}

	private void init() {

		// Caching in memory and on disk lets the image load again without another download.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true).build();
		img_url = (ImageView) this.findViewById(R.id.img_url);
		txt_name = (TextView) this.findViewById(R.id.txt_name);
		txt_price = (TextView) this.findViewById(R.id.txt_price);
		dianhua = (TextView) this.findViewById(R.id.dianhua);
		dizhi = (TextView) this.findViewById(R.id.dizhi);
		txt_routeHint = (TextView) this.findViewById(R.id.ddd);
		leftMenu = (ImageView) this.findViewById(R.id.leftMenu);
		txt_home = (TextView) this.findViewById(R.id.txt_home);
		adinfo = (ADDateInfo) getIntent().getSerializableExtra("ADinfo");

		leftMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 关闭当前页
		txt_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ImagePageDetailActivity.this.finish();
			}
		});
		// With no "ADinfo" extra the fields keep their layout defaults and the taps below do
		// nothing.
		if (adinfo != null) {
			// Each text field is set to an empty string when the value is null or empty, so no
			// layout text is left behind.
			if (adinfo.getTitle() != null && !adinfo.getTitle().equals("")) {
				txt_name.setText(adinfo.getTitle());
			} else {
				txt_name.setText("");
			}

			if (adinfo.getPrice() != null && !adinfo.getPrice().equals("")) {
				txt_price.setText(adinfo.getPrice());
			} else {
				txt_price.setText("");
			}

			if (adinfo.getAddress() != null && !adinfo.getAddress().equals("")) {
				// Wrapping the address in u tags underlines it, which marks it as tappable.
				dizhi.setText(Html.fromHtml("<u>" + adinfo.getAddress()	+ "</u>"));
				// The route hint is shown only when there is an address to tap.
				txt_routeHint.setVisibility(View.VISIBLE);
			} else {
				dizhi.setText("");
				txt_routeHint.setVisibility(View.GONE);
			}

			if (adinfo.getTel() != null && !adinfo.getTel().equals("")) {
				dianhua.setText(Html.fromHtml("<u>" + adinfo.getTel() + "</u>"));
			} else {
				dianhua.setText("");
			}

			if (adinfo.getImgurl() != null && !adinfo.getImgurl().equals("")) {
				ImageLoader.getInstance().displayImage(adinfo.getImgurl(), img_url, options);
			}

		}
		//地址点击事件
		dizhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (adinfo != null) {
					updateClickNum(adinfo.getAdid());
					ShowRoutePlan(adinfo);
				}
			}
		});
		
		//电话点击事件
		dianhua.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Dialog alertDialog = new AlertDialog.Builder(ImagePageDetailActivity.this)
						.setTitle("拨打电话")
						.setMessage("您确定要拨打当前的服务电话吗？")
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick( DialogInterface dialog,int which) {
								if (adinfo != null) {
									updateClickNum(adinfo.getAdid());
									// This action places the call directly without the dialer,
									// which is why the confirmation dialog comes first.
									Intent phoneIntent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + adinfo.getTel()));
									startActivity(phoneIntent);

								}
							}
						})
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,int which) {
							}
						}).create();
				alertDialog.show();

			}
		});
	}

	/**
	 * 更新点击数量
	 */
	private void updateClickNum(String id) {
		// Sends the click count of 1 for this ad id; any error is ignored, so the route or call
		// goes on anyway.
		try {
			HttpHelper.getServerGetResult(AD.updateClickNum(id, "1"));
		} catch (Exception e) {}
	}

	private void ShowRoutePlan(ADDateInfo obj) {
		Intent intent=new Intent();
		intent.setClass(ImagePageDetailActivity.this, B04_RoutePlanActivity.class);
		intent.putExtra("StartPoiName", "当前位置");
		// The start position is the user's last known position (kept in 1e5 units) as a
		// "longitude,latitude" pair.
		intent.putExtra("StartPoiPosition", SlidingMenuLeftActivity.mlon / 100000 + "," + SlidingMenuLeftActivity.mlat / 100000);
		intent.putExtra("StopPoiName",obj.getTitle());
		// The ad's longitude and latitude strings must parse as numbers; they are also divided by
		// 100000, e.g. "12034567" gives 120.34567.
		intent.putExtra("StopPoiPosition", Double.valueOf(obj.getLongitude()).doubleValue()/100000+","+Double.valueOf(obj.getLatitude()).doubleValue()/100000);
		startActivity(intent);
	}
}
