/*
 * Fetches a URL with HTTP GET on a background thread, making up to three attempts, and hands the
 * outcome to a Handler as one prepared Message. The message's what is the code passed to the
 * constructor. arg1 is 0 on success with the body text in obj, 1 when the last attempt throws, and
 * 2 when the last attempt returns a status other than 200. onPostExecute sends the message once,
 * after all attempts are done.
 */
package com.ellaza.controller.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ellaza.controller.listener.ConnectionListener;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class JsonDataAsync extends AsyncTask<String, Integer, String> implements
ConnectionListener {

	private Message msg;
	private Handler mHandler;
	private final static int NUM_RETRY = 3;// 连接次数
	private static final int CONNECT_TIMEOUT = 5 * 1000;

	public JsonDataAsync(Handler mHandler, int mCode) {
		this.mHandler = mHandler;
		msg = new Message();
		msg.what = mCode;
	}

	@Override
	protected String doInBackground(String... params) {
		// Only spaces are escaped, so "a b" becomes "a%20b"; other characters pass through
		// unchanged.
		String url = params[0].replaceAll(" ", "%20");
		String data = null;
		// Each attempt uses a new client that is shut down in finally; for example, two timeouts
		// followed by a 200 response end with arg1 0.
		for (int j = 0; j < NUM_RETRY; j++) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpRequestBase httpRequest = null;
			try {
				try {
					httpRequest = new HttpGet(url);
				} catch (Exception ex) {
					// A bad URL is retried like other failures; on the last attempt it ends with
					// arg1 1.
					if (j >= NUM_RETRY - 1) {
					} else {
						continue;
					}
					if (httpRequest != null) {
						httpRequest.abort();
					}
					msg.arg1 = 1;
					return data;
				}
				setParameter(httpRequest);
				HttpResponse httpResp;
				httpResp = httpClient.execute(httpRequest);
				if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					data = EntityUtils.toString(httpResp.getEntity());
					msg.arg1 = 0;
					msg.obj = data;
					return data;
				} else if (j >= NUM_RETRY - 1) {
					msg.arg1 = 2;
					return data;
				} else {
					continue;
				}
			} catch (Exception e) {
				if (j < NUM_RETRY - 1) {
					continue;
				} else {
					if (httpRequest != null) {
						httpRequest.abort();
					}
					msg.arg1 = 1;
					return data;
				}
			} finally {
				httpClient.getConnectionManager().shutdown(); 
			}
		}
		return data;
	}

	/**
	 * 设置超时时间
	 * */
	private void setParameter(HttpRequestBase httpRequest) {
		httpRequest.setHeader("Content-Type",
				"application/x-www-form-urlencoded;charset=UTF-8");
		HttpParams httpParams = new BasicHttpParams();
		// The same 5 second limit applies to connecting and to waiting for data.
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, CONNECT_TIMEOUT);
		httpRequest.setParams(httpParams);
	}

	/**
	 * Required by ConnectionListener; connectivity changes are ignored here.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread and delivers the message whose arg1 and obj were set in
		// doInBackground.
		mHandler.sendMessage(msg);
		super.onPostExecute(result);
	}
}
