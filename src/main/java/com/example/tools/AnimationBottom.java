/*
 * Draws a row of equal-width tab buttons inside a TextView and slides a highlight bitmap under the
 * chosen one. Callers add buttons with addButton and must call setCurrent before the first draw or
 * touch, because onDraw and change use e_current directly. A touch picks a cell from its x
 * position and calls change. change records the start time and offset and posts run, which moves
 * the highlight linearly over TIME milliseconds, redrawing each frame, and calls the listener once
 * it lands.
 */
package com.example.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 底部菜单的滑动效果
 */
public class AnimationBottom extends TextView {

	private AnimationBottomListener listener = null;
	public ArrayList<Element> element = new ArrayList<Element>();
	public Element e_current = null;
	/**
	 * current is the selected index; last is the one before the latest change, which returnLastOne
	 * restores.
	 */
	private int current = 0;
	private int textSize = 0;
	private int windowH = 0;
	private Paint paint = new Paint();
	private int last = 0;
	private Handler mHandler = new Handler();
	private long startTime = 0;
	/**
	 * Offset of the highlight from its target when an animation starts; it shrinks to zero as time
	 * passes.
	 */
	private float spacing = 0;
	private final float TIME = 300;
	public AnimationBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		windowH = context.getResources().getDisplayMetrics().heightPixels;

	}

	public void addButton(int picIDDefault,
			int picIDSelect,
			String text){
		Bitmap bmp_default = BitmapFactory.decodeResource(getResources(), picIDDefault);
		Bitmap bmp_selected = BitmapFactory.decodeResource(getResources(), picIDSelect);
		Element e = new Element(bmp_default, bmp_selected);
		e.text = text;
		element.add(e);
	}

	public void setTextSizeDP(int dp){
		// Converted to pixels here; onDraw uses it only to place the label baseline, and glyph
		// size comes from the TextView's own text size.
		textSize = dp2px(getContext(), dp);
	}
	
	public void setCurrent(int picIDDefault){
		Bitmap bmp_default = BitmapFactory.decodeResource(getResources(), picIDDefault);
		e_current = new Element(bmp_default, null);
	}
	
	public void setpic(int picIDDefault,
			int picIDSelect,
			int i){
		Bitmap bmp_default = BitmapFactory.decodeResource(getResources(), picIDDefault);
		Bitmap bmp_selected = BitmapFactory.decodeResource(getResources(), picIDSelect);
		element.get(i).bmp_default = bmp_default;
		element.get(i).bmp_selected = bmp_selected;
		L.v("qwe");
		invalidate();
	}
	
	private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        
        // Adding 0.5 before the int cast rounds to nearest: 12 dp at density 1.5 gives 18.5, which
        // becomes 18.
        return (int) (dpValue * scale + 0.5f);
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#000000"));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getTextSize());
		// Float cell width, e.g. 1080 px over 4 buttons gives 270, so button i is placed at i*270.
		float width = (float)getWidth() / (float)element.size();
		float height = getHeight();
		
		// The highlight keeps its animated left edge, takes one cell's width and the full height,
		// and is drawn first so the buttons paint over it.
		e_current.setRect(
				e_current.rect.left,
				0,
				(int)width,
				(int)height);
		canvas.drawBitmap(e_current.bmp_default,
				new Rect(
						0,
						0,
						e_current.bmp_default.getWidth(),
						e_current.bmp_default.getHeight()),
				e_current.rect,
				paint);
		
		for(int i=0;i<element.size();i++){
			element.get(i).setRect(
					(int)(i*width),
					0,
					(int)width,
					(int)height);
			canvas.drawBitmap(element.get(i).bmp_default,
					new Rect(
							0, 
							0, 
							element.get(i).bmp_default.getWidth(), 
							element.get(i).bmp_default.getHeight()),
					element.get(i).rect,
					paint);
			
			int x = element.get(i).rect.centerX();
			// The label baseline sits at three quarters of the cell height plus half the dp text
			// size, and clipping keeps long text inside its own cell.
			int y = (element.get(i).rect.height()/4) * 3 + textSize/2;
			canvas.save();
			canvas.clipRect(element.get(i).rect);
			canvas.drawText(element.get(i).text, x, y, paint);
			canvas.restore();
		}
		
		// The selected button is redrawn last, with its selected bitmap and its label in the
		// current text color, covering its default drawing from the loop.
		canvas.drawBitmap(element.get(current).bmp_selected,
				new Rect(
						0, 
						0, 
						element.get(current).bmp_selected.getWidth(), 
						element.get(current).bmp_selected.getHeight()),
				element.get(current).rect,
				paint);
		
		paint.setColor(getCurrentTextColor());
		int x = element.get(current).rect.centerX();
		int y = (element.get(current).rect.height()/4) * 3 + textSize/2;
		canvas.save();
		canvas.clipRect(element.get(current).rect);
		canvas.drawText(element.get(current).text, x, y, paint);
		canvas.restore();
		super.onDraw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN ){
			// The integer x divided by the integer cell width gives the index: with 1080 px and 4
			// buttons the cell is 270, so x = 600 maps to 2.
			int c = (int)event.getX() / 
					(int)((float)getWidth() / (float)element.size());
			change(c);
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			
		}
		return true;
	}
	
	public void change(int index){
		// Out-of-range or already-selected indices are ignored, so no animation runs and the
		// listener is not called.
		if(index <= element.size()-1 && current != index){
			last = current;
			startTime = System.currentTimeMillis();
			current = index;
			// Current highlight position minus the new target, e.g. from cell 0 to cell 2 at 270
			// px: 0 - 540 = -540.
			spacing = e_current.rect.left -
					current * ((float)getWidth() / (float)element.size());
			
			mHandler.post(run);
		}
	}
	
	public void returnLastOne(){
		// Jumps back without animating or calling the listener; last holds only one step, so a
		// second call changes nothing.
		current = last;
		e_current.rect.left = (int)(last * ((float)getWidth() / (float)element.size()));
		invalidate();
	}

	// 在TIME毫秒内把选中背景从原位置移到当前项，结束后通知监听器
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			// While the elapsed fraction is below 1, left = target + spacing*(1 - fraction); with
			// spacing -540, 150 ms in gives 540 - 270 = 270.
			if((System.currentTimeMillis()-startTime)/TIME < 1){
				e_current.rect.left = (int)(current *
						((float)getWidth() / (float)element.size())
						+ spacing * (1-((float)(System.currentTimeMillis()-startTime)/TIME)));
				invalidate();
				// Reposts with no delay, so frames run as fast as the handler's queue allows until
				// the time is up.
				mHandler.post(this);
			}else{
				// Snaps exactly to the target, then notifies the listener once.
				e_current.rect.left = (int)(current *
						((float)getWidth() / (float)element.size()));
				invalidate();
				if(listener != null){
					listener.click(AnimationBottom.this, current);
				}
			}
		}
	};
	
	public void setListener(AnimationBottomListener listener) {
		this.listener = listener;
	}
	
	public interface AnimationBottomListener{
		void click(AnimationBottom view, int index);
	}

}
