/*
 * Bus arrival reminder service. onStartCommand copies the route, station and message type from its
 * start intent, prepares a notification whose tap reopens the station list with those ids, then on
 * a helper thread waits the After minutes before starting messagethread. That thread polls every
 * six seconds; once Gson yields a BusAryInfo with a bus id, it signals a main-thread handler. The
 * handler chooses sound and/or vibration by message type, posts an insistent notification carrying
 * the server's ExpInfo text, and stops the service. The two database methods at the end share no
 * state with the reminder.
 */
package com.example.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;

import com.example.hisenses.A02_StationList1Activity;
import com.example.info.BusAryInfo;
import com.example.tools.DBHelper;
import com.example.tools.HttpHelper;
import com.example.tools.L;
import com.example.tools.LocalUrl;
import com.example.tools.RWDBtool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hisense.bybus.R;

import java.io.File;

public class MessageService extends Service {

	private Gson gson;
	private BusAryInfo BusInfo;
	private messagethread messagethread = null;
	private Intent messageintent = null;
	private PendingIntent messagependingintent = null;
	private int messagenotificationid = 8090;
	private Notification messagenotification = null;
	private NotificationManager messagenotificatiomanager = null;
	private Vibrator mVibrator;
	private String jStr;
	private int messageType;
	private String StationID;
	private String RouteID;
	private Intent intent;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {
		// Kept so that every poll in getservermessage can read AdvanceNum and BusID from the same
		// start intent.
		this.intent = intent;

		RouteID = intent.getStringExtra("RouteID");
		StationID = intent.getStringExtra("StationID");
		// Type 0 gives sound only, 1 vibration only and 2 both; a missing extra defaults to 1.
		messageType = intent.getIntExtra("MessageType", 1);
		messagenotificatiomanager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		messageintent = new Intent(this, A02_StationList1Activity.class);
		messageintent.putExtra("RouteID", RouteID);
		messageintent.putExtra("StationID", StationID);
		messageintent.putExtra("IsRemind", true);
		messagependingintent = PendingIntent.getActivity(this, 0, messageintent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		messagenotification = new Notification();
		messagenotification.icon = R.drawable.icon;
		messagenotification.tickerText = "新消息";
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				try {
					// An After of "5" gives 5 * 60 * 1000 = 300000 ms; a missing or non-numeric
					// value makes parseInt throw NumberFormatException, which is caught, so
					// polling starts at once.
					Thread.sleep(Integer.parseInt(intent.getStringExtra("After")) * 60 * 1000);
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				messagethread = new messagethread();
				// A reminder closed during the wait (onDestroy cleared messageintent) never polls.
				messagethread.isrunning = messageintent != null;
				messagethread.start();
			}
		}).start();

