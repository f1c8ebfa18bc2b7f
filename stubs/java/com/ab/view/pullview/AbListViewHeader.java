// Stand-in for the AndBase library's pull-to-refresh header: a progress spinner and a hint; a tap on it refreshes.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewHeader extends LinearLayout {

	private LinearLayout content;
	private ProgressBar progressBar;
	private TextView hintText;

	public AbListViewHeader(Context context) {
		super(context);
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
		setRefreshing(false);
	}

	public void setHeaderProgressBarDrawable(Drawable drawable) {
		progressBar.setIndeterminateDrawable(drawable);
	}

	void setRefreshing(boolean refreshing) {
		progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		hintText.setText(refreshing ? "正在刷新..." : "下拉或点击刷新");
	}

	void setEnabledState(boolean enabled) {
		content.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}
}
