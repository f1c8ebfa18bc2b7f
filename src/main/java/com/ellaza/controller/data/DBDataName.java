/*
 * Plain mutable holder for one name row: a string id, a name string and an int type, with getters
 * and setters that do no checks.
 */
package com.ellaza.controller.data;

/**
 * 表_data_name的一行: 数据分组名称和类型.
 */
public class DBDataName {
	private String id;
	private String data_name;
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getData_name() {
		return data_name;
	}

	public void setData_name(String data_name) {
		this.data_name = data_name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
