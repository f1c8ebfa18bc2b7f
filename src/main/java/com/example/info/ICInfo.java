package com.example.info;

/**
 * A card top-up point nearby (Query_NearbyICInfo). Field names match the JSON keys.
 */
public class ICInfo {
	private String ICPosName;
	private String Address;
	/**
	 * Location of the top-up point, read from the nested JSON object of the same key.
	 */
	private Position ICPosition;
	public String getICPosName() {
		return ICPosName;
	}
	public String getAddress() {
		return Address;
	}
	public Position getICPosition() {
		return ICPosition;
	}
}
