/*
 * A layout that shows a loading indicator. Each constructor adds one image of the loading drawable
 * at its natural size and starts the tip animation on it at once, so the indicator is already
 * animating when the view is placed on screen.
 */
package com.example.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hisense.bybus.R;

public class DnwProgressBar extends RelativeLayout {

	public DnwProgressBar(Context context) {
		super(context);
		initView(context);
	}

	public DnwProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		ImageView round = new ImageView(context);
		round.setImageResource(R.drawable.loading);
		addView(round, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// The linear interpolator overrides any interpolator set in the animation resource, so the
		// animation runs at an even rate with no easing at either end.
		LinearInterpolator li = new LinearInterpolator();
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.tip);
		animation.setInterpolator(li);
		round.startAnimation(animation);
	}

}
