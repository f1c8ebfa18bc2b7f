// Stand-in for the AndBase library's AbTaskQueue: one queue for the whole app; items run one after another,
// each item's listener.get() on a worker thread, then its listener.update() on the main thread.
package com.ab.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class AbTaskQueue {

	private static AbTaskQueue instance;
	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AbTaskQueue");
			t.setDaemon(true);
			return t;
		}
	});

	public static synchronized AbTaskQueue getInstance() {
		if (instance == null) {
			instance = new AbTaskQueue();
		}
		return instance;
	}

	public void execute(final AbTaskItem item) {
		final AbTaskListener listener = item.listener;
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				((AbTaskListener) msg.obj).update();
			}
		};
		worker.execute(new Runnable() {
			public void run() {
				listener.get();
				handler.obtainMessage(0, listener).sendToTarget();
			}
		});
	}
}
