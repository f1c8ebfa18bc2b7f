// Stand-in for the AndBase library's AbSlidingMenuView: the first child is a menu at the left, the second the content
// laid over it. A swipe to the right from the left edge slides the content aside to show the menu (state 1);
// close() slides it back (state 0). Only the members this app calls.
package com.ab.view.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class AbSlidingMenuView extends ViewGroup {

	private int screenState = 0;
	private float downX;

	public AbSlidingMenuView(Context context) {
		this(context, null);
	}

	public AbSlidingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 1 while the menu shows, 0 while the content covers it. */
	public int getScreenState() {
		return screenState;
	}

	public void close() {
		screenState = 0;
		requestLayout();
	}

	private int menuWidth(int width) {
		return width * 3 / 4;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			int w = i == 0 ? menuWidth(width) : width;
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = i == 0 || screenState == 0 ? 0 : menuWidth(width);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		boolean handled = super.dispatchTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP && downX < getWidth() / 8 && ev.getX() - downX > getWidth() / 4) {
			screenState = 1;
			requestLayout();
		}
		return handled;
	}
}
