// Stand-in for the AndBase library's AbTitleBar: a plain bar showing the screen's title (the app only hides it).
package com.ab.view.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AbTitleBar extends LinearLayout {

	private TextView titleText;

	public AbTitleBar(Context context) {
		super(context);
		setBackgroundColor(0xff2f7fd0);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		titleText = new TextView(context);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(18);
		addView(titleText);
	}

	public void setTitleText(CharSequence text) {
		titleText.setText(text);
	}
}
