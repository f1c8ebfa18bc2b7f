// Stand-in for the map engine's MapRenderer (native OpenGL map renderer): only the members MapView and
// the app call. It keeps the camera (world centre in 1e-5 degree units, zoom level, heading 0), the
// viewport and the annotations, maps screen pixels linearly to world units around the centre, pans with
// one-finger drags, and tells its Listener what changed. draw() paints, in z-level order, the icon of
// each CustomAnnotation that is not hidden at its screen position (anchored by its pivot) onto the
// Canvas GLSurfaceView lends for the frame: no tiles, roads or labels.
package com.ellaza.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapRenderer {
	public static final float MIN_ZOOM_LEVEL = 0.0f;
	public static final float MAX_ZOOM_LEVEL = 16.0f;

	/** onCameraChanged bits: 1 centre, 2 scale, 4 heading, 0x80 zoom level */
	private static final int CHANGE_CENTER = 1;
	private static final int CHANGE_SCALE = 2;
	private static final int CHANGE_ZOOM_LEVEL = 0x80;
	/** NDS units per 1e-5 degree (2^32 / 360 / 100000) */
	private static final double NDS_COORD_TIMES = 119.30464711111111;
	private static final int HIT_RADIUS = 24;

	public interface Listener {
		void onTileLoadingFinished();

		void onLayerTilesLoaded(int[] layerIds);

		void onPoiSelected(String uuid, Point point);

		void onPoiDeselected(String uuid, Point point);

		void onPoiSelectedNds(String uuid, NdsPoint pt);

		void onPoiDeselectedNds(String uuid, NdsPoint pt);

		void onNeedsDisplay();

		void onCameraChanged(int change);

		void onCameraAnimationEnded();

		void onAnnotationSelected(Annotation annotation);

		void onAnnotationDeselected(Annotation annotation);

		void onAnnotationClicked(Annotation annotation, int area);

		void onOverlaySelected(Overlay overlay, Point point);

		void onOverlayDeselected(Overlay overlay);

		void onOverlaySelectedNds(Overlay overlay, NdsPoint pt);

		void onOverlayClicked(Overlay overlay, int pointIndex);

		void onOnlineDataVersionChecked(boolean newDataAvailable);

		void onUserRasterDataUpdated(int resultCode);

		void onGestureAnimationEvent(boolean flingBegins);
	}

	private Listener mListener;
	private Rect mViewport = new Rect();
	private Point mWorldCenter = new Point(11639750, 3990850);
	private float mZoomLevel = 10.0f;
	private List<Annotation> mAnnotations = new ArrayList<Annotation>();
	private int mLastTouchX;
	private int mLastTouchY;
	/** The Canvas GLSurfaceView.onDraw lends while it runs onDrawFrame (null otherwise). */
	static Canvas sCanvas;

	public MapRenderer(Rect viewport, Listener listener) throws InitializationException {
		if (!NativeEnv.isInited()) {
			throw new InitializationException("NativeEnv is not initialized, so that MapRenderer cann't be created!");
		}
		mListener = listener;
		if (viewport != null) {
			mViewport.set(viewport);
		}
	}

	private void changed(int change) {
		if (mListener != null) {
			if (change != 0) {
				mListener.onCameraChanged(change);
			}
			mListener.onNeedsDisplay();
		}
	}

	/** 屏幕上一个像素对应的世界坐标单位(1e-5度): 10级时为10 */
	private double unitsPerPixel() {
		return 10.0 * Math.pow(2.0, 10.0 - mZoomLevel);
	}

	public void clearAll() {
		mAnnotations.clear();
	}

	public void setViewport(Rect viewport) {
		setViewport(viewport, true);
	}

	public void setViewport(Rect viewport, boolean keepCenter) {
		mViewport.set(viewport);
		changed(0);
	}

	public Rect getViewport() {
		return new Rect(mViewport);
	}

	public float getHeading() {
		return 0.0f;
	}

	public float getZoomLevel() {
		return mZoomLevel;
	}

	public void setZoomLevel(float level) {
		mZoomLevel = Math.max(MIN_ZOOM_LEVEL, Math.min(MAX_ZOOM_LEVEL, level));
		changed(CHANGE_SCALE | CHANGE_ZOOM_LEVEL);
	}

	public void setWorldCenter(Point pos) {
		mWorldCenter = new Point(pos);
		changed(CHANGE_CENTER);
	}

	public void addAnnotation(Annotation annotation) {
		mAnnotations.add(annotation);
		changed(0);
	}

	public Point screen2World(PointF screen) {
		double upp = unitsPerPixel();
		return new Point((int) Math.round(mWorldCenter.x + (screen.x - mViewport.exactCenterX()) * upp),
				(int) Math.round(mWorldCenter.y - (screen.y - mViewport.exactCenterY()) * upp));
	}

	public NdsPoint screen2WorldNds(PointF screen) {
		Point p = screen2World(screen);
		return new NdsPoint((int) Math.round(p.x * NDS_COORD_TIMES), (int) Math.round(p.y * NDS_COORD_TIMES));
	}

	/** 世界坐标在屏幕上的位置(screen2World的逆) */
	private PointF world2Screen(Point pos) {
		double upp = unitsPerPixel();
		return new PointF((float) (mViewport.exactCenterX() + (pos.x - mWorldCenter.x) / upp),
				(float) (mViewport.exactCenterY() - (pos.y - mWorldCenter.y) / upp));
	}

	/** 返回屏幕点附近未隐藏的标注; onlyClickable时只算可点击的 */
	private Annotation[] hitTest(Point screen, boolean onlyClickable) {
		List<Annotation> hits = new ArrayList<Annotation>();
		for (Annotation a : mAnnotations) {
			Point pos = a.getPosition();
			if (pos == null || a.isHidden() || (onlyClickable && !a.isClickable())) {
				continue;
			}
			PointF s = world2Screen(pos);
			if (Math.abs(s.x - screen.x) <= HIT_RADIUS && Math.abs(s.y - screen.y) <= HIT_RADIUS) {
				hits.add(a);
			}
		}
		return hits.toArray(new Annotation[hits.size()]);
	}

	public Annotation[] hitTestAnnotations(Point screen) {
		return hitTest(screen, false);
	}

	public void draw() {
		if (sCanvas == null) {
			return;
		}
		List<CustomAnnotation> icons = new ArrayList<CustomAnnotation>();
		for (Annotation a : mAnnotations) {
			if (a instanceof CustomAnnotation && ((CustomAnnotation) a).icon != null && a.getPosition() != null && !a.isHidden()) {
				icons.add((CustomAnnotation) a);
			}
		}
		Collections.sort(icons, (a, b) -> Integer.compare(a.zLevel, b.zLevel));
		for (CustomAnnotation a : icons) {
			PointF s = world2Screen(a.getPosition());
			sCanvas.drawBitmap(a.icon, s.x - a.pivot.getX() * a.icon.getWidth(), s.y - a.pivot.getY() * a.icon.getHeight(), null);
		}
	}

	public void drawWithRefreshingPOI() {
	}

	public void loadStyleSheet(String path) {
	}

	public void restoreGLContext() {
		changed(0);
	}

	public void switchToBackground() {
	}

	public void switchToForeground() {
	}

	public void compactCache() {
	}

	public void onRenderContextLost() {
	}

	public void resetTouch() {
	}

	public boolean onTouchDown(int count, int[] ids, int[] xs, int[] ys) {
		mLastTouchX = xs[0];
		mLastTouchY = ys[0];
		return hitTest(new Point(xs[0], ys[0]), true).length > 0;
	}

	public void onTouchMove(int count, int[] ids, int[] xs, int[] ys) {
		if (count == 1) {
			double upp = unitsPerPixel();
			mWorldCenter.offset((int) Math.round(-(xs[0] - mLastTouchX) * upp), (int) Math.round((ys[0] - mLastTouchY) * upp));
			mLastTouchX = xs[0];
			mLastTouchY = ys[0];
			changed(CHANGE_CENTER);
		}
	}

	public void onTouchUp(int count, int[] ids, int[] xs, int[] ys) {
	}

	public boolean isInAnimation() {
		return false;
	}

	public void cancelAnimations() {
	}

	public void onTouchClicked(Point screen) {
		Annotation[] hits = hitTest(screen, true);
		if (hits.length > 0 && mListener != null) {
			mListener.onAnnotationClicked(hits[0], Annotation.Area.icon);
		}
	}

	public void onTouchDoubleClicked(Point screen) {
		setZoomLevel(mZoomLevel + 1);
	}

	public boolean isOptionalGestureEnabled(int gesture) {
		return false;
	}
}
