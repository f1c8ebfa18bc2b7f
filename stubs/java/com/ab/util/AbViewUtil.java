// Stand-in for the AndBase library's AbViewUtil: only the member this app calls.
package com.ab.util;

import android.view.View;
import android.view.ViewGroup;

public class AbViewUtil {

	/** Measures a view that is not laid out yet, so getMeasuredWidth/Height give its wanted size. */
	public static void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		if (p != null && p.width > 0) {
			widthSpec = View.MeasureSpec.makeMeasureSpec(p.width, View.MeasureSpec.EXACTLY);
		}
		if (p != null && p.height > 0) {
			heightSpec = View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY);
		}
		view.measure(widthSpec, heightSpec);
	}
}
