package com.example.info.tubar;

/**
 * The route planner's answer (XMLHelper.getBusBigCity).
 */
public class result {
	/**
	 * Gson fills this from the answer's "bus" object; check it for null.
	 */
	private bus bus;
	public bus getBus() {
		return bus;
	}
}
