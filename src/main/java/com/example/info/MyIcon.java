/*
 * Custom view that decodes one drawable and draws it centred horizontally, with its bottom edge on
 * the view's vertical centre. The bitmap and the computed offsets are static, so every instance
 * shares them.
 */
package com.example.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.hisense.bybus.R;

//自定义的view，显示我在哪里
public class MyIcon extends View {
	/**
	 * Static, so each new MyIcon replaces the bitmap for all instances.
	 */
	public static Bitmap mBitmap;
	public static int w;
	public static int h;

	public MyIcon(Context context) {
		super(context);
		mBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.taxi_dangqian);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For a 400x300 view and a 40x60 bitmap: w = 200 - 20 = 180, h = 150 - 60 = 90, so the
		// bitmap spans y 90 to 150 and its bottom sits exactly on the centre line.
		w = (getWidth() / 2 - mBitmap.getWidth() / 2);
		h = (getHeight() / 2 - mBitmap.getHeight());
		canvas.drawBitmap(mBitmap,w,h,null);
	}

}
