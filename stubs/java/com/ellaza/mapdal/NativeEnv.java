// Stand-in for the map engine's NativeEnv (the native JNaviCore environment): only the members this app
// and the SDK's Java part call. No native library is loaded; init keeps the context. There is no licence
// file or key server here, so both authorisations are refused on the main thread: the SDK's with code 1,
// the map data's with 4 (授权文件不存在).
package com.ellaza.mapdal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeEnv {
	public static final Object SyncObject = new Object();

	private static Context mContext;
	private static volatile boolean mInited = false;

	public interface AuthCallback {
		void onDataAuthComplete(int errCode);

		void onSdkAuthComplete(int errCode);
	}

	public static void init(Context context, NativeEnvParams params) {
		mContext = context;
		mInited = true;
		final AuthCallback callback = params.callback;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.onSdkAuthComplete(1);
					callback.onDataAuthComplete(4);
				}
			});
		}
	}

	public static boolean isInited() {
		return mInited;
	}

	public static void enforceMainThread() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("must be called on the main thread");
		}
	}

	public static Context getContext() {
		return mContext;
	}
}