		// Restarted after its process dies, the service gets its reminder's intent again, not null.
		return START_REDELIVER_INTENT;
	}

	public String getservermessage() {
		try {
			// The query adds the AdvanceNum extra, default 0, and the BusID extra to the route and
			// station.
			jStr = HttpHelper.getServerGetResult(LocalUrl.getBusArrayInfoUrl(
					RouteID, StationID, intent.getIntExtra("AdvanceNum", 0), intent.getStringExtra("BusID")));
			L.v("json", jStr);
			L.v("url",
					LocalUrl.getBusArrayInfoUrl(RouteID,
							StationID, intent.getIntExtra("AdvanceNum", 0),intent.getStringExtra("BusID")));
			if (jStr != null
					&& !jStr.equals("{\"RouteID\":0,\"BusID\":null,\"BusName\":null,\"ExpInfo\":null}")) {
				if (jStr.equals("error")) {
				}
			}
		} catch (Exception e) {
			// On any exception jStr keeps its previous value, which is returned; the handler
			// resets it to null after notifying.
			e.printStackTrace();
		}
		return jStr;
	}

	class messagethread extends Thread {
		public boolean isrunning = true;

		public void run() {
			while (isrunning) {
				try {
					// Sleeping first means the first request goes out six seconds after the thread
					// starts.
					Thread.sleep(6 * 1000);
					String servermessage = getservermessage();
					// Null, empty and "error" replies skip parsing, and the next pass polls again.
					if (servermessage != null && !"".equals(servermessage)
							&& !servermessage.equals("error")) {
						gson = new Gson();
						BusInfo = gson.fromJson(servermessage, BusAryInfo.class);

						// A reply whose BusID is null, such as the placeholder reply tested in
						// getservermessage, does not notify, and polling continues.
						if (BusInfo != null && BusInfo.getBusID() != null) {
							// The thread does not stop here; it ends when onDestroy, reached
							// through stopSelf in the handler, clears isrunning.
							handler.sendEmptyMessage(0);
						}

					}
				} catch (InterruptedException e) {
				} catch (JsonSyntaxException e) {
					// A reply that is not JSON counts as no bus yet; the next poll asks again.
				}

			}

		}

	}

	/**
	 * Created with no Looper argument while the service is constructed on the main thread, so
	 * handleMessage runs on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (messageType == 0 || messageType == 2) {
				SharedPreferences sp = getSharedPreferences("VoiceFile",
						MODE_PRIVATE);
				// An empty string comes back when no voice file has been saved, and that selects
				// the bundled voice resource.
				String path = sp.getString("VoiceFile", "");
				if (!"".equals(path)) {
					messagenotification.sound = Uri.parse(path);
				} else {
					messagenotification.sound = Uri.parse("android.resource://"
							+ getPackageName() + "/" + R.raw.voice);
				}
				// A saved path whose file is gone, or the empty path, fails exists(), so the
				// bundled voice replaces it.
				File file = new File(path);
				if (!file.exists()) {
					messagenotification.sound = Uri.parse("android.resource://"
							+ getPackageName() + "/" + R.raw.voice);
				}

			}
			if (messageType == 1 || messageType == 2) {
				mVibrator = (Vibrator) getApplication().getSystemService(
						Service.VIBRATOR_SERVICE);
				// Vibrates for five seconds.
				mVibrator.vibrate(5 * 1000);
			}
			// FLAG_INSISTENT repeats the sound until the notification is cancelled or opened.
			messagenotification.flags |= Notification.FLAG_INSISTENT;
			messagenotification.setLatestEventInfo(MessageService.this, "到站提醒",
					BusInfo.getExpInfo(), messagependingintent);
			messagenotificatiomanager.notify(messagenotificationid,
					messagenotification);
			jStr = null;
			// Bumping the id keeps a second arrival in this instance from replacing the first
			// notice.
			messagenotificationid++;
			stopSelf();

		}
	};

	public void onDestroy() {
		// Ends the polling, so no notice comes after the reminder is closed, replaced or given;
		// the app itself keeps running.
		messageintent = null;
		if (messagethread != null) {
			messagethread.isrunning = false;
			messagethread.interrupt();
		}
		super.onDestroy();
	}

	// 保存收藏
	public boolean saveFavouriteNews(Context pContext, String pID, String pKey1,
			String pKey2, String pKey3) {
		// A non-zero count from del_repeat makes the save fail without writing anything.
		int c = RWDBtool.del_repeat(pContext, "FavouriteNews", pID);
		if (!(c == 0))
			return false;

		// The row stores the id in the name column and the three keys in key1 to key3.
		ContentValues cv = new ContentValues();
		cv.put("name", pID);
		cv.put("key1", pKey1);
		cv.put("key2", pKey2);
		cv.put("key3", pKey3);
		RWDBtool.writeInDB(pContext, "FavouriteNews", cv);

		return true;
	}

	// 查询是否收藏
	public Boolean IsFavouriteNews(Context pContext, String pID) {
		Boolean result = false;
		DBHelper dbh = new DBHelper(pContext, "FavouriteNews");
		SQLiteDatabase sqldb = dbh.getReadableDatabase();
		// The read runs inside a transaction that is marked successful and ended after the cursor
		// is closed.
		sqldb.beginTransaction();
		Cursor co = sqldb.rawQuery(
				"select * from FavouriteNews where name=?", new String[] { String.valueOf(pID) });
		// True as soon as at least one row has a name equal to pID.
		if (co.moveToNext())
			result = true;
		co.close();
		sqldb.setTransactionSuccessful();
		sqldb.endTransaction();
		sqldb.close();
		dbh.close();

		return result;
	}
}
