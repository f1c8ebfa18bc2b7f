package com.example.info.tubar;

/**
 * A walk of a plan; distance is metres as text.
 */
public class walk {
	/**
	 * Metres as text, e.g. "350"; parse it before adding walks together.
	 */
	private String distance;
	public String getDistance() {
		return distance;
	}
}
