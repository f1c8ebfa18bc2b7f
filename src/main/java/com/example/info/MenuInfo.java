/*
 * Model for one menu entry: icon resource ids for the normal and the selected state, a display
 * name, a KeyValue tag naming which entry it is, and a selection flag, all with plain getters and
 * setters.
 */
package com.example.info;

public class MenuInfo {
	
	private int iconRes;
	private int selectIconRes;
	private String name;
	private KeyValue key;
	/**
	 * Starts false, so an entry reports unselected until setSelect(true) is called.
	 */
	private boolean isSelect=false;
	
	/**
	 * Ordinals follow declaration order, so inserting a constant shifts the ordinal of every later
	 * one.
	 */
	public static enum KeyValue {LINE,STATION,CHELIANG,DAOCHENG,ZHOUBIAN,ZIXUN,SHOUCANG,SHIWUZHAOLING,YIJIANFANKUI,SHEZHI,GENGXIN}
	
	public int getIconRes() {
		return iconRes;
	}
	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSelectIconRes() {
		return selectIconRes;
	}
	public void setSelectIconRes(int selectIconRes) {
		this.selectIconRes = selectIconRes;
	}
	public KeyValue getKey() {
		return key;
	}
	public void setKey(KeyValue key) {
		this.key = key;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	
	
}
