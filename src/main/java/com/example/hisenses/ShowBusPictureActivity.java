/*
 * Shows one bus's picture. onCreate reads the route, segment, station and bus ids from the
 * launching intent, sets the display options and starts a worker thread. The worker asks the
 * server for the picture address and stores it in picUrl, then sends message 101 to the handler.
 * The handler runs on the main thread and passes picUrl to ImageLoader to fill the ImageView.
 * picUrl is shared between the two threads, and it is written before the message is sent.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.hisense.bybus.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowBusPictureActivity extends Activity{
	
	private ImageView img;
	private ImageLoader imageLoader = ImageLoader.getInstance();//声明ImageLoader
	private DisplayImageOptions options;//显示图片的参数
	
	private String busId = "";
	/**
	 * These ids come from the intent and stay null when an extra is missing. The worker thread
	 * reads them when it builds the request URL.
	 */
	private String routeID,segmentID,stationID;

	private String picUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageloder);//设置当前画面
		//接收参数
		Intent mintent = getIntent();		 
		routeID = mintent.getStringExtra("routeID");
		segmentID = mintent.getStringExtra("segmentID");
		stationID = mintent.getStringExtra("stationID");
		busId = mintent.getStringExtra("busId");
		
	    img = (ImageView) findViewById(R.id.imageloder);//图像显示控件		
		
		// Images are cached on disc only, not in memory. The nopic drawable is shown when a load
		// fails.
		options = new DisplayImageOptions.Builder()
		    .showImageOnFail(R.drawable.nopic)  // imageView上显示 ,nopic为加载失败图片
		    .cacheInMemory(false)      //设置下载的图片不缓存在内存中
		    .cacheOnDisc(true)        //设置下载的图片是否缓存在SD卡中		    
		    .build();                //创建配置过得DisplayImageOption对象
		
		// The HTTP request runs on its own thread because Android does not allow network calls on
		// the main thread.
		new Thread(runnable).start();
		
	}
	/**
	 * The field initializer runs while the activity is being built on the main thread, so this
	 * Handler is bound to the main looper and handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 101:
				// If the request threw, picUrl is still the empty string it started with.
				imageLoader.displayImage(picUrl, img, options);//加载图片
				break;
		   }
		 }
	};
	
	/*建立线程*/
	private Runnable runnable = new Runnable() {  
    @Override  
    public void run() {  
         // 在这里进行 http request.网络请求相关操作   
         
         Looper.prepare();
         try {   
             picUrl = HttpHelper.getServerGetResult(LocalUrl.getBusPicture(routeID,segmentID,stationID,busId));
             System.out.println("图片地址:"+LocalUrl.getBusPicture(routeID,segmentID,stationID,busId));
             System.out.println("图片接口返回"+picUrl);
 			} catch (Exception e) {
 				e.printStackTrace();
 			}
        
         // The message is sent after the try block, so the image load runs whether the request
         // succeeded or failed.
         handler.sendEmptyMessage(101);
         // loop() returns only once the looper is quit, so it is quit first: loop() runs what is
         // already due and this worker thread ends after the request.
         Looper.myLooper().quitSafely();
         Looper.loop();
     }
   };
}
