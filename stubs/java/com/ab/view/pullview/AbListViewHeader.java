// Stand-in for the AndBase library's pull-to-refresh header: a progress spinner and a hint; a tap on it refreshes.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class AbListViewHeader extends AbListViewRow {

	AbListViewHeader(Context context) {
		super(context, "下拉或点击刷新", "正在刷新...");
	}

	public void setHeaderProgressBarDrawable(Drawable drawable) {
		progressBar.setIndeterminateDrawable(drawable);
	}
}
