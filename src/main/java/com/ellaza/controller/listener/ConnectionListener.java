/*
 * Callback that ConnectedReceiver uses to pass on connectivity-change broadcasts.
 */
package com.ellaza.controller.listener;

import android.content.Context;
import android.content.Intent;

/** 
 * 网络连接监听类
 * */
public interface ConnectionListener {

	public void onReceive(Context context, Intent intent);
}
