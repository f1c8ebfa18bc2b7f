/*
 * Downloads one offline data package in the background, resuming from the byte count stored for
 * it, then swaps the finished file into place and unzips it when the item asks for that. Callers
 * must set context, item and listener before execute, because doInBackground uses item and context
 * at once and both handlers call the listener. After every chunk, progress and status go to both
 * the DownloadDB row and the in-memory item, and the two handlers turn numeric message codes into
 * listener events. pause and remove only set flags that the copy loop checks between reads, and
 * onPostExecute drops the item from Constant.mapTask.
 */
package com.ellaza.controller.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ellaza.controller.data.DBDataItem;
import com.ellaza.controller.data.DBDataItemAttr;
import com.ellaza.controller.dataDB.DownloadDB;
import com.ellaza.controller.utils.Constant;
import com.ellaza.controller.utils.Tools;
import com.ellaza.offlinednload.OfflineDataListener;
import com.ellaza.offlinednload.OfflineDataManager;
import com.ellaza.offlinednload.OfflineDataManager.Error;
import com.ellaza.offlinednload.OfflineDataManager.Event;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import utils.LogUtils;

public class Async extends AsyncTask<String, Integer, String> {

	private Context context;

	private DBDataItem item = null;
	private DownloadDB db;

	/**
	 * Points at the .mb partial file while bytes are copied, and at the final package file once
	 * the rename is done.
	 */
	private File outFile;
	/**
	 * Checked by the copy loop before each read; set through pause, remove, setRemove or
	 * onCancelled.
	 */
	private boolean paused = false;
	private boolean remove = false;
	private boolean finish = false;
	/**
	 * curSize counts bytes on disk from the start of the file, so it begins at startPosition;
	 * length is the expected package size taken from the item.
	 */
	private long curSize = 0, length = 0;
	private long startPosition = 0;
	private String strUrl;

	private OfflineDataListener listener;

