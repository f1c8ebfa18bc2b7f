package com.example.info.tubar;

import java.util.ArrayList;

/**
 * The bus plans of an answer; count is the number of plans as text.
 */
public class bus {
	/**
	 * The plan count as text; items holds the plans themselves.
	 */
	private String count;
	private ArrayList<item> items;
	public String getCount() {
		return count;
	}
	public ArrayList<item> getItems() {
		return items;
	}
}
