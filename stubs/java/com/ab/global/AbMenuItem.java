// Stand-in for the AndBase library's AbMenuItem: a menu row's text and icon (ListPopAdapter reads them back).
package com.ab.global;

public class AbMenuItem {

	private String text;
	private int iconId;

	public AbMenuItem(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
}
