/*
 * Echoes a submitted charter request back to the user. onCreate copies eight string extras into
 * fields, then initView writes them into matching TextViews and wires back (finish) and home
 * (index page with CLEAR_TOP).
 */
package com.example.hisenses.baoche;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.example.hisenses.A00IndexPageActivity;
import com.hisense.bybus.R;

/**
 * 提交包车需求回复信息
 * 
 *
 */
public class BusSubmitBackActivity extends AbActivity {

	private TextView useBuscompany;
	private TextView startSite;
	private TextView endSite;
	private TextView personCount;
	private TextView contact;
	private TextView contactMethod;
	private TextView useBusTime;
	private TextView busNeed;
	private ImageButton back;
	private ImageButton home;
	
	/**
	 * Each field holds the extra stored under the same name as its view ID, so a sender must use
	 * exactly these keys.
	 */
	private String useBuscompanys;
	private String startSites;
	private String endSites;
	private String personCounts;
	private String contacts;
	private String contactMethods;
	private String useBusTimes;	
	private String busNeeds;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.submit_back);
		mAbTitleBar.setVisibility(View.GONE);
		
		// All extras are read before initView, which only displays the stored strings.
		Intent i = getIntent();
		useBuscompanys = i.getStringExtra("useBuscompany");
		startSites = i.getStringExtra("startSite");
		endSites = i.getStringExtra("endSite");
		personCounts = i.getStringExtra("personCount");
		contacts = i.getStringExtra("contact");
		contactMethods = i.getStringExtra("contactMethod");
		useBusTimes =  i.getStringExtra("useBusTime");		
		busNeeds =  i.getStringExtra("busNeed");
		
		initView();
	}

	private void initView(){
		useBuscompany = (TextView) findViewById(R.id.useBuscompany);
		startSite = (TextView) findViewById(R.id.startSite);
		endSite = (TextView) findViewById(R.id.endSite);
		personCount = (TextView) findViewById(R.id.personCount);
		contact = (TextView) findViewById(R.id.contact);
		contactMethod = (TextView) findViewById(R.id.contactMethod);
		useBusTime = (TextView) findViewById(R.id.useBusTime);
		busNeed = (TextView) findViewById(R.id.busNeed);
		
		
		// Values are shown as received, with no formatting or validation.
		useBuscompany.setText(useBuscompanys);
		startSite.setText(startSites);
		endSite.setText(endSites);
		personCount.setText(personCounts);
		contact.setText(contacts);
		contactMethod.setText(contactMethods);
		useBusTime.setText(useBusTimes);
		busNeed.setText(busNeeds);
		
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
				Intent i = new Intent(BusSubmitBackActivity.this, A00IndexPageActivity.class);
				// CLEAR_TOP returns to an existing index page and closes this screen and any
				// others stacked above it.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
	}
}
