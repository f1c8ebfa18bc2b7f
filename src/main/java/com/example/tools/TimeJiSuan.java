package com.example.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Process;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 流量与日期计算. The traffic figures are this app's bytes since the device started
 * (TrafficStats), kept in prefs "TimeAndLiuliang": "theLast" is the last counter seen, and the
 * counter at the start of today and of this month are the baselines the two totals count from.
 */
public class TimeJiSuan {
	private static final String PREFS = "TimeAndLiuliang";

	/**
	 * 返回本应用接收和发送的字节数 {rx, tx}
	 */
	public static long[] getLiuliang(Context context) {
		int uid = Process.myUid();
		long rx = TrafficStats.getUidRxBytes(uid);
		long tx = TrafficStats.getUidTxBytes(uid);
		// TrafficStats returns -1 where per-app counts are unsupported; such values count as 0.
		return new long[] { rx < 0 ? 0 : rx, tx < 0 ? 0 : tx };
	}

	/**
	 * 今日流量 (bytes), counted from the first figure seen today.
	 */
	public static long getTodayLiuliang(Context context, long total) {
		return since(context, "today", "yyyyMMdd", total);
	}

	/**
	 * 本月流量 (bytes), counted from the first figure seen this month.
	 */
	public static long getThisMonthLiuliang(Context context, long total) {
		return since(context, "month", "yyyyMM", total);
	}

	/**
	 * When the period changed, or the counter went back (device restarted), the baseline starts
	 * again at the current counter.
	 */
	private static long since(Context context, String key, String pattern, long total) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String period = new SimpleDateFormat(pattern).format(new Date());
		// With no baseline yet, the current total becomes the baseline, so the first call returns
		// 0.
		long start = sp.getLong(key + "Start", total);
		// Example: with baseline 5000 and total 3000 after a restart, total < start, so counting
		// starts again from 3000.
		if (!period.equals(sp.getString(key, "")) || total < start) {
			start = total;
		}
		// commit writes at once, so the next call sees the new period and baseline.
		sp.edit().putString(key, period).putLong(key + "Start", start).putLong("theLast", total).commit();
		// Example: baseline 1000 and total 4500 give 3500 bytes for the period.
		return total - start;
	}

	/**
	 * 是否是新的一天: true for the first call of each calendar day, false after that.
	 */
	public static boolean isNewDay(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// newDay is its own key, so this check never touches the traffic baselines.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		if (today.equals(sp.getString("newDay", ""))) {
			return false;
		}
		sp.edit().putString("newDay", today).commit();
		return true;
	}
}
