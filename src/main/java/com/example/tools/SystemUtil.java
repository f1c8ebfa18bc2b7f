package com.example.tools;

import com.ellaza.mapdal.WmrObject;

/**
 * 系统工具
 */
public class SystemUtil {

	/**
	 * 票价文字
	 */
	public static String getPriceText(String price) {
		if (price == null || "".equals(price)) {
			return "票价：暂无";
		}
		// Example: "2" becomes 票价：2元.
		return "票价：" + price + "元";
	}

	/**
	 * 由城市名取得地图区域ID: a direct child of China, else a city of the app's province
	 * (LocalUrl.ProvinceName); -1 when neither has it.
	 */
	public static int getIdByCityName(String cityName) {
		WmrObject china = new WmrObject(0);
		int id = china.getChildIdByName(cityName);
		// A city that is not a direct child of China is looked up one level down, inside
		// LocalUrl.ProvinceName.
		if (id == -1) {
			int provinceId = china.getChildIdByName(LocalUrl.ProvinceName);
			if (provinceId != -1) {
				id = new WmrObject(provinceId).getChildIdByName(cityName);
			}
		}
		return id;
	}
}
