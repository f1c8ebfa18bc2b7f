package com.example.tools;

public class AD {
	/**
	 * Every request address is built from this base, so a change of host or port applies to all
	 * methods.
	 */
	private static final String URL = System.getProperty("bybus.server", "http://203.0.113.10:8082/") + "o2o/adService/";
	/**
	 * 获取首页数据的请求地址
	 */
	public static String getHomePage() {
		StringBuffer sb = new StringBuffer(URL);
		sb.append("getHomePage.xhtml");
		L.d(sb.toString());
		return sb.toString();
	}
	
	/**
	 * 获取首页图片的请求地址
	 * @param page 页数
	 * @param rows 行数
	 */
	public static String getIndexImages(String page,String rows) {
		StringBuffer sb = new StringBuffer(URL);
		// page and rows are appended without URL encoding, so callers must pass plain numeric
		// text.
		sb.append("getLBData.xhtml?").append("page=").append(page).append("&rows=").append(rows);
		L.d(sb.toString());
		return sb.toString();
	}
	
	/**
	 * 获取城市信息的请求地址
	 * @param page 页数
	 * @param rows 行数
	 */
	public static String getCityData(String page,String rows) {
		StringBuffer sb = new StringBuffer(URL);
		sb.append("getCityData.xhtml?").append("page=").append(page).append("&rows=").append(rows);
		L.d(sb.toString());
		return sb.toString();
	}
	
	/**
	 * 获取站点信息的请求地址
	 * @param page 页数
	 * @param rows 行数
	 * @param StationID 站点，作为position参数传递
	 */
	public static String getStationData(String page,String rows,String StationID) {
		StringBuffer sb = new StringBuffer(URL);
		// The station ID is sent under the position parameter name.
		sb.append("getStationData.xhtml?").append("page=").append(page).append("&rows=").append(rows)
		.append("&position=").append(StationID);
		L.d(sb.toString());
		return sb.toString();
	}
	
	/**
	 * 获取点击量加一的请求地址
	 * @param id ID
	 * @param type 作为location参数传递
	 */
	public static String updateClickNum(String id,String type) {
		StringBuffer sb = new StringBuffer(URL);
		// The type value is sent under the location parameter name.
		sb.append("updateClickNum.xhtml?").append("id=").append(id).append("&location=").append(type);
		L.d(sb.toString());
		return sb.toString();
	}
}
