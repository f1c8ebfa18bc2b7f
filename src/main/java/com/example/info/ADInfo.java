package com.example.info;

import java.util.List;

/**
 * Reply of the ad service: {"success":true,"data":[...]}; the field names match its lower-case keys.
 */
public class ADInfo {
	/**
	 * The fields are filled by name from the reply; there are no setters.
	 */
	private boolean success;
	private List<ADDateInfo> data;
	public boolean isSuccess() {
		return success;
	}
	public List<ADDateInfo> getData() {
		return data;
	}
}
