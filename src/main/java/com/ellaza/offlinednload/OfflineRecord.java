/*
 * Mutable holder of a record id, a name and an int type, each set through its own setter with no
 * checks.
 */
package com.ellaza.offlinednload;

/**
 * 离线数据分组(基础数据, 省份, 增强版电子眼).
 */
public class OfflineRecord {
	private String recordId;
	private String name;
	private int type;

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}
}
