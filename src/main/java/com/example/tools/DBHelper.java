package com.example.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库助手: one database file for the whole app; the table named in the constructor is created
 * when missing, with the columns every reader in RWDBtool, RouteService and MessageService
 * expects (id, name, key1 to key9). The key columns have TEXT affinity, so key1='-1', key1 = -1
 * and bound String arguments all match a value put as an int.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "bybus.db";
	/**
	 * Can stay 1, because a new table is made in onOpen without an upgrade.
	 */
	private static final int DB_VERSION = 1;
	private String tbName;

	public DBHelper(Context context, String tbName) {
		super(context, DB_NAME, null, DB_VERSION);
		this.tbName = tbName;
	}

	/**
	 * Left empty, because the tables are made in onOpen.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// This runs on every open, not in onCreate, because each table has its own helper on one
		// file and onCreate runs only once for that file.
		db.execSQL("create table if not exists " + tbName
				+ " (id integer primary key autoincrement, name text, key1 text, key2 text, key3 text,"
				+ " key4 text, key5 text, key6 text, key7 text, key8 text, key9 text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
