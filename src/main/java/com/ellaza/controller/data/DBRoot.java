/*
 * Plain mutable holder for one root row with two parallel sets of values: json_content with
 * json_data_version and json_ut, and other_json_content with other_data_version and other_ut.
 * Versions are doubles and update times stay strings, so nothing is parsed or compared here. Each
 * getter returns exactly what its setter last stored, and unset fields are null or 0.0.
 */
package com.ellaza.controller.data;

/**
 * 表_data_root的一行: 数据目录的json内容, 版本和更新时间.
 */
public class DBRoot {
	private String id;
	private String other_json_content;
	private String json_content;
	private double other_data_version;
	private String other_ut;
	private double json_data_version;
	private String json_ut;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOther_json_content() {
		return other_json_content;
	}

	public void setOther_json_content(String other_json_content) {
		this.other_json_content = other_json_content;
	}

	public String getJson_content() {
		return json_content;
	}

	public void setJson_content(String json_content) {
		this.json_content = json_content;
	}

	public double getOther_data_version() {
		return other_data_version;
	}

	public void setOther_data_version(double other_data_version) {
		this.other_data_version = other_data_version;
	}

	public String getOther_ut() {
		return other_ut;
	}

	public void setOther_ut(String other_ut) {
		this.other_ut = other_ut;
	}

	public double getJson_data_version() {
		return json_data_version;
	}

	public void setJson_data_version(double json_data_version) {
		this.json_data_version = json_data_version;
	}

	public String getJson_ut() {
		return json_ut;
	}

	public void setJson_ut(String json_ut) {
		this.json_ut = json_ut;
	}
}
