package com.example.info;

import java.io.Serializable;

/**
 * One ad of the ad service; the field names match its lower-case keys. longitude and latitude are
 * degrees times 100000 as text, e.g. "10414495".
 */
public class ADDateInfo implements Serializable {
	/**
	 * Serializable so it can travel in an Intent or a Bundle.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field is text, price included.
	 */
	private String adid;
	private String title;
	private String price;
	private String address;
	private String tel;
	private String imgurl;
	/**
	 * Divide by 100000 before use, e.g. "10414495" gives 104.14495 degrees.
	 */
	private String longitude;
	private String latitude;
	public String getAdid() {
		return adid;
	}
	public String getTitle() {
		return title;
	}
	public String getPrice() {
		return price;
	}
	public String getAddress() {
		return address;
	}
	public String getTel() {
		return tel;
	}
	public String getImgurl() {
		return imgurl;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getLatitude() {
		return latitude;
	}
}