	@Override
	protected String doInBackground(String... params) {
		LogUtils.i("=====================================doInBackground()");
		db = DownloadDB.getInstance(context);
		strUrl = params[0];
		startPosition = item.getDown_size();
		length = item.getZip_size();
		// Equal resume point and target size means nothing is left to fetch, so the item is marked
		// completed without opening a connection; an item with zero size and zero bytes downloaded
		// also takes this path.
		if (startPosition == length) {
			item.setDown_status(OfflineDataManager.Status.COMPLETED);
			db.updateDownloadStatus(item.getDataid(), OfflineDataManager.Status.COMPLETED);
			mNormalHandler.sendEmptyMessage(10);
			return item.getDataid();
		}
		db.updateDownloadStatus(item.getDataid(), OfflineDataManager.Status.START);
		item.setDown_status(OfflineDataManager.Status.START);
		mNormalHandler.sendEmptyMessage(1);
		File file = null;
		File oldFile = null;
		File streamFile = null;
		HttpURLConnection httpURLConnection = null;
		InputStream inputStream = null;
		RandomAccessFile fileStream = null;
		String filePath = Constant.APPPATH;
		// A dir of "." means the package lives directly in APPPATH; otherwise the dir string is
		// appended to APPPATH as it stands.
		if (!".".equals(item.getDir())) {
			filePath = Constant.APPPATH + item.getDir();
		}
		// Keeps the leading slash: a URL ending in /pkg.zip gives /pkg.zip, so the files become
		// pkg.zip, pkg.zip.mb and pkg.zip.old under filePath.
		String fileName = strUrl.substring(strUrl.lastIndexOf('/'));
		file = new File(filePath + fileName);
		streamFile = new File(filePath + fileName + ".mb");// 压缩包
		oldFile = new File(filePath + fileName + ".old");
		// A leftover backup from an earlier run is removed before the transfer starts.
		if (oldFile.exists()) {
			oldFile.delete();
		}
		// 建立目录
		File f = new File(filePath);
		f.mkdirs();
		try {
			URL url = new URL(strUrl);
			httpURLConnection = (HttpURLConnection) url.openConnection();
			try {
				httpURLConnection.setAllowUserInteraction(true);
				httpURLConnection.setRequestMethod("GET");
				httpURLConnection.setRequestProperty("User-Agent", "NetFox");
				// Asks only for the bytes from the resume point on; with down_size 300000 the
				// header is bytes=300000-.
				httpURLConnection.setRequestProperty("Range", "bytes="
						+ startPosition + "-");
				inputStream = httpURLConnection.getInputStream();
				outFile = streamFile;
				fileStream = new RandomAccessFile(outFile, "rw");
				// Writes at the same offset the server resumes from, so a partial .mb file is
				// extended, not overwritten from byte 0.
				fileStream.seek(startPosition);
				byte[] buffer = new byte[1024 * 100];
				curSize = startPosition;
				int offset = 0;
				// A pause or remove takes effect only after the current read returns, because the
				// flags are checked once per pass.
				while (!paused && !remove) {
					offset = inputStream.read(buffer);
					if (offset == -1) {
						LogUtils.i(curSize + "=" + item.getZip_size());
						finish = true;
						break;
					} else {
						fileStream.write(buffer, 0, offset);
						curSize += offset;
						// The size is saved after every chunk so a later task can resume from
						// here; message 10 becomes a TRACKING event.
						db.updateDownloadSize(item.getDataid(), curSize);
						item.setDown_size(curSize);
						mNormalHandler.sendEmptyMessage(10);
					}
				}
				inputStream.close();
				fileStream.close();
				httpURLConnection.disconnect();
				// A paused transfer keeps its .mb file and saved size for resuming.
				if (paused) {
					db.updateDownloadStatus(item.getDataid(), OfflineDataManager.Status.PAUSE);
					item.setDown_status(OfflineDataManager.Status.PAUSE);
				}
				// Removal deletes the item's files and resets the row to size 0 and INIT, which
				// discards the partial data.
				if (remove) {
					DBDataItemAttr[] attrs = db.queryDataItemAttrByDataId(item
							.getDataid());
					Tools.removeFile(item, attrs);
					db.updateDownloadAllSizeAndStatus(item.getDataid(), 0, OfflineDataManager.Status.INIT);
					item.setDown_size(0);
					item.setDown_status(OfflineDataManager.Status.INIT);
				}
				// Only a clean end of stream with exactly the expected byte count is accepted; the
				// earlier package is kept as .old until the new one has been handled.
				if (finish && curSize == length) {
					if (oldFile.exists()) {
						oldFile.delete();
					}
					if (file.exists()) {
						file.renameTo(oldFile);
					}
					streamFile.renameTo(file);
					outFile = file;
					DBDataItemAttr[] attrs = db.queryDataItemAttrByDataId(item
							.getDataid());
					boolean upZipFile = true;
					// Unzip value 0 means extract: each attribute file under APPPATH is deleted
					// first, then the archive is unpacked. Any other value leaves upZipFile true,
					// so the download counts as complete without extraction.
					if (item.getUnzip().intValue() == 0) {// 先删掉文件夹中的文件
						for (DBDataItemAttr attr : attrs) {
							String filePaths = Constant.APPPATH + attr.getFile();
							File f1 = new File(filePaths);
							if (f1.exists()) {
								f1.delete();
							}
						}
						if (".".equals(item.getDir())) {
							upZipFile = Tools.upZipFile(outFile,
									Constant.APPPATH, item, attrs);
						} else {
							upZipFile = Tools.upZipFile(outFile,
									Constant.APPPATH + item.getDir() + "/",
									item, attrs);
						}
					}
					item.setDown_size(curSize);
					db.updateDownloadSize(item.getDataid(), curSize);
					if (upZipFile) {
						item.setDown_status(OfflineDataManager.Status.COMPLETED);
						db.updateDownloadStatus(item.getDataid(), OfflineDataManager.Status.COMPLETED);
						mNormalHandler.sendEmptyMessage(10);
					} else {// 校验失败的压缩包要重新下载, 不能算已下载完
						item.setDown_size(0);
						db.updateDownloadSize(item.getDataid(), 0);
						item.setDown_status(OfflineDataManager.Status.FAIL);
						db.updateDownloadStatus(item.getDataid(), OfflineDataManager.Status.FAIL);
						mErrorHandler.sendEmptyMessage(3);
					}
					if (oldFile.exists()) {
						oldFile.delete();
					}
				} else if (finish) {// 下载长度与压缩包大小不符
					item.setDown_status(OfflineDataManager.Status.FAIL);
					db.updateDownloadStatus(item.getDataid(), OfflineDataManager.Status.FAIL);
					mErrorHandler.sendEmptyMessage(5);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				item.setDown_status(OfflineDataManager.Status.FAIL);
				db.updateDownloadStatus(item.getDataid(), OfflineDataManager.Status.FAIL);
				mErrorHandler.sendEmptyMessage(5);
			} catch (IOException e) {
				e.printStackTrace();
				LogUtils.i("网络超时");
				item.setDown_status(OfflineDataManager.Status.FAIL);
				db.updateDownloadStatus(item.getDataid(), OfflineDataManager.Status.FAIL);
				mErrorHandler.sendEmptyMessage(1);
			} finally {
				// Closing here also runs after an exception in mid-copy; nothing is closed when
				// the input stream was never opened.
				if (inputStream != null) {
					try {
						inputStream.close();
						if (fileStream != null) {
							fileStream.close();
						}
						if (httpURLConnection != null) {
							httpURLConnection.disconnect();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			item.setDown_status(OfflineDataManager.Status.FAIL);
			db.updateDownloadStatus(item.getDataid(), OfflineDataManager.Status.FAIL);
			mErrorHandler.sendEmptyMessage(5);
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.i("网络超时");
			item.setDown_status(OfflineDataManager.Status.FAIL);
			db.updateDownloadStatus(item.getDataid(), OfflineDataManager.Status.FAIL);
			mErrorHandler.sendEmptyMessage(1);
		}

		return item.getDataid();
	}

	/**
	 * The running loop notices the flag before its next read and then records PAUSE.
	 */
	public void pause() {
		LogUtils.i("==========pause()");
		this.paused = true;
	}

	/**
	 * Clears both flags only; it does not start a transfer itself.
	 */
	public void continued() {
		LogUtils.i("==========continued()");
		this.paused = false;
		this.remove = false;
	}

	/**
	 * Deletes the files and resets the row right away, and sets the flag so a running loop stops
	 * and repeats the reset on the item.
	 */
	public void remove() {
		LogUtils.i("==========remove()");
		this.remove = true;
		db = DownloadDB.getInstance(context);
		DBDataItemAttr[] attrs = db
				.queryDataItemAttrByDataId(item.getDataid());
		Tools.removeFile(item, attrs);
		db.updateDownloadAllSizeAndStatus(item.getDataid(), 0, OfflineDataManager.Status.INIT);
	}

	@Override
	protected void onCancelled() {
		LogUtils.i("==========coCancelled()");
		paused = true;
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			LogUtils.i("==========onPostExecute()");
			// Frees the item's slot in the shared task map once the background work has returned.
			if (Constant.mapTask.containsKey(item.getDataid())) {
				Constant.mapTask.remove(item.getDataid());
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public boolean isPaused() {
		return this.paused;
	}

	public boolean isRemove() {
		return this.remove;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public DBDataItem getItem() {
		return item;
	}

	public void setItem(DBDataItem item) {
		this.item = item;
	}

	public OfflineDataListener getListener() {
		return listener;
	}

	public void setListener(OfflineDataListener listener) {
		this.listener = listener;
	}

	public void setRemove(boolean remove) {
		this.remove = remove;
	}

	private Handler mNormalHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the looper this Handler was bound to when Async was built; doInBackground
			// sends code 1 for START and 10 for TRACKING.
			switch (msg.what) {
			case 1:// 开始下载
				listener.onOfflineDataEvent(Event.START, Error.NONE, item.getInfo());
				break;
			case 2:
				listener.onOfflineDataEvent(Event.UPDATE, Error.NONE, item.getInfo());
				break;
			case 3:
				listener.onOfflineDataEvent(Event.PAUSE, Error.NONE, item.getInfo());
				break;
			case 4:
				listener.onOfflineDataEvent(Event.REMOVE, Error.NONE, item.getInfo());
				break;
			case 10:
				// No progress is reported once the task is paused or removed.
				if (!paused && !remove) {
					listener.onOfflineDataEvent(Event.TRACKING, Error.NONE,
							item.getInfo());
				}
			}
		}
	};

	private Handler mErrorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each error code is reported as a TRACKING event carrying the matching error kind.
			switch (msg.what) {
			case 1:// 网络超时
				listener.onOfflineDataEvent(Event.TRACKING,
						Error.NET_ERROR, item.getInfo());
				break;
			case 3:// 解压缩异常
				listener.onOfflineDataEvent(Event.TRACKING,
						Error.VALIDATA_ERROR, item.getInfo());
				break;
			case 5:// 下载异常
				listener.onOfflineDataEvent(Event.TRACKING,
						Error.OTHER_ERROR, item.getInfo());
				break;

			}
		}
	};
}
