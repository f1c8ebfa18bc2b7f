package com.example.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView with one empty leading header row, so a tapped row reports its data index + 1.
 * Rows that call performItemClick themselves pass data indexes. Inside a ScrollView (no height limit) it takes
 * the height of all its rows, so the ScrollView scrolls to each; elsewhere it scrolls itself.
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The header is position 0, so subtract 1 from a tapped position to get the data index;
		// false makes it unselectable.
		addHeaderView(new View(context), null, false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// Shifting right by 2 keeps the size clear of the top two bits, which MeasureSpec uses
			// for the mode.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
