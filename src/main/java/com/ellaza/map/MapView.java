package com.ellaza.map;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.mapdal.DataCache;
import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NdsPoint;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 地图视图.
 * <p>地图视图负责渲染和响应地图,在GL surface创建时创建所需渲染器.
 * 如果需要更精细的控制请调用getMapRenderer()获取地图渲染器.
 * <p>布局属性useBuiltInControl为true时,MapView提供三个内建控件:放大缩小按键,指南针,比例尺.
 * 布局属性smallView为true时,会额外创建一个小图渲染器.
 */
public class MapView extends ViewGroup implements MapRenderer.Listener, GLSurfaceView.Renderer, android.view.View.OnTouchListener{

    private static final String TAG = "[MapView]";

    private static final String DEFAULT_SMALL_STYLE_FILE = "res/small_map3_style_sheet.json";
    
    /**
     * Message codes handled by MapViewHandler: REFRESH redraws if a redraw is pending,
     * NATIVE_CONDITION_LOCK runs the main-thread lock handshake, and any other code, IDLE
     * included, runs cleanup.
     */
    private static final int REFRESH = 0;
    private static final int IDLE = 1;
    private static final int NATIVE_CONDITION_LOCK = 2;
    private static final long ONDRAWFRAME_TIMEOUT = 100;
  
    private GLSurfaceView mGlSurfaceView = null;
    private MapRenderer mMapRenderer = null;
    private MapRenderer mSmallMapRenderer = null;
    /**
     * Kept in this view's pixel coordinates and used for two things: as the small renderer's
     * viewport and as the hit-test area that decides which renderer gets a touch. It is updated in
     * place, so every holder of this instance sees changes.
     */
    private Rect mSmallViewport = new Rect(0, 0, 0, 0);
    /**
     * Volatile because the UI thread (touch routing) and the GL thread (onDrawFrame) both read
     * these flags.
     */
    private volatile boolean mSmallMapRendererEnableRespondEvent = false;
    private boolean mNeedSmallMapRenderer = false;
    private volatile boolean mSmallMapRendererVisiable = false;
  
    /**
     * Set by renderer callbacks on any thread and cleared on the main thread by refreshAtNeed once
     * a render has been requested.
     */
    private volatile boolean mNeedRefresh = false;
    /**
     * Gates only the main renderer's onNeedsDisplay. The small renderer's listener sets
     * mNeedRefresh regardless of this flag.
     */
    private boolean mEnableRefresh = true;
    private boolean mEnableDrawWithRefreshPOI = false;
    
    private Handler mHandler = null;
    /**
     * Press-state flags. The two "press on" flags turn a later single click into an off-map click
     * and, for annotations, block a long press. mLongPress makes moves ignored and makes the lift
     * report onLongPressUp.
     */
    private volatile boolean mIsPressOnAnnotation = false;
    private volatile boolean mIsPressOnPoi = false;
    private volatile boolean mLongPress = false;
    private GestureDetector mGestureDetector;
    /**
     * Posts REFRESH every 20 ms until mNeedStop is set. cleanup joins it before dropping the
     * handler.
     */
    private Thread mTimerThread = null;
    private volatile boolean mNeedStop = false;
    private long mStartTime = 0;
    
    /**
     * Reused across screenshots and only regrown when too small. The bitmap is held softly, so it
     * can be reclaimed between shots and is then recreated.
     */
    private IntBuffer mPixelsBuffer = null;
    private SoftReference<Bitmap> mSnapBitmapReference = null;
  
    /**
     * Scroll bookkeeping. mIsGestureMove is set by onScroll and cleared when onScrollFinished
     * fires, either on lift or, if a fling is running, when the fling animation ends.
     */
    private boolean mIsInFling = false;
    private boolean mIsGestureMove = false;
    private boolean mIsFirstScroll = true;
    
    private boolean mUseBuiltInControl = false;
    private boolean mEnableShowBuiltInControl = true;
    
    protected ZoomView zoomView = null;
    protected CompassView compassView = null;
    protected ScaleView scaleView = null;

    /**
     * Monitor and flags for the handshake run by the NATIVE_CONDITION_LOCK branch of
     * MapViewHandler.
     */
    private Object mMainThreadLock = new Object();
    private volatile boolean mAndroidLockActivated = false;
    private volatile boolean mOnDrawFrame = false;
    private volatile boolean mDrawFrameTimeout = false;
    private volatile boolean mWatingForResponse = false;
    
    /**
     * Snapshot request state shared by the thread that calls screenShot and the GL thread that
     * fills the bitmap. mSnapShot doubles as the monitor both threads synchronize on.
     */
    private Bitmap mSnapShot = null;
    private volatile boolean mNeedSnapShot = false;
    private volatile boolean mIsOnPause = false;
    private volatile boolean mSnapShotSucc = false;
    private volatile Rect mSnapViewRect = null;
    
    /**
     * Pointer ids and coordinates (rounded to the nearest pixel) passed to the renderer touch
     * methods. Entries are filled from index 0, and the count argument passed with the arrays says
     * how many are valid.
     */
    private int[] mTouchIds = new int[10];
    private int[] mTouchXs = new int[10];
    private int[] mTouchYs = new int[10];
    
    /**
     * Double-tap state. mDoubleTapTime is in System.nanoTime units, and mDoubleTaped blocks long
     * presses until the second tap is lifted.
     */
    private long mDoubleTapTime = 0;
    private float mDoubleTapPosX = 0.0f;
    private float mDoubleTapPosY = 0.0f;
    private boolean mDoubleTaped = false;
    private Point mLastSingleClickPos = new Point();
    
    /**
     * Without an attribute set there are no built-in controls and no small view, because both are
     * read only from layout attributes.
     */
    public MapView(Context context) {
      super(context);
      init(context);
    }
    
    public MapView(Context context, AttributeSet attrs) {
      super(context, attrs);
      // Attributes are read with a null namespace, so they must appear unprefixed in the layout.
      // This must run before init, because init reads mUseBuiltInControl to decide whether to
      // create the controls.
      mUseBuiltInControl = attrs.getAttributeBooleanValue(null, "useBuiltInControl", false);
      initSmallView(attrs);
      init(context);
    }
    
