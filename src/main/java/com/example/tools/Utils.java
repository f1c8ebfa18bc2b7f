package com.example.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.example.hisenses.D09_SuggestActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 公共工具
 */
public class Utils {
	/**
	 * 刷新间隔 (ms) for the settings index prefs "perLong"/"HowLong": 不刷新, 5秒, 10秒, 15秒, 30秒.
	 */
	private static final int[] REFRESH_TIMES = { 0, 5000, 10000, 15000, 30000 };
	/**
	 * Guarded by the Utils.class lock; true while a registration thread runs, so a second call
	 * from another onResume starts no second thread.
	 */
	private static boolean registering = false;

	/**
	 * 客户端注册: at most once a day (ledger table ClientRegister), on a worker thread; called
	 * from every onResume, so nothing here may throw into the caller.
	 */
	public static void ClientRegister(Context context) {
		try {
			// The worker thread holds only the application context, so it does not keep the
			// calling Activity alive.
			final Context ctx = context.getApplicationContext();
			// The ledger key is the day as yyyy-MM-dd, taken on the caller's thread before the
			// thread starts.
			final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			synchronized (Utils.class) {
				if (registering) {
					return;
				}
				registering = true;
			}
			new Thread(new Runnable() {
				public void run() {
					try {
						if (!RWDBtool.isClientRegister(ctx, today)) {
							PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
							String appName = ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
							String url = LocalUrl.ClientRegister(getMyUUID(ctx), Build.BRAND, Build.MODEL,
									String.valueOf(Build.VERSION.SDK_INT), appName,
									pi.versionName == null ? "" : pi.versionName);
							// The day is recorded only for a non-empty url and an answer other
							// than "error"; otherwise the next onResume tries again.
							if (!"".equals(url) && !"error".equals(HttpHelper.getServerGetResult(url))) {
								RWDBtool.ClientRegister(ctx, today);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Cleared in finally, so a failed or thrown registration does not block
						// later calls.
						synchronized (Utils.class) {
							registering = false;
						}
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 定时刷新时间 (ms); 0 = 不刷新
	 */
	public static int SystemRefreshTime(Context context) {
		// The stored value is an index 0..4 into REFRESH_TIMES; the default 4 gives 30000 ms. Any
		// other stored index throws here.
		return REFRESH_TIMES[context.getSharedPreferences("perLong", 0).getInt("HowLong", 4)];
	}

	/**
	 * 外部存储路径 (the app's folder there, no trailing slash); "" when there is none.
	 */
	public static String GetExternalFilePath(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			return "";
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 本机唯一标识: made once and kept in prefs "UUID".
	 */
	public static String getMyUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("UUID", 0);
		String uuid = sp.getString("UUID", "");
		// "" means no id yet, so the first call makes one and later calls return the same one.
		if ("".equals(uuid)) {
			uuid = UUID.randomUUID().toString();
			// commit writes at once, so the id is stored before it is sent anywhere.
			sp.edit().putString("UUID", uuid).commit();
		}
		return uuid;
	}

	/**
	 * 分享: the system share chooser with the text. silent is not used.
	 */
	public static void showShare(Context context, boolean silent, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * 意见反馈: opens the feedback screen with the text filled in.
	 */
	public static void showFeedback(Context context, String text) {
		Intent intent = new Intent();
		intent.setClass(context, D09_SuggestActivity.class);
		intent.putExtra("title", text);
		context.startActivity(intent);
	}
}
