/*
 * Serializable record for one bus type, holding its id, name, type text, seat count, length,
 * facilities and picture URL, all as strings with plain getters and setters. The adapters read it
 * to fill list rows. The fixed serialVersionUID keeps the serial form identity unchanged when
 * fields are added, and such new fields come back null from older data.
 */
package com.example.info;

import java.io.Serializable;

public class BusServicePic implements Serializable {
	/**
	 * 封装的车辆类实体
	 */
	private static final long serialVersionUID = 1L;

	private String Bustypeid;//车辆类别id
	private String Bustname;//车辆类别名称
	private String Busvoltype;//车辆类别参考信息帘子
	private String Chairenum;//座椅（座）
	private String Buslength;//车长
	private String Facility;//设施配备
	/**
	 * BusTypeAdapter hands this value to the image loader as the picture URL.
	 */
	private String Bustypepic;//车辆图片
	public String getBustypeid() {
		return Bustypeid;
	}
	public void setBustypeid(String bustypeid) {
		Bustypeid = bustypeid;
	}
	public String getBustname() {
		return Bustname;
	}
	public void setBustname(String bustname) {
		Bustname = bustname;
	}
	/**
	 * This is the type text both adapters display for a record.
	 */
	public String getBusvoltype() {
		return Busvoltype;
	}
	public void setBusvoltype(String busvoltype) {
		Busvoltype = busvoltype;
	}
	public String getChairenum() {
		return Chairenum;
	}
	public void setChairenum(String chairenum) {
		Chairenum = chairenum;
	}
	public String getBuslength() {
		return Buslength;
	}
	public void setBuslength(String buslength) {
		Buslength = buslength;
	}
	public String getFacility() {
		return Facility;
	}
	public void setFacility(String facility) {
		Facility = facility;
	}
	public String getBustypepic() {
		return Bustypepic;
	}
	public void setBustypepic(String bustypepic) {
		Bustypepic = bustypepic;
	}
	
}
