/*
 * Single-method callback interface that delivers one integer value per notification.
 */
package com.ellaza.controller.listener;

/**
 * 下载监听类
 * */
public interface DownloadListener {

	public void onDownload(int msg);
}
