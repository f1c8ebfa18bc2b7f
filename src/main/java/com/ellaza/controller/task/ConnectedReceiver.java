/*
 * Keeps one process-wide object that listens for connectivity broadcasts and requests the mobile
 * "wap" network feature. startUsingNetworkFeature registers the broadcast receiver on its first
 * call, then restarts the feature. Each broadcast goes to whichever ConnectionListener is set at
 * that moment. destroy unregisters the receiver and stops the feature.
 */
package com.ellaza.controller.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ellaza.controller.listener.ConnectionListener;

/**
 * 监听网络变化类
 * */
public class ConnectedReceiver {

	private BroadcastReceiver mNetworkStateIntentReceiver;
	private IntentFilter mNetworkStateChangedFilter;
	private Context mContext;
	private ConnectivityManager mConnMgr;
	private ConnectionListener mConnectionListener;
	// 网络数据开启标志，用于启动或者关闭网络数据判断
	private boolean isStartFeature = false;
	// 监听网络变化服务开启标志，只开启一次
	private boolean isReceiverRun = false;
	private static ConnectedReceiver mConnectedReceiver = null;

	private ConnectedReceiver(Context context) {
		mContext = context;
		mConnMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Creates the single instance on first use; the context from that first call is kept and later
	 * contexts are ignored.
	 */
	public static ConnectedReceiver getInstance(Context context) {
		if (mConnectedReceiver == null) {
			mConnectedReceiver = new ConnectedReceiver(context);
		}
		return mConnectedReceiver;
	}

	/**
	 * 设置网络变化监听对象
	 * 
	 * @param listener
	 *            网络变化监听对象
	 */
	public void setConnectionListener(ConnectionListener listener) {
		// Replaces any earlier listener, so only one listener receives broadcasts.
		mConnectionListener = null;
		mConnectionListener = listener;
	}

	/**
	 * 判断是否开启网络数据
	 * 
	 * @return
	 */
	public boolean isStartFeature() {
		return isStartFeature;
	}

	/**
	 * 获取ConnectivityManager
	 * 
	 * @return ConnectivityManager对象
	 */
	public ConnectivityManager getConnectivityManager() {
		return mConnMgr;
	}

	/**
	 * 请求开启网络数据
	 */
	public void startUsingNetworkFeature() {
		// The receiver is registered only on the first call; later calls only restart the feature.
		if (!isReceiverRun) {
			isReceiverRun = true;
			registerReceiver();
		}

		// Stops a feature started earlier before asking for it again, so each start is matched by
		// at most one stop.
		stopUsingNetworkFeature();
		isStartFeature = true;
		mConnMgr.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE,
				"wap");
	}

	/**
	 * 取消开启网络数据
	 */
	public void stopUsingNetworkFeature() {
		// The flag makes sure a stop is sent only after a start.
		if (isStartFeature) {
			isStartFeature = false;
			mConnMgr.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE,
					"wap");
		}
	}

	private void registerReceiver() {
		if (mContext == null) {
			return;
		}
		// 注册网络连接变化广播
		mNetworkStateChangedFilter = new IntentFilter();
		mNetworkStateChangedFilter
				.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		mNetworkStateIntentReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// Broadcasts that arrive before a listener is set are dropped.
				if(mConnectionListener != null){
					mConnectionListener.onReceive(context, intent);
				}
			}
		};
		mContext.registerReceiver(mNetworkStateIntentReceiver,
				mNetworkStateChangedFilter);
	}

	public void destroy() {

		if (isReceiverRun) {
			// Errors from unregistering are printed and ignored, so the feature is still stopped
			// below.
			try {
				if (mContext != null) {
					mContext.unregisterReceiver(mNetworkStateIntentReceiver);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		stopUsingNetworkFeature();
	}
}
