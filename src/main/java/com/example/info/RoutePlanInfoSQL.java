/*
 * Mutable holder of one saved trip plan: the start and end names, a memo for each, and the whole
 * plan serialized into one string.
 */
package com.example.info;

/**
 * A saved trip plan (planMemo holds the plan as JSON).
 */
public class RoutePlanInfoSQL {
	private String start;
	private String end;
	/**
	 * start, end and the two memos sit beside this JSON, so they can be read without parsing the
	 * plan.
	 */
	private String planMemo;
	private String startMemo;
	private String endMemo;
	public String getStart() {
		return start;
	}
	public void setStart(String start) {
		this.start = start;
	}
	public String getEnd() {
		return end;
	}
	public void setEnd(String end) {
		this.end = end;
	}
	public String getPlanMemo() {
		return planMemo;
	}
	public void setPlanMemo(String planMemo) {
		this.planMemo = planMemo;
	}
	public String getStartMemo() {
		return startMemo;
	}
	public void setStartMemo(String startMemo) {
		this.startMemo = startMemo;
	}
	public String getEndMemo() {
		return endMemo;
	}
	public void setEndMemo(String endMemo) {
		this.endMemo = endMemo;
	}
}
