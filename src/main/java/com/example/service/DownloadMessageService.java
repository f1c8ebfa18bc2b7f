/*
 * Started service that posts a single notice saying an offline map download finished, then stops
 * itself. onStartCommand reads which map from the ComplatedIndex extra, builds the notification
 * and a tap target that opens the settings activity, then starts a MessageThread. The thread polls
 * getServerMessage once a second; that method always returns non-empty text, so the first poll,
 * about a second in, posts the notice, ends the loop and calls stopSelf. Every start builds a new
 * notification and thread that overwrite the shared fields.
 */
package com.example.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.example.hisenses.D06_SettingActivity;
import com.hisense.bybus.R;

public class DownloadMessageService extends Service {
	
	private MessageThread messageThread = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	private int messageNotificationID = 1000 ;
	private Notification messageNotification = null ;
	private NotificationManager messageNotificatioManager = null ;
	private int ComplateIndex = 0 ;
	
	@Override  
    public IBinder onBind(Intent intent) {  
        return null;  
    }   
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The default is 1; any value other than 1 selects the second map's message.
		ComplateIndex = intent.getIntExtra("ComplatedIndex", 1);
		messageNotification = new Notification() ; 
		messageNotification.icon = R.drawable.icon ;
		messageNotification.tickerText = "新消息" ;
		messageNotification.defaults = Notification.DEFAULT_SOUND ;
		messageNotificatioManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE) ;
		messageIntent = new Intent(this, D06_SettingActivity.class) ;
		messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, 0) ;
		messageThread = new MessageThread() ;
		messageThread.isRunning = true ;
		messageThread.start() ;
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	public String getServerMessage() {
		
		//这里只模拟服务器消息
		return "YES!";
	}  
	
	class MessageThread extends Thread {

		public boolean isRunning = true ;
		
		public void run() {
			
			while (isRunning) {
				
				try {
					
					//1秒钟查询一次
					Thread.sleep(1000);
					
					String messageString = getServerMessage() ;
					
                    if(messageString != null && !("".equals(messageString))) {
						messageNotification.flags = Notification.FLAG_AUTO_CANCEL ;
						if(ComplateIndex == 1) {
							// The id starts at 1000: index 1 notifies as 1100 and leaves 1101
							// stored; any other index notifies as 1200 and leaves 1201 stored.
							messageNotificationID += 100 ;
							messageNotification.setLatestEventInfo(DownloadMessageService.this, "新消息", "离线地图1下载完成!", messagePendingIntent);
						} else {
							messageNotificationID += 200 ;
							messageNotification.setLatestEventInfo(DownloadMessageService.this, "新消息", "离线地图2下载完成!", messagePendingIntent);
						}
						messageNotificatioManager.notify(messageNotificationID, messageNotification);
						messageNotificationID++ ;
						// Clearing the flag ends the loop after this pass, so only one notice is
						// posted per thread.
						isRunning = false ;
						DownloadMessageService.this.stopSelf() ;
						
					}
					
				} catch (InterruptedException e) {

					// An interrupt is only logged; the loop carries on while isRunning stays true.
					e.printStackTrace();
					
				}
				
			}
			
		}
		
	}
}
