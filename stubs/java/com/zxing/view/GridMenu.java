// Stand-in for the home grid's menu bean (com.zxing.view.GridMenu): icon, title and key of one tile (the key is only set).
package com.zxing.view;

public class GridMenu {

	private int icon;
	private String title;
	private String key;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
