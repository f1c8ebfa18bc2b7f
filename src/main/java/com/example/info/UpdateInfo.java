package com.example.info;

/**
 * Version check reply (UpdateAndroid). EditionExp is null when the app is up to date.
 */
public class UpdateInfo {
	private String EditionNum;//最新版本号
	private String EditionExp;//更新说明
	private String UrlStr;//下载地址
	public String getEditionNum() {
		return EditionNum;
	}
	public String getEditionExp() {
		// Test this for null to tell whether an update is offered.
		return EditionExp;
	}
	public String getUrlStr() {
		return UrlStr;
	}
}
