// Stand-in for the AndBase library's AbTaskListener: get() runs on the queue's worker thread, update() after it on the main thread.
package com.ab.task;

public class AbTaskListener {

	public void get() {
	}

	public void update() {
	}
}