    private MapView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      mUseBuiltInControl = attrs.getAttributeBooleanValue(null, "useBuiltInControl", false);
      initSmallView(attrs);
      init(context);
    }
    
    /**
     * Asks the main thread to run the NATIVE_CONDITION_LOCK handshake in MapViewHandler.
     */
    private final void notifyMainThread() {
      mHandler.sendEmptyMessage(NATIVE_CONDITION_LOCK);
    }
    
    private final void initSmallView(AttributeSet attrs){
      //判断是否需要创建小图渲染器
      mNeedSmallMapRenderer = attrs.getAttributeBooleanValue(null, "smallView", false);
      if(mNeedSmallMapRenderer){
        // Each edge defaults to 0, so a small view enabled with no edges gives an empty rectangle
        // that contains no touch point.
        mSmallViewport.left = attrs.getAttributeIntValue(null, "smallViewLeft", 0);
        mSmallViewport.top = attrs.getAttributeIntValue(null, "smallViewTop", 0);
        mSmallViewport.right = attrs.getAttributeIntValue(null, "smallViewRight", 0);
        mSmallViewport.bottom = attrs.getAttributeIntValue(null, "smallViewBottom", 0);
        
        mSmallMapRendererEnableRespondEvent = attrs.getAttributeBooleanValue(null, "smallViewEnableEvent", false);
       
        // A configured small view starts visible, but the renderer itself is only created later,
        // in onSurfaceCreated.
        mSmallMapRendererVisiable = true;
      }
    }
  
    private void initBuiltInControl(Context context){
      zoomView = new ZoomView(context);
      compassView = new CompassView(context);
      scaleView = new ScaleView(context);
      zoomView.setMapView(this);
      compassView.setMapView(this);
      scaleView.setMapView(this);
      //放大缩小背景
      String[] zoomOutBackground = { "navicore/res/zoomout.png", "navicore/res/zoomout_disable.png", "navicore/res/zoomout_pressed.png" };
      String[] zoomInBackground = { "navicore/res/zoomin.png", "navicore/res/zoomin_disable.png", "navicore/res/zoomin_pressed.png" };
      //与背景图片一一对应的按键状态
      int[] zoomStyle = new int[]{2, 1, 0};
      zoomView.setZoomOutBackground(zoomOutBackground, zoomStyle);
      zoomView.setZoomInBackground(zoomInBackground, zoomStyle);
      //指南针背景
      compassView.setBackground("navicore/res/compass.png");
  
      // The controls are added after the GL surface view, so they come later in child order and
      // each is laid out over the map in onLayout.
      addView(zoomView);
      addView(compassView);
      addView(scaleView);
    }
    
    private final void init(Context context) {
      mGestureDetector = new GestureDetector(context, new GestureListener());
      // The anonymous subclass only delegates to its superclass in every override.
      mGlSurfaceView = new GLSurfaceView(context) {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
          super.surfaceChanged(holder, format, w, h);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
          super.surfaceCreated(holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
          super.surfaceDestroyed(holder);
        }

        @Override
        public void onPause() {
          super.onPause();
        }

        @Override
        public void onResume() {
          super.onResume();
        }

        @Override
        public void queueEvent(Runnable r) {
          super.queueEvent(r);
        }
        
      };
      // Frames are drawn only when requestRender is called, which refreshAtNeed does on timer
      // ticks and tryScreenShot does for captures.
      mGlSurfaceView.setRenderer(this);
      //按需渲染
      mGlSurfaceView.setRenderMode(0);
      this.setOnTouchListener(this);
      addView(mGlSurfaceView);
      
      if (mUseBuiltInControl) {
        initBuiltInControl(context);
      }
      
      // The handler is created before the timer starts, because the timer thread dereferences
      // mHandler on every tick.
      mHandler = new MapViewHandler(this);
      mTimerThread = new Thread() {
        public void run() {
          // InterruptedException is swallowed, so only mNeedStop ends the loop. The second check
          // keeps a tick that wakes after stop was requested from posting.
          while(!mNeedStop) {
            
            try {
              Thread.sleep(20);
            } catch (InterruptedException e) { }
            
            if (!mNeedStop) {
                mHandler.sendEmptyMessage(REFRESH);
            }
          }
        }
      };
      mTimerThread.setName("MapTimerDaemon");
      // As a daemon thread the timer does not keep the process alive if onDestroy is never called.
      mTimerThread.setDaemon(true);
      mTimerThread.start();
    }
    
    /**
     * Safe to run more than once (onDestroy, the IDLE message and finalize can all reach it):
     * joining a finished thread returns at once and the null checks skip work already done.
     */
    private final void cleanup(){
      //停止线程
      mNeedStop = true;
      try {
        // Joining before mHandler is set to null means the timer thread can no longer read the
        // handler after it is gone.
        mTimerThread.join();
      } catch (InterruptedException e) { }

      if(mHandler != null){
        mNeedRefresh = false;
        // Drops any queued REFRESH, including delayed single-click runnables posted on this
        // handler.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
      }
      
      if(mSmallMapRenderer != null){
        mSmallMapRenderer.clearAll();
        mSmallMapRenderer = null;
      }
      
      if(mMapRenderer != null){
        mMapRenderer.clearAll();
        mMapRenderer = null;
      }
      
      removeAllViews();
      mGlSurfaceView = null;
    }
    
    /**
     * Runs on the main thread for each REFRESH tick. A pending flag triggers one render and is
     * cleared, so several onNeedsDisplay calls between ticks give one frame.
     */
    private final void refreshAtNeed(){
      if(mNeedRefresh && mGlSurfaceView != null){
        mGlSurfaceView.requestRender();
        mNeedRefresh = false;
      }
    }
    
    /**
     * 获取地图渲染器.
     * @return
     * <ul><li>返回值MapRenderer可以调用MapRenderer逻辑接口.</li>
     * </ul>
     */
    public final MapRenderer getMapRenderer() {
      return mMapRenderer;
    }
    
    /**
     * 获取小图地图渲染器.
     * @return
     * <ul>
     * <li>返回值MapRenderer可以调用MapRenderer逻辑接口.</li> 
     * <li>若布局文件中没有将地图视图的smallview使能,则返回null.</li>
     * </ul>
     */
    public final MapRenderer getSmallMapRenderer() {
      return mSmallMapRenderer;
    }
    
    /**
     * 设置是否使能小图响应.
     * @param enable
     * <ul>
     * <li>true-使能.</li>
     * <li>false-去使能</li>
     * </ul> 
     */
    public final void enableSmallViewRespondEvent(boolean enable){
      this.mSmallMapRendererEnableRespondEvent = enable;
    }
    
    /**
     * 获取主图视区矩形.
     * <p>相对于屏幕左上角向下向右为x,y轴正方向.
     * @return
     * <ul>
     * <li>非空-主图视区矩形.</li>
     * </ul>
     */
    public final Rect getViewRect(){
      // Filled by getGlobalVisibleRect, so it covers only the visible part of the view, in global
      // coordinates rather than relative to this view.
      Rect rt = new Rect();
      getGlobalVisibleRect(rt);
      
      return rt;
    }
    
    /**
     * 设置小图可见性.
     * @param visiable 
     * <ul>
     * <li>true-使能.</li>
     * <li>false-去使能</li>
     * </ul> 
     */
    public void setSmallViewVisiable(boolean visiable){
      // Ignored when no small renderer exists or when the value is unchanged. A real change
      // schedules a redraw, because onDrawFrame reads this flag to decide whether to draw the
      // small map.
      if(mSmallMapRenderer != null && this.mSmallMapRendererVisiable != visiable){
        this.mSmallMapRendererVisiable = visiable;
        mNeedRefresh = true;
      }
    }
    
    /**
     * 设置小图区域.
     * @param viewport
     * <ul>
     * <li>非空-小图区域.</li>
     * </ul> 
     */
    public void setSmallViewport(Rect viewport){
      // A null viewport is ignored. The rectangle is copied into the existing instance rather than
      // replaced.
      if(viewport != null){
        mSmallViewport.set(viewport);
        if(mSmallMapRenderer != null){
          mSmallMapRenderer.setViewport(mSmallViewport, false);
        }
      }
    }
    
    /**
     * 获取小图区域.
     * @return
     * <ul>非空-在MapView内部定义的小图区域.</ul>
     */
    public Rect getSmallViewport(){
      // Returns the internal instance, so changing it also moves the touch hit-test area, but it
      // does not reach the renderer until setSmallViewport or the next onSurfaceChanged.
      return mSmallViewport; 
    }
    
    @Override
    public void onNeedsDisplay() {
      // While refresh is disabled, redraw requests from the main renderer are dropped rather than
      // deferred, unlike the small renderer's listener, which always sets the flag; a pending
      // request stays.
      if(mEnableRefresh){
        mNeedRefresh = true;
      }
    }

    @Override
    public void onAnnotationClicked(Annotation annotation, int area) {
      // The annotation and area arguments are ignored. Instead it re-hit-tests at the last
      // confirmed single-tap position, so every annotation under that point is reported, not only
      // the one in the callback.
      Annotation[] annotationArray = mMapRenderer.hitTestAnnotations(mLastSingleClickPos);
      if(annotationArray != null && annotationArray.length > 0)
      {
        onAnnotationsClicked(annotationArray);
      }
    }
    
    /**
     * 标注被点击.
     * @param annotations 最近一次单击位置上命中的标注.
     */
    public void onAnnotationsClicked(Annotation[] annotations){
      
    }

    @Override
    public void onAnnotationSelected(Annotation annotation) {
      // Marks the current press as being on an annotation. processSingleTouch then reports isOnMap
      // as false and clears the flag.
      mIsPressOnAnnotation = true;
    }

    @Override
    public void onAnnotationDeselected(Annotation annotation) {

    }

    @Override
    public void onCameraAnimationEnded() {

    }

    @Override
    public void onOverlayClicked(Overlay overlay, int pointIndex) {

    }

    @Override
    public void onOverlaySelected(Overlay overlay, Point point) {
      mIsPressOnAnnotation = true;
    }

    @Override
    public void onOverlayDeselected(Overlay overlay) {

    }
    @Override
    public void onOverlaySelectedNds(Overlay overlay, NdsPoint pt) {
    }
    @Override
    public void onPoiSelected(String uuid, Point point) { 
      mIsPressOnPoi = true;
    }
    @Override
    public void onPoiSelectedNds(String uuid, NdsPoint pt) {
    }
    @Override
    public void onPoiDeselected(String uuid, Point point) {
      
    }
    @Override
    public void onPoiDeselectedNds(String uuid, NdsPoint pt) {
    }

    @Override
    public void onCameraChanged(int change) {
      //航向变化
      if(((change & 4) == 4) && compassView!=null) {
        if (compassView.getVisibility() != View.VISIBLE) {
          compassView.setVisibility(View.VISIBLE);
        }
        compassView.updateHeading(mMapRenderer.getHeading());
      }
      
      //比例尺变化
      if(((change & 2) == 2) && scaleView!=null){
        scaleView.updateScale(mMapRenderer.getZoomLevel());
      }
      
      if (((change & 0x80) == 0x80) && zoomView != null) {
        zoomView.updateZoomLevel(mMapRenderer.getZoomLevel());
      }
    }

    @Override
    public void onGestureAnimationEvent(boolean flingBegins) {
      // A scroll that ends in a fling gets onScrollFinished(false) here, when the fling animation
      // stops. A scroll that ends without a fling is finished on ACTION_UP with true instead.
      mIsInFling = flingBegins;
      if(!flingBegins && mIsGestureMove){
        onScrollFinished(false);
        mIsGestureMove = false;
      }
    }

    @Override
    public void onTileLoadingFinished() {

    }

    @Override
    public void onLayerTilesLoaded(int[] layerIds) {
      
    }

    @Override
    public void onOnlineDataVersionChecked(boolean newDateAvailable) {
      // Runs whether or not newer data is reported.
      DataCache.destroyOldCache();
    }

    @Override
    public void onUserRasterDataUpdated(int resultCode) {

    }
    
    /**
     * 小图相机变化通知.
     * @param change
     */
    public void onSmallViewCameraChanged(int change){
      
    }

    /**
     * 开始滚动.
     */
    public void onScrollStarted(){
      
    }
    
    /**
     * 滚动结束.
     */
    public void onScrollFinished(boolean clearPosition){
      
    }
    
    /**
     * 供子类覆盖的surface变化扩展点,缺省为空实现.
     * @param holer
     * @param format
     * @param w
     * @param h
     */
    public void surfaceChanged(SurfaceHolder holer, int format, int w, int h){
      
    }
    
    @Override
    public void onDrawFrame(GL10 gl) {
      // Runs on the GL thread. The main map is drawn first and the small map afterwards, so the
      // small map lands on top of it.
      if(!mEnableDrawWithRefreshPOI){
        if(mMapRenderer != null){
          mMapRenderer.draw();
        }
        if(mSmallMapRendererVisiable && mSmallMapRenderer != null){
          mSmallMapRenderer.draw();
        }
      }else{
        if(mMapRenderer != null){
          mMapRenderer.drawWithRefreshingPOI();
        }
        if(mSmallMapRendererVisiable && mSmallMapRenderer != null){
          mSmallMapRenderer.drawWithRefreshingPOI();
        }
      }
      
      // The finally block always clears the request and notifies, even when snapshot throws, so a
      // thread blocked in tryScreenShot is never left waiting because of a failed read.
      if(mNeedSnapShot && mSnapShot != null){
        try{
          mSnapShotSucc = snapshot(gl, mSnapViewRect, mSnapShot, mPixelsBuffer);
        }catch(Exception e){
          //截图失败时仍需唤醒等待的线程
        }finally{
          synchronized (mSnapShot) {
            mNeedSnapShot = false;
            mSnapShot.notify();
          }
        }
      }
    }
    
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
      if(mMapRenderer != null){
        // The main map always covers the whole surface. The small viewport is re-applied because
        // it is kept in view coordinates and does not change with the surface size.
        mMapRenderer.setViewport(new Rect(0,0,width,height));
      }
      if(mSmallMapRenderer != null){
        mSmallMapRenderer.setViewport(mSmallViewport, false);
      }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      // A null renderer means first creation. Otherwise the surface was recreated, for example
      // after onPause, and the existing renderers only need their GL state restored.
      if(mMapRenderer == null){
        try{
          //创建主图渲染器
          mMapRenderer = createMapRenderer(new Rect(getLeft(), getTop(), getRight(), getBottom()), this);
          if(mMapRenderer == null){
            mMapRenderer = new MapRenderer(new Rect(getLeft(), getTop(), getRight(), getBottom()), this);
          }

          //创建小图渲染器
          if(mNeedSmallMapRenderer){
            // Of this listener's callbacks, only onNeedsDisplay and onCameraChanged act.
            // Selection, click and gesture events from the small map are not turned into MapView
            // callbacks.
            mSmallMapRenderer = new MapRenderer(mSmallViewport, new MapRenderer.Listener() {

              @Override
              public void onTileLoadingFinished() {
            
              }

              @Override
              public void onLayerTilesLoaded(int[] layerIds) {
            
              }

              @Override
              public void onPoiSelected(String uuid, Point point) {
            
              }

              @Override
              public void onPoiDeselected(String uuid, Point point) {
            
              }
              
              @Override
              public void onPoiSelectedNds(String uuid, NdsPoint pt) {
              }

              @Override
              public void onPoiDeselectedNds(String uuid, NdsPoint pt) {
              }
              
              @Override
              public void onNeedsDisplay() {
                mNeedRefresh = true;
              }

              @Override
              public void onCameraChanged(int change) {
                onSmallViewCameraChanged(change);
              }
              
              @Override
              public void onCameraAnimationEnded() {
            
              }

              @Override
              public void onAnnotationSelected(Annotation annotation) {
            
              }

              @Override
              public void onAnnotationDeselected(Annotation annotation) {
            
              }

              @Override
              public void onAnnotationClicked(Annotation annotation, int buttonNumber) {
            
              }

              @Override
              public void onOverlaySelected(Overlay overlay, Point point) {
            
              }

              @Override
              public void onOverlayDeselected(Overlay overlay) {
            
              }
              @Override
              public void onOverlaySelectedNds(Overlay overlay, NdsPoint pt) {
                
              }

              @Override
              public void onOverlayClicked(Overlay overlay, int pointIndex) {
                
              }

              @Override
              public void onOnlineDataVersionChecked(boolean newDataAvailable) {
            
              }

              @Override
              public void onUserRasterDataUpdated(int resultCode) {
            
              }

              @Override
              public void onGestureAnimationEvent(boolean flingBegins) {

              }

            });
            mSmallMapRenderer.loadStyleSheet(DEFAULT_SMALL_STYLE_FILE);
          }
          
          //设置缺省的初始比例尺
          if(scaleView != null && zoomView != null){
            float zoomLevel = mMapRenderer.getZoomLevel();
            scaleView.updateScale(zoomLevel);
            zoomView.updateZoomLevel(zoomLevel);
          }
        }catch(InitializationException e){
          Logger.e(TAG, "Error on initializing MapRenderer");
          Logger.e(TAG, e.getMessage());
          e.printStackTrace();
          mMapRenderer = null;
          mSmallMapRenderer = null;
          // Runs on the GL thread, so cleanup is not called here directly; IDLE makes
          // MapViewHandler run it on the main thread.
          mHandler.sendEmptyMessage(IDLE);
        }catch(java.lang.Exception e){
          e.printStackTrace();
          mMapRenderer = null;
          mSmallMapRenderer = null;
          mHandler.sendEmptyMessage(IDLE);
        }
      }else{
        mMapRenderer.restoreGLContext();
        if(mSmallMapRenderer != null){
          mSmallMapRenderer.restoreGLContext();
        }
      }
    }

    /**
     * Activity被暂停时调用.
     */
    public void onPause(){
      if(mGlSurfaceView != null){
        // The GL surface is paused first, then each renderer is sent to the background, compacted
        // and told its GL context is lost. onSurfaceCreated's restore branch depends on that on
        // the way back.
        mGlSurfaceView.onPause();
      }
      if(mMapRenderer != null){
        mMapRenderer.switchToBackground();
        mMapRenderer.compactCache();
        mMapRenderer.onRenderContextLost();
      }
      if(mSmallMapRenderer != null){
        mSmallMapRenderer.switchToBackground();
        mSmallMapRenderer.compactCache();
        mSmallMapRenderer.onRenderContextLost();
      }
      
      // Read by tryScreenShot, which resumes the GL surface briefly to take a capture while
      // paused.
      mIsOnPause = true;
    }
  
    /**
     * Activity被恢复时调用.
     */
    public void onResume() {
      // Renderers are brought to the foreground before the GL surface resumes, so they are ready
      // before the render thread can draw again.
      if (mSmallMapRenderer != null) {
        mSmallMapRenderer.switchToForeground();
      }
      if (mMapRenderer != null) {
        mMapRenderer.switchToForeground();
      }
      if (mGlSurfaceView != null) {
        mGlSurfaceView.onResume();
      }
      mIsOnPause = false;
    }

    /**
     * Activity被销毁时必须调用onDestroy方法.
     */
    public void onDestroy() {
      cleanup();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      final int count = getChildCount();
      for(int i = 0; i < count; i++){
        // Every child is measured with this view's own specs, so each may size itself to the full
        // map area.
        getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
      }
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
      final int count = getChildCount();
      for(int i = 0; i < count; i++){
        // Each child first gets the full rectangle. The GL surface and the built-in controls are
        // then laid out again below.
        getChildAt(i).layout(l, t, r, b);
      }
      
      float dpi = getResources().getDisplayMetrics().densityDpi;
      // Roughly 44 density-independent pixels. The DPI is cast to int before the integer division,
      // so at 240 dpi padding = 240 * 44 / 160 = 66 and at 320 dpi it is 88.
      int padding =  (int)dpi * 44 / 160;
      
      // 判断横竖屏
      boolean isLandscapeOrientation = false;
      if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
        isLandscapeOrientation = true;
      }

      //surfaceView
      if(mGlSurfaceView != null){
        mGlSurfaceView.measure(0, 0);
        mGlSurfaceView.layout(0, 0, getWidth(), getHeight());
      }

      //控件布局
      if (zoomView != null && mUseBuiltInControl) {
        //横屏
        if(isLandscapeOrientation){
          //图标是竖向的
          if(zoomView.getOrientation() == ZoomView.VERTICAL){
            // For example, at 320 dpi with r = 1920 and b = 1080: left = 1920 - 176 - 50 = 1694,
            // top = 1080 - 366 = 714, right = 1920 - 88 - 50 = 1782.
            zoomView.layout(r - padding*2 - 50, b - (int)(dpi*183/160), r - padding - 50, b);
          }else{//图标是横向的
            zoomView.layout(r - padding*2 - 300, b - (int)(dpi*124/160), r - padding - 50, b);
          }
        }else{
          //图标是竖向的
          if(zoomView.getOrientation() == ZoomView.VERTICAL){
            zoomView.layout(r - 300, b - (int)(dpi*183/160), r - 40, b);
          }else{
            zoomView.layout(r - 300, b - (int)(dpi*124/160), r - 40, b);
          }
        }

      }
      
      // 指南针布局
      if(compassView != null && mUseBuiltInControl){
        int h = compassView.getMeasuredHeight();
        int w = compassView.getMeasuredWidth();
        // The compass sits at a fixed (40, 120) offset and keeps its measured size, whatever the
        // orientation.
        compassView.layout(40, 120, 40 + w, 120 + h);
      }
      
      // 比例尺布局
      if(scaleView != null && mUseBuiltInControl){
        //横屏
        if(isLandscapeOrientation){
          // The bar spans from 75 to 48 density-independent pixels above the bottom edge. At 320
          // dpi that is 150 to 96 pixels, a strip 54 pixels tall.
          scaleView.layout(r - 360, b - (int)(dpi*75/160), r - padding - 50, b - (int)(dpi * 48 / 160));
        }else{
          scaleView.layout(r - 360, b - (int)(dpi*75/160), r - 40, b - (int)(dpi * 48 / 160));
        }
      }
    }

    @Override
    protected void finalize() throws Throwable {
      try{
        // Releases the renderers and the timer if onDestroy was never called.
        cleanup();
      }finally{
        super.finalize();
      }
    }
    
    public boolean onTouch(View v, MotionEvent event) {
      // Events are consumed without action before the main renderer exists or once cleanup has
      // begun, so the main renderer is non-null in every branch below.
      if (mMapRenderer == null || mNeedStop) {
        return true;
      }
      // Every event goes to the gesture detector first, so taps, double taps, long presses and
      // scrolls are detected whatever the branch below does; its result is not used.
      if(mGestureDetector.onTouchEvent(event)) {
      }
      
      final int count = event.getPointerCount();
      final int flag = event.getAction();
      int i = 0;
      
      // Routing is decided per event from the position of the entry in slot 0, so a gesture that
      // crosses the small viewport's edge can switch renderers part-way through.
      switch (flag & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        mLongPress = false;
        
        mTouchIds[0] = event.getPointerId(0);
        // Adding 0.5 before truncating rounds non-negative coordinates to the nearest pixel, so
        // 10.6 becomes 11 and 10.4 becomes 10.
        mTouchXs[0] = (int) (event.getX(0) + 0.5f);
        mTouchYs[0] = (int) (event.getY(0) + 0.5f);
        
        if(mSmallMapRenderer != null && mSmallMapRendererVisiable && 
            mSmallMapRendererEnableRespondEvent && mSmallViewport.contains(mTouchXs[0], mTouchYs[0])){
          mSmallMapRenderer.resetTouch();
          // The renderer reports whether the press hit an annotation. That result decides later
          // whether a long press is allowed.
          mIsPressOnAnnotation = mSmallMapRenderer.onTouchDown(1, mTouchIds, mTouchXs, mTouchYs);
        }else{
          if(mMapRenderer != null){
            mMapRenderer.resetTouch();
            mIsPressOnAnnotation = mMapRenderer.onTouchDown(1, mTouchIds, mTouchXs, mTouchYs);
          }
        }
        return true;
      case MotionEvent.ACTION_MOVE:
        // During a long press, moves are dropped so the map does not pan under the finger.
        if(!mLongPress){
          //收集所有有效的触摸点
          for (i = 0; i < count; i++) {
            mTouchIds[i] = event.getPointerId(i);
            mTouchXs[i] = (int) (event.getX(i) + 0.5f);
            mTouchYs[i] = (int) (event.getY(i) + 0.5f);
          }
          
          // A move during a camera animation stops the animation and restarts tracking from the
          // first pointer as a fresh single-pointer down. This move itself is not forwarded.
          if(mMapRenderer.isInAnimation()){
            mMapRenderer.cancelAnimations();
            mMapRenderer.resetTouch();
            mMapRenderer.onTouchDown(1, mTouchIds, mTouchXs, mTouchYs);
            return true;
          }
          
          if(mSmallMapRenderer != null && mSmallMapRendererVisiable && 
              mSmallMapRendererEnableRespondEvent && mSmallViewport.contains(mTouchXs[0], mTouchYs[0])){
            mSmallMapRenderer.onTouchMove(count, mTouchIds, mTouchXs, mTouchYs);
          }else{
            if(mMapRenderer != null){
              mMapRenderer.onTouchMove(count, mTouchIds, mTouchXs, mTouchYs);
            }
          }
        }
        return true;
      case MotionEvent.ACTION_UP:
        if(mLongPress) {
          // The world position of the lift point is reported before the up is passed to the
          // renderer.
          Point world_pos = mMapRenderer.screen2World(new PointF(event.getX(0), event.getY(0)));
          onLongPressUp(world_pos);
        }
        
        mTouchIds[0] = event.getPointerId(0);
        mTouchXs[0] = (int) (event.getX(0) + 0.5f);
        mTouchYs[0] = (int) (event.getY(0) + 0.5f);
        if(mSmallMapRenderer != null && mSmallMapRendererVisiable && 
            mSmallMapRendererEnableRespondEvent && mSmallViewport.contains(mTouchXs[0], mTouchYs[0])){
          mSmallMapRenderer.onTouchUp(1, mTouchIds, mTouchXs, mTouchYs);
        }else{
          if(mMapRenderer != null){
            mMapRenderer.onTouchUp(1, mTouchIds, mTouchXs, mTouchYs);
            // The scroll is finished here only for the main map and only when no fling is running.
            // A fling reports its end through onGestureAnimationEvent.
            if(!mIsInFling && mIsGestureMove){
              onScrollFinished(true);
              mIsGestureMove = false;
            }
          }
        }
        // Reset so that the next scroll gesture fires onScrollStarted again.
        mIsFirstScroll = true;
        return true;
      case MotionEvent.ACTION_POINTER_DOWN:
        // Extracts the pointer index of the finger that went down. Indexes above 1 (a third finger
        // or more) fall out of the switch and are not consumed. For example, a second finger at
        // index 1 is forwarded alone, in slot 0, with a count of 1.
        i = (flag & MotionEvent.ACTION_POINTER_ID_MASK) >>> MotionEvent.ACTION_POINTER_ID_SHIFT;
        if(i > 1){//只处理两指的
          break;
        }
        
        mTouchIds[0] = event.getPointerId(i);
        mTouchXs[0] = (int) (event.getX(i) + 0.5f);
        mTouchYs[0] = (int) (event.getY(i) + 0.5f);
      
        if(mSmallMapRenderer != null && mSmallMapRendererVisiable && 
            mSmallMapRendererEnableRespondEvent && mSmallViewport.contains(mTouchXs[0], mTouchYs[0])){
          mIsPressOnAnnotation = mSmallMapRenderer.onTouchDown(1, mTouchIds, mTouchXs, mTouchYs);
        }else{
          if(mMapRenderer != null){
            mIsPressOnAnnotation = mMapRenderer.onTouchDown(1, mTouchIds, mTouchXs, mTouchYs);
          }
        }

        return true;
      case MotionEvent.ACTION_POINTER_UP:
        // Mirrors ACTION_POINTER_DOWN: only pointer indexes 0 and 1 are forwarded, and each as a
        // single-pointer up.
        i = (flag & MotionEvent.ACTION_POINTER_ID_MASK) >>> MotionEvent.ACTION_POINTER_ID_SHIFT;
        if(i > 1){
          break;
        }
        
        mTouchIds[0] = event.getPointerId(i);
        mTouchXs[0] = (int) (event.getX(i) + 0.5f);
        mTouchYs[0] = (int) (event.getY(i) + 0.5f);
        
        if(mSmallMapRenderer != null && mSmallMapRendererVisiable && 
            mSmallMapRendererEnableRespondEvent && mSmallViewport.contains(mTouchXs[0], mTouchYs[0])){
          mSmallMapRenderer.onTouchUp(1, mTouchIds, mTouchXs, mTouchYs);
        }else{
          if(mMapRenderer != null){
            mMapRenderer.onTouchUp(1, mTouchIds, mTouchXs, mTouchYs);
          }
        }
        
        return true;
      case MotionEvent.ACTION_CANCEL:
        // Every pointer still down is reported as lifted. The annotation flag is cleared so a
        // cancelled press does not affect the next click.
        for (i = 0; i < count; i++) {
          mTouchIds[i] = event.getPointerId(i);
          mTouchXs[i] = (int) (event.getX(i) + 0.5f);
          mTouchYs[i] = (int) (event.getY(i) + 0.5f);
        }
        
        if(mSmallMapRenderer != null && mSmallMapRendererVisiable 
            && mSmallMapRendererEnableRespondEvent && mSmallViewport.contains(mTouchXs[0], mTouchYs[0])){
          mSmallMapRenderer.onTouchUp(count, mTouchIds, mTouchXs, mTouchYs);
        }else{
          if(mMapRenderer != null){
            mMapRenderer.onTouchUp(count, mTouchIds, mTouchXs, mTouchYs); 
          }
        }
        
        mIsPressOnAnnotation = false;
        return true;
      default:
        return false;
      }
      //超过两指的按下/抬起不消费
      return false;
    }
    
    @Override
    public void setVisibility(int visibility) {
      // The GL surface is a child view, and its visibility is set explicitly to match this view's.
      if (mGlSurfaceView != null) {
        mGlSurfaceView.setVisibility(visibility);
      }

      super.setVisibility(visibility);
    }

    /**
     * Hooks for subclasses, left empty. Positions are map world coordinates from screen2World on
     * the renderer that handled the touch.
     */
    public void onLongPressUp(Point world_pos) {
      
    }
    
    public void onLongPressDown(Point world_pos) {
      
    }
    
    public void onDoubleClick(Point world_pos){
      
    }

    public void onSingleClick(Point world_pos, boolean isOnMap) {
      
    }
    
    public void onSingleClickNds(NdsPoint pt, boolean isOnMap) {
      
    }
    
    /**
     * 创建地图渲染器.
     * <p>子类可覆盖此方法创建自定义的地图渲染器,返回null时使用缺省创建的MapRenderer.
     * @param viewport 要创建的地图渲染器所需的显示区域.
     * @param listener  所创建的地图渲染器所需侦听器的对象引用.
     * @return
     * <ul>
     * <li>返回值经由onSurfaceCreated()回调,作为该MapView的缺省地图渲染器mMapRenderer.</li>
     * </ul>
     */
    protected MapRenderer createMapRenderer(Rect viewport, MapRenderer.Listener listener){
      return null;
    }
    
    /**
     * 设置是否响应主图渲染器的刷新请求.
     * @param enable
     * <ul>
     * <li>true-收到刷新请求时重新渲染.</li>
     * <li>false-忽略主图渲染器的刷新请求.</li>
     * </ul>
     */
    protected void enableRefresh(boolean enable) {
      mEnableRefresh = enable;
    }
    
    /**
     * 地图渲染在绘制之前是否刷新poi点.
     * @param enable
     * <ul>
     * <li>true-刷新.</li>
     * <li>false-不刷新.</li>
     * </ul> 
     */
    public void enableDrawWithRefreshingPOI(boolean enable){
      mEnableDrawWithRefreshPOI = enable;
    }
    
    /**
     * 是否需要显示内建控件.
     * @param show
     * <ul>
     * <li>true-显示</li>
     * <li>false-不显示</li>
     * </ul>
     */
    public void enableShowBuiltInControl(boolean show){
      // Has no effect unless built-in controls were enabled by the layout attribute or the value
      // actually changes. INVISIBLE keeps each control's layout space.
      if(mUseBuiltInControl && this.mEnableShowBuiltInControl != show){
        mEnableShowBuiltInControl = show;
        if(!mEnableShowBuiltInControl){
          if(zoomView != null){
            zoomView.setVisibility(View.INVISIBLE);
          }
          if(compassView != null){
            compassView.setVisibility(View.INVISIBLE);
          }
          if(scaleView != null){
            scaleView.setVisibility(View.INVISIBLE);
          }
        }else{
          if(zoomView != null){
            zoomView.setVisibility(View.VISIBLE);
          }
          if(compassView != null){
            compassView.setVisibility(View.VISIBLE);
          }
          if(scaleView != null){
            scaleView.setVisibility(View.VISIBLE);
          }
        }
      }
    }
    
    /**
     * 获取放大缩小控件.
     * @return
     * <ul>
     * <li>非空-放大缩小控件.</li>
     * <li>空-未创建放大缩小控件.</li>
     * </ul> 
     */
    public ZoomView getZoomView() {
      return zoomView;
    }
    
    /**
     * 设置放大缩小控件.
     * @param zoomView 放大缩小控件,可为空.
     */
    public void setZoomView(ZoomView zoomView) {
      // Replacing a control only swaps the reference used by onCameraChanged, onLayout and
      // onSurfaceCreated. It neither adds the view to this group nor calls setMapView on it.
      this.zoomView = zoomView;
    }

    /**
     * 获取指南针控件.
     * @return
     * <ul>
     * <li>非空-指南针控件.</li>
     * <li>空-未创建指南针控件.</li>
     * </ul> 
     */
    public CompassView getCompassView() {
      return compassView;
    }
    
    /**
     * 设置指南针控件.
     * @param compassView 指南针控件,可为空.
     */
    public void setCompassView(CompassView compassView) {
      this.compassView = compassView;
    }

    /**
     * 获取比例尺控件.
     * @return
     * <ul>
     * <li>非空-比例尺控件.</li>
     * <li>空-未创建比例尺控件.</li>
     * </ul> 
     */
    public ScaleView getScaleView() {
      return scaleView;
    }
    
    /**
     * 设置比例尺控件.
     * @param scaleView 比例尺控件,可为空.
     */
    public void setScaleView(ScaleView scaleView) {
      this.scaleView = scaleView;
    }

    private boolean snapshot(GL10 gl, Rect viewPort, Bitmap bmp, IntBuffer pixelsBuffer) {
      try{
        if (gl instanceof GL10) {
          // Reads a block of bitmap size starting at viewPort.left and viewPort.top in GL window
          // coordinates, whose origin is bottom-left, so the caller must already have flipped the
          // rectangle. Any exception is logged and reported as false.
          int w = bmp.getWidth();
          int h = bmp.getHeight();
          pixelsBuffer.position(0);
          gl.glReadPixels(viewPort.left, viewPort.top, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelsBuffer);
          convertPixelToBitmap(pixelsBuffer, bmp);
          return true;
        }
      }catch(Exception e){
        e.printStackTrace();
      }
      
      return false;     
    }
    
    /**
     * 将缓冲区的像素转到位图中.
     * <p>交换每个像素的红蓝分量,并将图像上下翻转后写入位图.
     * @param pixelBuffer 视图中的像素缓冲区.
     * @param bitmap 准备填充的位图.
     */
    protected void convertPixelToBitmap(IntBuffer pixelBuffer, Bitmap bitmap) {
      final int bitmapWidth = bitmap.getWidth();
      final int bitmapHeight = bitmap.getHeight();
      // The buffer's backing array must hold at least size ints, which screenShot makes sure of
      // when it wraps or regrows mPixelsBuffer.
      final int size = bitmapWidth * bitmapHeight;
      // 每次循环处理4个像素,剩余的像素在后面的switch中处理.
      int rest = size%4;
      int bound = size/4*4;
      int i = 0;
      int[] pixels = pixelBuffer.array();
      while(i < bound) {
        int value = pixels[i];
        // Swaps bits 0 to 7 with bits 16 to 23 and keeps alpha and green: 0xFF112233 becomes
        // 0xFF332211. The mask after the arithmetic right shift removes the copied sign bits.
        pixels[i++] = (value<<16)    & 0x00FF0000
                | ((value)       & 0xFF00FF00)
                | ((value>>16)   & 0x000000FF);
        value = pixels[i];
        pixels[i++] = (value<<16)    & 0x00FF0000
                | ((value)       & 0xFF00FF00)
                | ((value>>16)   & 0x000000FF);
        value = pixels[i];
        pixels[i++] = (value<<16)    & 0x00FF0000
                | ((value)       & 0xFF00FF00)
                | ((value>>16)   & 0x000000FF);
        value = pixels[i];
        pixels[i++] = (value<<16)    & 0x00FF0000
                | ((value)       & 0xFF00FF00)
                | ((value>>16)   & 0x000000FF);
      }
      // bound becomes size, so i starts at the last pixel and the fall-through cases convert the
      // leftover pixels backwards. For example, with size = 10 the loop handles 0 to 7 and case 2
      // handles 9, then 8. With size 0, i is -1 and default leaves the array untouched.
      bound += size%4;
      i = bound - 1;
      switch(rest) {
        case 3:
          pixels[i] = (pixels[i]<<16)    & 0x00FF0000
                | ((pixels[i])       & 0xFF00FF00)
                | ((pixels[i]>>16)   & 0x000000FF);
          --i;
        case 2:
          pixels[i] = (pixels[i]<<16)    & 0x00FF0000
          | ((pixels[i])       & 0xFF00FF00)
          | ((pixels[i]>>16)   & 0x000000FF);
          --i;
       case 1:
         pixels[i] = (pixels[i]<<16)    & 0x00FF0000
          | ((pixels[i])       & 0xFF00FF00)
          | ((pixels[i]>>16)   & 0x000000FF);
       default:
          break;
      }
     
      // glReadPixels从图像左下角开始读取,这里用负的步长把图像上下翻转.
      bitmap.setPixels(pixelBuffer.array(), (size-bitmapWidth), -bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
    }
    
    private boolean tryScreenShot(Rect viewPort, Bitmap bmp){
      try{
        // The fields are set before mNeedSnapShot, which onDrawFrame checks together with
        // mSnapShot. Because this blocks until the render thread draws a frame, it must not be
        // called on the GL thread.
        mSnapShot = bmp;
        mSnapViewRect = viewPort;
        mSnapShotSucc = false;
        mNeedSnapShot = true;
        
        if(mIsOnPause){//为了让渲染线程工作
          // A paused surface would never draw the requested frame, so the render thread is resumed
          // for the capture and paused again afterwards.
          mGlSurfaceView.onResume();
        }
        mGlSurfaceView.requestRender();
        // The wait has no timeout. It ends only when onDrawFrame runs with mNeedSnapShot set and
        // reaches its finally block, which clears the flag, so a frame drawn before the wait
        // began is not missed.
        synchronized (mSnapShot) {
          while(mNeedSnapShot){
            mSnapShot.wait();
          }
        }
        if(mIsOnPause){//为了让渲染线程暂停
          mGlSurfaceView.onPause();
        }
        mNeedSnapShot = false;
      }catch(Exception e){
        e.printStackTrace();
      }
      // The GL thread writes mSnapShotSucc before it clears the flag and notifies, so the value
      // read here belongs to this capture.
      return mSnapShotSucc;
    }
    
    /**
     * 截取渲染视图中依据视图窗口矩形的图像.
     * @param viewport
     *    视图窗口矩形.
     * @return
     *    <ul><li>返回值Bitmap为截取到的图像,失败时为null.</li>
     *    </ul>
     */
    private Bitmap screenShot(Rect viewport) {
      if (mGlSurfaceView == null || mMapRenderer == null || viewport == null) {
        return null;
      }
      Bitmap bitmap = null;
      
      try{
        final int w = viewport.width();
        final int h = viewport.height();
        
        Rect rt = mMapRenderer.getViewport();
        // Converts a rectangle with its origin at the top-left into GL's bottom-left origin using
        // the main viewport height. For example, with height 1000, top 100 and bottom 400 become
        // top 600 and bottom 900, and reading starts at row 600.
        Rect new_viewPort = new Rect(viewport.left, 
            (rt.height() - viewport.bottom), 
            viewport.right, 
            (rt.height() - viewport.top));
        
        if (mSnapBitmapReference == null || mSnapBitmapReference.get() == null) {
          mSnapBitmapReference = new SoftReference<Bitmap>(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        }
        
        // A cached bitmap of the same size is reused, so a later capture of the same size writes
        // into the bitmap returned earlier. A different size gets a new bitmap, which replaces the
        // cached one.
        bitmap = mSnapBitmapReference.get();
        if (bitmap.getWidth() != w || bitmap.getHeight() != h) {
          bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
          mSnapBitmapReference = new SoftReference<Bitmap>(bitmap);
        }
        
        if (mPixelsBuffer == null || mPixelsBuffer.capacity() < (w * h)) {
          mPixelsBuffer = IntBuffer.wrap(new int[w * h]);
        }
        mPixelsBuffer.clear();
        // The limit caps the buffer at exactly w * h pixels even when the backing array is larger
        // from an earlier, bigger capture.
        mPixelsBuffer.limit(w * h);
        
        if(!tryScreenShot(new_viewPort, bitmap)){
          bitmap = null;
        }
      }catch(Exception e){
        e.printStackTrace();
      }
      
      return bitmap;
    }
    
    /**
     * 获取主图视图中的图像.
     * @return
     *    <ul>
     *      <li>返回值Bitmap为截取到的图像.</li>
     *      <li>渲染器不存在或截图失败时为null.</li>
     *    </ul>
     */
    public Bitmap screenShot(){
      // Captures the whole main viewport, small map included when visible. It returns null before
      // the surface has created a renderer.
      return (mMapRenderer != null) ? screenShot(mMapRenderer.getViewport()) : null;
    }
    
    /**
     *  弱引用handler，防止内存泄露.
     */
    static class MapViewHandler extends Handler {
      /**
       * Held weakly so queued messages do not keep a discarded view alive; messages that arrive
       * after the view is collected are ignored.
       */
      private WeakReference<MapView> mMapView;
      
      public MapViewHandler(MapView mapView) {
        mMapView = new WeakReference<MapView>(mapView);
      }
      
      @Override
      public void handleMessage(Message msg) {
        MapView mapView = mMapView.get();
        if (mapView != null) {
          switch (msg.what) {
          case REFRESH:
            mapView.refreshAtNeed();
            break;
          case NATIVE_CONDITION_LOCK:
            synchronized (mapView.mMainThreadLock) {
              // Acts only when mOnDrawFrame is set. In that case it clears the flag, schedules a
              // redraw if a timeout was flagged and nobody is waiting for a response, and wakes
              // all waiters. The main thread then blocks on the lock, with no timeout, until
              // another thread notifies it.
              if(mapView.mOnDrawFrame){
                mapView.mOnDrawFrame = false;
                if(!mapView.mWatingForResponse && mapView.mDrawFrameTimeout){
                  mapView.mNeedRefresh = true;
                }
                mapView.mDrawFrameTimeout = false;
                mapView.mMainThreadLock.notifyAll();
                
                try
                {
                  mapView.mMainThreadLock.wait();
                }
                catch (InterruptedException e)
                {
                  e.printStackTrace();
                }
              }
            }
            break;
          default:
            //包括渲染器创建失败时发送的IDLE消息
            mapView.cleanup();
          }
        }
      }
    }
    
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
      
      /**
       * 处理长按, 屏幕上发生长按事件.
       */
      @Override
      public void onLongPress(MotionEvent e) {
        // Only a single-finger press that did not hit an annotation and is not part of a double
        // tap counts. Setting mLongPress stops onTouch from forwarding moves and makes the lift
        // call onLongPressUp.
        if(e.getPointerCount() == 1 && !mIsPressOnAnnotation && !mDoubleTaped) {
          mLongPress = true;
          if(mMapRenderer != null) {
            Point world_pos = mMapRenderer.screen2World(new PointF(e.getX(0), e.getY(0)));
            onLongPressDown(world_pos);
          }
        }
      }
      
      /**
       * Scroll may have undetermined start point and end point.
       */
      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        mIsGestureMove = true;
        // Only the first onScroll of a gesture fires onScrollStarted. The flag is reset on
        // ACTION_UP.
        if(mIsFirstScroll){
          onScrollStarted();
        }
        mIsFirstScroll = false;
        return super.onScroll(e1, e2, distanceX, distanceY);
      }
      
      /**
       * 双击的抬起事件在这里处理.
       */
      @Override
      public boolean onDoubleTapEvent(MotionEvent e) {
        switch (e.getAction()) {
        case MotionEvent.ACTION_UP:
          // The double click counts only if the second tap lifts within 200 ms (200,000,000 ns) of
          // onDoubleTap. A lift after 150 ms zooms and reports, while one after 250 ms is dropped;
          // mDoubleTaped is cleared in both cases.
          if(mMapRenderer != null && ((System.nanoTime() - mDoubleTapTime) < 200000000)){
            mMapRenderer.onTouchDoubleClicked(new Point((int)(mDoubleTapPosX + 0.5f), (int)(mDoubleTapPosY + 0.5f)));
            Point world_pos = mMapRenderer.screen2World(new PointF(mDoubleTapPosX, mDoubleTapPosY));
            onDoubleClick(world_pos);
          }
          mDoubleTaped = false;
          break;
        }
        
        return super.onDoubleTapEvent(e);
      }

      @Override
      public boolean onDoubleTap(MotionEvent e) {
        // Time and position are recorded here and used when the second tap lifts. The flag set
        // here blocks onLongPress until then.
        mDoubleTapTime = System.nanoTime();
        mDoubleTapPosX = e.getX(0);
        mDoubleTapPosY = e.getY(0);
        mDoubleTaped = true;
        return true;
      }
      
      private void processSingleTouch(){
        // Uses the same routing test as onTouch. isOnMap is false when the press landed on an
        // annotation, overlay or POI, and both flags are cleared afterwards so they do not carry
        // into the next click.
        if(mSmallMapRenderer != null && mSmallMapRendererVisiable && 
            mSmallMapRendererEnableRespondEvent && mSmallViewport.contains(mTouchXs[0], mTouchYs[0])){
          PointF p = new PointF(mTouchXs[0], mTouchYs[0]);
          onSingleClick(mSmallMapRenderer.screen2World(p), !(mIsPressOnAnnotation || mIsPressOnPoi));
          onSingleClickNds(mSmallMapRenderer.screen2WorldNds(p), !(mIsPressOnAnnotation || mIsPressOnPoi));
        }else if(mMapRenderer != null){
          PointF p = new PointF(mTouchXs[0], mTouchYs[0]);
          onSingleClick(mMapRenderer.screen2World(p), !(mIsPressOnAnnotation || mIsPressOnPoi));
          onSingleClickNds(mMapRenderer.screen2WorldNds(p), !(mIsPressOnAnnotation || mIsPressOnPoi));
        }
        mIsPressOnPoi = false;
        mIsPressOnAnnotation = false;
      }
      
      @Override
      public boolean onSingleTapConfirmed(MotionEvent e) {
        mTouchIds[0] = e.getPointerId(0);
        mTouchXs[0] = (int) (e.getX(0) + 0.5f);
        mTouchYs[0] = (int) (e.getY(0) + 0.5f);
        // Stored so onAnnotationClicked can hit-test the same point. The click goes to the
        // renderer before processSingleTouch reads the press flags.
        mLastSingleClickPos.set(mTouchXs[0], mTouchYs[0]);
        if(mMapRenderer != null){
          mMapRenderer.onTouchClicked(mLastSingleClickPos);
          //开启可选手势1时,单击延时处理
          if(mMapRenderer.isOptionalGestureEnabled(1)){
            // With optional gesture 1 enabled, the click hooks run 250 ms later on the main
            // handler instead of at once.
            mHandler.postDelayed(new Runnable() {
              @Override
              public void run() {
                processSingleTouch();
              }
            }, 250);
          }else{
              processSingleTouch();
          }
        }
        return true;
      }
  }
}
