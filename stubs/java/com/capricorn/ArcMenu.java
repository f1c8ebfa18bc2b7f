// Stand-in for the ArcMenu widget (com.capricorn): a round "+" button in the bottom-right corner of this view; a tap
// fans the added items out on a quarter circle above and to the left of it, a tap on an item folds them back and runs
// the item's listener. Only the members this app calls.
package com.capricorn;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArcMenu extends ViewGroup {

	private final int itemSize, hubSize, radius;
	private final TextView hub;
	private final List<View> items = new ArrayList<View>();
	private boolean expanded;

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		itemSize = (int) (40 * density);
		hubSize = (int) (48 * density);
		radius = (int) (120 * density);
		hub = new TextView(context);
		hub.setText("+");
		hub.setTextSize(26);
		hub.setTextColor(Color.WHITE);
		hub.setGravity(Gravity.CENTER);
		GradientDrawable round = new GradientDrawable();
		round.setShape(GradientDrawable.OVAL);
		round.setColor(0xffe8541c);
		hub.setBackground(round);
		hub.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setExpanded(!expanded);
			}
		});
		addView(hub);
	}

	public void addItem(View item, final OnClickListener listener) {
		item.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setExpanded(false);
				listener.onClick(v);
			}
		});
		item.setVisibility(expanded ? VISIBLE : INVISIBLE);
		items.add(item);
		addView(item);
	}

	/** The index-th added item, or null when fewer were added. */
	public View getItem(int index) {
		return index < items.size() ? items.get(index) : null;
	}

	/**
	 * Items appear and vanish at once here, while the capricorn ArcMenu animates them out along
	 * the arc and back in.
	 */
	private void setExpanded(boolean expand) {
		expanded = expand;
		for (View item : items) {
			item.setVisibility(expand ? VISIBLE : INVISIBLE);
		}
		hub.setText(expand ? "×" : "+");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = radius + itemSize / 2 + hubSize / 2;
		hub.measure(MeasureSpec.makeMeasureSpec(hubSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(hubSize, MeasureSpec.EXACTLY));
		for (View item : items) {
			item.measure(MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cx = r - l - hubSize / 2;
		int cy = b - t - hubSize / 2;
		hub.layout(cx - hubSize / 2, cy - hubSize / 2, cx + hubSize / 2, cy + hubSize / 2);
		int n = items.size();
		for (int i = 0; i < n; i++) {
			double angle = Math.toRadians(n == 1 ? 135 : 90 + 90.0 * i / (n - 1));
			int x = cx + (int) (radius * Math.cos(angle));
			int y = cy - (int) (radius * Math.sin(angle));
			items.get(i).layout(x - itemSize / 2, y - itemSize / 2, x + itemSize / 2, y + itemSize / 2);
		}
	}
}
