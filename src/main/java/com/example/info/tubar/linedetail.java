package com.example.info.tubar;

/**
 * A bus leg of a plan; shortname is the line name.
 */
public class linedetail {
	/**
	 * The line name shown for this bus leg of the plan.
	 */
	private String shortname;
	public String getShortname() {
		return shortname;
	}
}
