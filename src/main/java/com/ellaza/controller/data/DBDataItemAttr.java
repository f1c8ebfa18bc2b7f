/*
 * Plain mutable holder for one file entry of a data package. All five fields are strings, read and
 * set with no checks, so the version is kept as text rather than as the double that DBDataItem
 * uses.
 */
package com.ellaza.controller.data;

/**
 * 表_data_attr_table_name的一行: 数据包中一个文件的名称, md5和版本.
 */
public class DBDataItemAttr {
	private String id;
	private String data_item_dataid;
	private String file;
	private String md5;
	private String version;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getData_item_dataid() {
		return data_item_dataid;
	}

	public void setData_item_dataid(String data_item_dataid) {
		this.data_item_dataid = data_item_dataid;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
