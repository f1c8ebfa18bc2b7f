/*
 * Download state of one data package: id, file size, downloaded bytes, status code, version,
 * update flag, description and type. DBDataItem fills one in getInfo and afterwards keeps
 * downSize, status and update in step through its setters. Of these fields, only update and type
 * have getters.
 */
package com.ellaza.offlinednload;

/**
 * 一个离线数据包的下载信息.
 */
public class OfflineRecordInfo {
	private String dataId;
	private long fileSize;
	private long downSize;
	private int status;
	private double version;
	private boolean update;
	private String dataDescription;
	private int type;

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setDownSize(long downSize) {
		this.downSize = downSize;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setVersion(double version) {
		this.version = version;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public void setDataDescription(String dataDescription) {
		this.dataDescription = dataDescription;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
