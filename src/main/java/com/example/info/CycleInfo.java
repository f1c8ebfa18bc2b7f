/*
 * Data holder for one hire-cycle station: a Position for its location plus name, address, hours
 * and memo strings, each with an unchecked getter and setter, so any field stays null until it is
 * set.
 */
package com.example.info;

public class CycleInfo {
	private Position HireCyclePosition;//站点位置
	private String HireCycleName;//站点名称
	private String Address;//站点地址
	private String Businesshours;//运营时间
	private String HireCycleMemo;//信息
	
	/**
	 * Returns the stored Position object itself, not a copy.
	 */
	public Position getHireCyclePosition() {
		return HireCyclePosition;
	}
	public void setHireCyclePosition(Position hireCyclePosition) {
		HireCyclePosition = hireCyclePosition;
	}
	public String getHireCycleName() {
		return HireCycleName;
	}
	public void setHireCycleName(String hireCycleName) {
		HireCycleName = hireCycleName;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getBusinesshours() {
		return Businesshours;
	}
	public void setBusinesshours(String businesshours) {
		Businesshours = businesshours;
	}
	
	public String getHireCycleMemo() {
		return HireCycleMemo;
	}
	public void setHireCycleMemo(String hireCycleMemo) {
		HireCycleMemo = hireCycleMemo;
	}
	
}
