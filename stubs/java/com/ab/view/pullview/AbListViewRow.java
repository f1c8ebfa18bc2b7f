// Stand-in for what the AndBase library's pull-to-refresh header and load-more footer share: a progress
// spinner and a hint, one hint while idle and one while busy (AbListViewHeader and AbListViewFooter).
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class AbListViewRow extends LinearLayout {

	private LinearLayout content;
	ProgressBar progressBar;
	private TextView hintText;
	private String idleHint;
	private String busyHint;

	AbListViewRow(Context context, String idleHint, String busyHint) {
		super(context);
		this.idleHint = idleHint;
		this.busyHint = busyHint;
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		content.setPadding(pad, pad, pad, pad);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		content.addView(progressBar);
		hintText = new TextView(context);
		hintText.setTextColor(Color.DKGRAY);
		hintText.setTextSize(14);
		hintText.setPadding(pad, 0, 0, 0);
		content.addView(hintText);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setBusy(false);
	}

	void setBusy(boolean busy) {
		progressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
		hintText.setText(busy ? busyHint : idleHint);
	}

	void setEnabledState(boolean enabled) {
		content.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}
}
