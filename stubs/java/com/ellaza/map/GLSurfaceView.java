// Stand-in for the map engine's GLSurfaceView (the OpenGL surface MapView renders into): a plain View
// with no GL. It fills itself with a plain map-coloured background and drives its Renderer on the main
// thread: onSurfaceCreated + onSurfaceChanged once it has a size (again after onPause/onResume, as a
// lost GL context would), onDrawFrame when it draws after requestRender, lending its Canvas to
// MapRenderer.draw meanwhile so the renderers paint their annotations over the background.
package com.ellaza.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLSurfaceView extends View {
	private static final int BACKGROUND_COLOR = 0xFFEDEAE2;

	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		void onDrawFrame(GL10 gl);
	}

	private Renderer mRenderer;
	private int mRenderMode = 1;
	private boolean mSurfaceCreated = false;
	private boolean mPaused = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public GLSurfaceView(Context context) {
		super(context);
		setBackgroundColor(BACKGROUND_COLOR);
	}

	public void setRenderer(Renderer renderer) {
		mRenderer = renderer;
	}

	public void setRenderMode(int renderMode) {
		mRenderMode = renderMode;
	}

	public void requestRender() {
		postInvalidate();
	}

	public void queueEvent(Runnable r) {
		mHandler.post(r);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceCreated = true;
		if (mRenderer != null) {
			mRenderer.onSurfaceCreated(null, null);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (mRenderer != null) {
			mRenderer.onSurfaceChanged(null, w, h);
		}
		postInvalidate();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceCreated = false;
	}

	public void onPause() {
		mPaused = true;
	}

	public void onResume() {
		if (mPaused && mSurfaceCreated) {
			surfaceCreated(null);
			surfaceChanged(null, PixelFormat.RGBA_8888, getWidth(), getHeight());
		}
		mPaused = false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			if (!mSurfaceCreated) {
				surfaceCreated(null);
			}
			surfaceChanged(null, PixelFormat.RGBA_8888, w, h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mRenderer != null && mSurfaceCreated && !mPaused) {
			MapRenderer.sCanvas = canvas;
			mRenderer.onDrawFrame(null);
			MapRenderer.sCanvas = null;
		}
		if (mRenderMode == 1) {
			postInvalidate();
		}
	}
}
