// Stand-in for the AndBase library's load-more footer: a progress spinner and a hint; a tap on it loads more.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class AbListViewFooter extends AbListViewRow {

	AbListViewFooter(Context context) {
		super(context, "上拉或点击加载更多", "正在加载...");
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		progressBar.setIndeterminateDrawable(drawable);
	}
}
