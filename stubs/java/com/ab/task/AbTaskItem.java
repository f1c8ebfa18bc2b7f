// Stand-in for the AndBase library's AbTaskItem: one job for AbTaskQueue, carried by its listener.
package com.ab.task;

public class AbTaskItem {

	public AbTaskListener listener;
}
