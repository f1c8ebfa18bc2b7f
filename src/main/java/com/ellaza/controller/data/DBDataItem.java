/*
 * Holds one row of the data item table and a cached OfflineRecordInfo view of it. getInfo builds
 * the view once from the current fields and keeps it. From then on, setDown_size, setDown_status
 * and setIs_update also push their new values into the view, so those three fields stay in step.
 * Every other setter, such as setZip_size or setDate_version, changes only this row once the view
 * exists.
 */
package com.ellaza.controller.data;

import com.ellaza.offlinednload.OfflineRecordInfo;

/**
 * 表_data_item_info的一行: 一个数据包的地址, 大小, 下载进度和状态.
 * getInfo()给出对应的OfflineRecordInfo, 没有设置时由本条记录生成.
 */
public class DBDataItem {
	private String id;
	private String parentid;
	private String dataid;
	private int type;
	private String dir;
	private double date_version;
	private String data_description;
	private String url;
	private long size;
	private long zip_size;
	private long down_size;
	/**
	 * Boxed, so getUnzip returns null until setUnzip has been called.
	 */
	private Integer unzip;
	private int down_status;
	private int is_update;
	private OfflineRecordInfo info;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getDataid() {
		return dataid;
	}

	public void setDataid(String dataid) {
		this.dataid = dataid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public double getDate_version() {
		return date_version;
	}

	public void setDate_version(double date_version) {
		this.date_version = date_version;
	}

	public String getData_description() {
		return data_description;
	}

	public void setData_description(String data_description) {
		this.data_description = data_description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getZip_size() {
		return zip_size;
	}

	public void setZip_size(long zip_size) {
		this.zip_size = zip_size;
	}

	public long getDown_size() {
		return down_size;
	}

	public void setDown_size(long down_size) {
		this.down_size = down_size;
		if (info != null) {
			info.setDownSize(down_size);
		}
	}

	public Integer getUnzip() {
		return unzip;
	}

	public void setUnzip(int unzip) {
		this.unzip = unzip;
	}

	public int getDown_status() {
		return down_status;
	}

	public void setDown_status(int down_status) {
		this.down_status = down_status;
		if (info != null) {
			info.setStatus(down_status);
		}
	}

	public int getIs_update() {
		return is_update;
	}

	public void setIs_update(int is_update) {
		this.is_update = is_update;
		if (info != null) {
			// Any nonzero is_update counts as true in the view; for example, both 1 and 2 give
			// true.
			info.setUpdate(is_update != 0);
		}
	}

	/**
	 * The view takes zip_size, not size, as its file size. A view passed in through setInfo is
	 * returned as it is and is never refilled from this row.
	 */
	public OfflineRecordInfo getInfo() {
		if (info == null) {
			info = new OfflineRecordInfo();
			info.setDataId(dataid);
			info.setFileSize(zip_size);
			info.setDownSize(down_size);
			info.setStatus(down_status);
			info.setVersion(date_version);
			info.setUpdate(is_update != 0);
			info.setDataDescription(data_description);
			info.setType(type);
		}
		return info;
	}

	/**
	 * Passing null makes the next getInfo build a fresh view from the current fields.
	 */
	public void setInfo(OfflineRecordInfo info) {
		this.info = info;
	}
}
