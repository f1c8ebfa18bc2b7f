// Stand-in for the AndBase library's load-more footer: a progress spinner and a hint; a tap on it loads more.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewFooter extends LinearLayout {

	private LinearLayout content;
	private ProgressBar progressBar;
	private TextView hintText;

	public AbListViewFooter(Context context) {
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
		setLoading(false);
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		progressBar.setIndeterminateDrawable(drawable);
	}

	void setLoading(boolean loading) {
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		hintText.setText(loading ? "正在加载..." : "上拉或点击加载更多");
	}

	void setEnabledState(boolean enabled) {
		content.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}
}
