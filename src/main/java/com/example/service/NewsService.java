/*
 * Keeps the read flag of news items in the local database, one ReadNews row per news ID.
 */
package com.example.service;

import android.content.ContentValues;
import android.content.Context;

import com.example.tools.RWDBtool;

/**
 * 新闻已读状态 (table ReadNews: name = news ID, key1 = 1 when read).
 */
public class NewsService {

	public boolean getRead(Context context, String id) {
		return RWDBtool.readDB_News_IsRead(context, id);
	}

	public void setRead(Context context, String id) {
		// del_repeat runs with the same table and ID before the insert, so it cannot remove the
		// row just written.
		RWDBtool.del_repeat(context, "ReadNews", id);
		ContentValues cv = new ContentValues();
		cv.put("name", id);
		cv.put("key1", 1);
		RWDBtool.writeInDB(context, "ReadNews", cv);
	}
}
