package com.example.info;

/**
 * A news item. Field names match the JSON keys ("Realease" as the server spells it); isRead is kept
 * on the device only.
 */
public class NewsInfo {
	private String ID;
	private String Title;
	private String Content;
	private String ContentHtml;//可为null
	private String RealeaseTime;//yyyy-MM-dd HH:mm:ss
	/**
	 * The server never sends this, so it is false after parsing until setRead is called.
	 */
	private boolean isRead;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getContentHtml() {
		return ContentHtml;
	}
	/**
	 * The fixed-width yyyy-MM-dd HH:mm:ss text sorts as strings in time order.
	 */
	public String getRealeaseTime() {
		return RealeaseTime;
	}
	public void setRealeaseTime(String realeaseTime) {
		RealeaseTime = realeaseTime;
	}
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
}
