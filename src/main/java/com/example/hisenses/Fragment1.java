/*
 * A support-library fragment that only inflates the activity_route layout, without a parent, as
 * its view.
 */
package com.example.hisenses;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hisense.bybus.R;

/**
 * 定义Fragment1
 */
public class Fragment1 extends Fragment {
	private Activity mActivity = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity=this.getActivity();
		mActivity.getIntent();
		return inflater.inflate(R.layout.activity_route, null);
	}

	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}

}
