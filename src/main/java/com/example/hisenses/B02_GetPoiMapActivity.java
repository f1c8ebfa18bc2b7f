/*
 * Shows a full-screen map in point-picking mode and returns the point the user picks to the
 * calling activity. initMap hands the handler to the DemoMapView, and the map view then reports
 * back through handler messages. Code 1 centres the map on the coordinates stored in
 * SlidingMenuLeftActivity at zoom 10, and code 100 enables or disables the zoom buttons. Code 2
 * carries the chosen PoiFavorite, which is packed into an Intent and returned under result code
 * 2121 before the activity finishes. The lifecycle callbacks forward pause, resume and destroy to
 * the map view.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tools.DemoMapView;
import com.example.tools.Utils;
import com.hisense.bybus.R;
import com.ellaza.map.MapRenderer;
import com.ellaza.mapdal.PoiFavorite;

public class B02_GetPoiMapActivity extends Activity {
	/**
	 * Message code handled in handleMessage; the codes 100 and 2 are handled there as bare
	 * literals with no named constant.
	 */
	static final int MyMap  = 1;
	private ImageButton back;
	private ImageButton back_btnHome;
	private MapRenderer mRenderer;
	private TextView title;
	public ImageView mZoomInImageView = null ;
	private ImageView mZoomOutImageView = null ;
	private DemoMapView mDemoMapView ;
	private Intent intent;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	try {
	        super.onCreate(savedInstanceState);
	        getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
	        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        // Must come before setContentView, because Android throws if a window feature is
	        // requested after the content is set.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);// 无title
	        setContentView(R.layout.activity_mymap_getpoi);
	        initMap();
		} catch (Exception e) {
			Log.e("ERROR", "ERROR IN CODE: " + e.toString());
			e.printStackTrace();
		}
    }
    private void initMap() {
    	try {
    		Log.d("AAAAAAAA", "Before - Initialize the GLMapRenderer Environment");
    		mDemoMapView = (DemoMapView) findViewById(R.id.lineDemo);
    		// The handler is a field initializer, so it already exists when this runs during
    		// onCreate, and every later map event reaches the activity through it.
    		mDemoMapView.setZoomHandler(handler);//传递hander过去
    		mDemoMapView.setType(DemoMapView.TYPE_GET_POI);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
        title = (TextView) findViewById(R.id.title_text);
        title.setText("地图选点");
        back = (ImageButton) findViewById(R.id.back_btn);
        back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				B02_GetPoiMapActivity.this.finish();
			}
		});
        
        back_btnHome = (ImageButton) findViewById(R.id.back_btnHome);
        back_btnHome.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				// Leaves without calling setResult, so the caller receives RESULT_CANCELED.
				mIntent.setClass(B02_GetPoiMapActivity.this, A00IndexPageActivity.class);
				startActivity(mIntent);
				B02_GetPoiMapActivity.this.finish();
			}
		});
        
        
        mZoomInImageView = (ImageView) findViewById(R.id.btn_zoom_in);
        mZoomInImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// Both buttons are passed along with each zoom request; message 100 later sets
					// their enabled state.
					mDemoMapView.mapZoomIn(mZoomInImageView,mZoomOutImageView);
			}
		});

		mZoomOutImageView = (ImageView) findViewById(R.id.btn_zoom_out) ;
		mZoomOutImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					mDemoMapView.mapZoomOut(mZoomInImageView,mZoomOutImageView) ;
			}
		});
	}
    //地图初始化、缩放按钮状态与选点结果
    private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) { 
    		case MyMap://进入页面
    			// mRenderer stays null until this message arrives, since it is fetched only here.
    			mRenderer = mDemoMapView.getMapRenderer();
            	// The stored longitude and latitude are truncated to int and used as x and y; the
            	// same point becomes both the map centre and the car marker.
            	Point mPoint = new Point((int)SlidingMenuLeftActivity.mlon, (int)SlidingMenuLeftActivity.mlat);
    			mRenderer.setWorldCenter(mPoint); //移动当前中心点到指定位置
    			mDemoMapView.setCarPosition(mPoint);
    			mRenderer.setZoomLevel(10.0f);
    			break;
    		case 100:
    			// A key missing from the bundle reads as false, which disables that button.
    			Bundle b = msg.getData();
    			mZoomInImageView.setEnabled(b.getBoolean("zoomIn"));
    			mZoomOutImageView.setEnabled(b.getBoolean("zoomOut")); 
    			break;
    		case 2:
    			intent = new Intent();
    			intent.putExtra("poiName", (((PoiFavorite)msg.obj).name == null? null : ((PoiFavorite)msg.obj).name));
    			intent.putExtra("poiMemo", (((PoiFavorite)msg.obj).address == null? null : ((PoiFavorite)msg.obj).address));
    			// Positions are integers scaled by 100000, so for example x = 12034567 becomes
    			// 120.34567.
    			intent.putExtra("poiLongitude", (((PoiFavorite)msg.obj).pos.x / 100000.0));
    			intent.putExtra("poiLatitude", (((PoiFavorite)msg.obj).pos.y / 100000.0));
    			// The caller gets poiName, poiMemo, poiLongitude and poiLatitude under result code
    			// 2121, and the screen closes at once.
    			setResult(2121, intent);
    			B02_GetPoiMapActivity.this.finish();
    			break;
    		}  
    	}
    };
    /* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 * 在activity界面消失时调用
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mDemoMapView != null) {
			mDemoMapView.onPause();
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 * 在activity界面启动时调用
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mDemoMapView != null) {
			mDemoMapView.onResume();
		}
		// Runs on every resume, not only on first creation.
		Utils.ClientRegister(this);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 * 在activity界面摧毁时调用
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDemoMapView != null) {
			mDemoMapView.onDestroy();
		}
		// Cleared so that the null checks in onPause and onResume skip the destroyed map view.
		mDemoMapView = null ;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
