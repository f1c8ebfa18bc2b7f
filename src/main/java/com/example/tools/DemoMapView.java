/*
 * Map view that reports to one screen Handler: creation of the renderer, changes of zoom, and, in
 * point-picking mode, the tapped point. The renderer is null until the GL surface first exists, so
 * each method that needs it returns early or sends nothing before then. A single annotation marks
 * the current or picked position; it is added once and then only moved.
 */
package com.example.tools;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapView;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.PoiFavorite;
import com.hisense.bybus.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 应用的地图视图. 通过setZoomHandler设置的Handler通知界面:
 * what=1 地图渲染器已创建(此后getMapRenderer()可用);
 * what=100 缩放级别变化, Bundle中"zoomIn"/"zoomOut"表示还能否放大/缩小;
 * what=2 (setType(2)选点模式) 点击地图选中一点, obj为PoiFavorite.
 */
public class DemoMapView extends MapView {
	/** 选点模式 */
	public static final int TYPE_GET_POI = 2;

	/**
	 * Receives every message this view sends; while it is null, nothing is sent.
	 */
	private Handler mZoomHandler;
	/**
	 * 0 is the default; any value other than TYPE_GET_POI makes onSingleClick do nothing.
	 */
	private int mType = 0;
	/**
	 * Created lazily by the first setCarPosition and reused afterwards, so addAnnotation runs at
	 * most once per view.
	 */
	private CustomAnnotation mCarAnnotation;

	public DemoMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setZoomHandler(Handler handler) {
		mZoomHandler = handler;
	}

	public void setType(int type) {
		mType = type;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Sampled before super runs, so message 1 goes out only on the call where super creates
		// the renderer, not when the surface is recreated later.
		boolean first = getMapRenderer() == null;
		super.onSurfaceCreated(gl, config);
		// 渲染器第一次创建成功后通知界面
		if (first && getMapRenderer() != null && mZoomHandler != null) {
			mZoomHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onCameraChanged(int change) {
		super.onCameraChanged(change);
		// Only changes with the 0x80 flag set produce a message; at MAX_ZOOM_LEVEL zoomIn is
		// false, at MIN_ZOOM_LEVEL zoomOut is false.
		if ((change & 0x80) == 0x80 && mZoomHandler != null && getMapRenderer() != null) {
			float level = getMapRenderer().getZoomLevel();
			Message msg = mZoomHandler.obtainMessage(100);
			Bundle b = new Bundle();
			b.putBoolean("zoomIn", level < MapRenderer.MAX_ZOOM_LEVEL);
			b.putBoolean("zoomOut", level > MapRenderer.MIN_ZOOM_LEVEL);
			msg.setData(b);
			mZoomHandler.sendMessage(msg);
		}
	}

	/**
	 * 放大一级
	 */
	public void mapZoomIn(ImageView zoomIn, ImageView zoomOut) {
		zoomBy(1, zoomIn, zoomOut);
	}

	/**
	 * 缩小一级
	 */
	public void mapZoomOut(ImageView zoomIn, ImageView zoomOut) {
		zoomBy(-1, zoomIn, zoomOut);
	}

	private void zoomBy(int step, ImageView zoomIn, ImageView zoomOut) {
		MapRenderer renderer = getMapRenderer();
		if (renderer == null) {
			return;
		}
		// The level is read back after setting it, so if the renderer limits the request the
		// buttons follow the level actually reached.
		renderer.setZoomLevel(renderer.getZoomLevel() + step);
		float level = renderer.getZoomLevel();
		zoomIn.setEnabled(level < MapRenderer.MAX_ZOOM_LEVEL);
		zoomOut.setEnabled(level > MapRenderer.MIN_ZOOM_LEVEL);
	}

	/**
	 * 在地图上标出当前位置
	 */
	public void setCarPosition(Point point) {
		MapRenderer renderer = getMapRenderer();
		if (renderer == null) {
			return;
		}
		if (mCarAnnotation == null) {
			mCarAnnotation = new CustomAnnotation(4, point, 21213, new Vector2DF(0.5f, 0.5f),
					BitmapFactory.decodeResource(getResources(), R.drawable.map_car_position));
			mCarAnnotation.setClickable(false);
			renderer.addAnnotation(mCarAnnotation);
		} else {
			mCarAnnotation.setPosition(point);
		}
	}

	@Override
	public void onSingleClick(Point world_pos, boolean isOnMap) {
		// 选点模式: 点击处作为选中的点返回, 名称和地址为空字符串
		if (mType == TYPE_GET_POI && mZoomHandler != null) {
			// Moves the shared marker to the tap first; with no renderer yet the marker step is
			// skipped but the message is still sent.
			setCarPosition(world_pos);
			// new Point copies world_pos, so the message keeps the tapped position even if the
			// caller reuses its Point.
			PoiFavorite fav = new PoiFavorite("", "", new Point(world_pos));
			Message msg = mZoomHandler.obtainMessage(2, fav);
			mZoomHandler.sendMessage(msg);
		}
	}
}
