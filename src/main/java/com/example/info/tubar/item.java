package com.example.info.tubar;

import java.util.List;

/**
 * One transfer plan. line is "NAME(FROM-TO)" per bus leg joined by ":"; station holds the stations of
 * each leg as "\"name\";lon,lat;\"id\""; walk i leads to leg i, a last one to the destination.
 * start, stop and the memos are set by the screen. Saved as Gson JSON with the favourites.
 */
public class item {
	private String start;
	private String stop;
	private String startMemo;
	private String endMemo;
	/**
	 * Example: "K1(A-B):K2(C-D)" is two bus legs, so split on ":" to get them.
	 */
	private String line;
	private String distance;//公里
	/**
	 * One array per leg; split each entry on ";" and strip the quotes to get name, position and
	 * id.
	 */
	private List<String[]> station;
	/**
	 * Holds one more entry than there are legs when a final walk leads to the destination.
	 */
	private List<walk> walkroutes;
	private List<linedetail> linedetails;
	public String getStart() {
		return start;
	}
	public void setStart(String start) {
		this.start = start;
	}
	public String getStop() {
		return stop;
	}
	public void setStop(String stop) {
		this.stop = stop;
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
	public String getLine() {
		return line;
	}
	public String getDistance() {
		return distance;
	}
	public List<String[]> getStation() {
		return station;
	}
	public List<walk> getWalkroutes() {
		return walkroutes;
	}
	public List<linedetail> getLinedetails() {
		return linedetails;
	}
}
