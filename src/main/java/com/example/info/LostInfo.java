/*
 * Read-only record of one lost item: private fields with getters and no setters or constructor, so
 * the values can only be filled by reflection, as a JSON parser does.
 */
package com.example.info;

/**
 * A lost-and-found entry (Query_LostGoods). Field names match the JSON keys.
 */
public class LostInfo {
	private String RouteName;
	private String LostTime;
	private String GoodsName;
	private String GoodsDescribe;
	private String ContactPerson;
	private String Telephone;
	private String AddressInfo;
	private String IsGet;//"1"已领取
	public String getRouteName() {
		return RouteName;
	}
	public String getLostTime() {
		return LostTime;
	}
	public String getGoodsName() {
		return GoodsName;
	}
	public String getGoodsDescribe() {
		return GoodsDescribe;
	}
	public String getContactPerson() {
		return ContactPerson;
	}
	public String getTelephone() {
		return Telephone;
	}
	public String getAddressInfo() {
		return AddressInfo;
	}
	/**
	 * Returns the raw text, so compare it with "1" as a String; it stays null unless something
	 * fills the field.
	 */
	public String getIsGet() {
		return IsGet;
	}
}
