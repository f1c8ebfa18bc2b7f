package com.ellaza.controller.dataDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellaza.controller.data.DBDataItem;
import com.ellaza.controller.data.DBDataItemAttr;
import com.ellaza.controller.data.DBDataName;
import com.ellaza.controller.data.DBRoot;
import com.ellaza.offlinednload.OfflineRecord;
import com.ellaza.offlinednload.OfflineRecordInfo;

/**
 * 整个数据库保存了所有需要下载到的数据信息的数据<br/>
 * The whole database stores all the data information that needs to be downloaded<br/>
 * 该数据库一共包含4个表单，<br/>
 * 
 * The database contains four tables<br/>
 * 1)存储项目的根数据的第一个表单：_data_root<br/>
 * The first table which stores the root data of the program<br/>
 * 
 * 2)存储下载数据第一层数据名的第二个表单：_data_name<br/>
 * The second table which stores the first level of data<br/>
 * 
 * 3)存储下载数据第二层数据信息的第三个表单：_data_item_info<br/>
 * The third table which stores second-level data information<br/>
 * 
 * 4)存储下载数据对象属性文件的第四个表单：_data_attr_table_name<br/>
 * The fourth table which stores the files of a data object<br/>
 * 
 * 以下是各个表单所包含的内容<br/>
 * The following is included in each form
 * 1)_data_root中包含以下内容<br/>
 * 当前json文本的ut时间、默认版本和json文本信息<br/>
 * 其他json文本的ut时间、默认版本和json文本信息<br/>
 * 
 * following is contained in _data_root<br/>
 * ut time, default version and content of the current json text <br/>
 * ut time, default version and content of the other json text <br/>
 * 
 * <br/>
 * 2)_data_name中包含以下内容<br/>
 * <br/>
 * 类型<br/>
 * 名称<br/>
 * id（_data_item_info中的_parentid与该id相同）<br/>
 * following is contained in _data_ name <br/>
 * Type <br/>
 * Name <br/>
 * id <br/>
 * 
 * <br/>
 * 3)_data_item_info中包含以下内容<br/>
 * id<br/>
 * 数据对象id（_dataid）<br/>
 * 外键（即_data_name中的id）<br/>
 * 数据类型<br/>
 * 数据在本地的存放路径<br/>
 * 数据版本<br/>
 * 数据描述<br/>
 * 下载地址<br/>
 * 源数据Size<br/>
 * 压缩包的Size<br/>
 * 已下载的Size<br/>
 * 是否需要解压<br/>
 * 下载状态<br/>
 * 是否需要更新<br/>
 * 
 * following is contained in _data_item_info<br/>
 * id<br/>
 * Data Object ID <br/>
 * Foreign Key (ie the id in _data_name) <br/>
 * Data Type <br/>
 * Local Storage Path of the data <br/>
 * Data version <br/>
 * Data description <br/>
 * Download URL <br/>
 * Source Data Size <br/>
 * The size of the package <br/>
 * Downloaded size <br/>
 * Do you need to Unzip <br/>
 * Download Status<br/>
 * Do you need to update <br/>
 * 
 * 4)_data_attr_table_name中包含以下内容<br/>
 * 数据属性id（一个数据对象包括多个文件，因此采取属性的方法来存储数据）<br/>
 * 数据对象id，对应_data_item_info中的_dataid<br/>
 * 文件名<br/>
 * 文件的MD5<br/>
 * 文件的版本<br/>
 * 
 * following is contained in _data_attr_table_name<br/>
 * attribute id ( a data object includes a plurality of files , and therefore use the property of a method for storing data) <br/>
 * data object id, matching _dataid in _data_item_info <br/>
 * filename <br/>
 * file MD5 <br/>
 * file version <br/>
 * 
 * 
 * 每两层表单信息之间通过id相连
 * 第一层到第二层通过_data_name中的id和_data_item_info中的_parentid相联系
 * 第二层到第三层通过_data_item_info中的_dataid和_data_attr_table_name中的_dataid相联系
 * <br/>
 * 
 * Every two-level form information is linked by id<br/>
 * <br/>
 * The first layer to the second layer through _data_name id and _data_item_info _parentid<br/>
 * <br/>
 * Second layer to the third layer through _data_item_info _dataid and _data_attr_table_name _dataid
 * <br/>
 */
public class DownloadDB {
	public static final String TAG = "DownloadDB : ";

	private static final String DATABASE_NAME = "download.db";
	/**
	 * Any change to this number makes onUpgrade drop and recreate all four tables, so every stored
	 * download record, root JSON and attribute row is lost on the next open.
	 */
	private static final int DATABASE_VERSION = 100 + 2;

	public static final String TABLE_NAME = "items";

	public static final String _id = "_id";
	// -----------------------------------_data_root的表单数据
	public static final String _root_table_name = "_data_root"; // 表名称
	public static final String _other_json_content = "_other_json_content"; // 存储其他需要下载的json文本的json文本信息
	public static final String _json_content = "_json_content"; // 存储当前需要下载的json文本的json文本信息
	public static final String _other_data_version = "_other_data_version"; // 存储其他需要下载的json文本默认数据版本
	public static final String _other_ut = "_other_ut"; // 存储其他需要下载的json文本ut时间
	public static final String _json_data_version = "_json_data_version"; // 存储当前需要下载的json文本默认数据版本
	public static final String _json_ut = "_json_ut"; // 存储当前需要下载的json文本ut时间

	// -----------------------------------_data_name的表单数据，也就是第一层数据信息
	public static final String _data_name_type = "_data_name_type"; // 类型
	/**
	 * This string is both the table name and the column that holds the data name, so the create
	 * statement, the inserts and the cursor readers all pass it as a column.
	 */
	public static final String _data_table_name = "_data_name"; // 表名称，同时也是数据名的列名
	public static final String _parentid = "_parentid"; // 对应_data_name中的_id
	public static final String _dataid = "_dataid"; // 数据唯一标识id

	// -----------------------------------_data_item_info的表单数据，也就是第二层数据信息
	public static final String _data_item_table_name = "_data_item_info"; // 表名称
	public static final String _type = "_type";
	public static final String _dir = "_dir";
	public static final String _version = "_version";
	public static final String _data_description = "_data_description";
	public static final String _url = "_url";
	public static final String _size = "_size";
	public static final String _zip_size = "_zip_size";
	public static final String _down_size = "_down_size";
	public static final String _unzip = "_unzip"; // 是否解压
	public static final String _down_status = "_down_status";
	public static final String _is_update = "_is_update"; // 是否需要更新
	/**
	 * Same column name as _version, so both constants address one column; the create statements,
	 * the updates and the cursor readers all use this one.
	 */
	public static final String _data_version = "_version";

	// -----------------------------------_data_attr_table_name的表单数据，也就是第三层数据信息
	public static final String _data_attr_table_name = "_data_attr_table_name"; // 表名称
	/**
	 * Same string as _dataid. The item table and the attribute table join on this column name.
	 */
	public static final String _data_item_dataid = "_dataid";// 唯一标识id，对应于上面的唯一标识id
	public static final String _file = "_file";
	public static final String _md5 = "_md5";

	private static final String create_root_table_sql = "create table if not exists "
			+ _root_table_name
			+ " ("
			+ _id
			+ " TEXT primary key ASC , "
			+ _other_json_content
			+ " TEXT , "
			+ _json_content
			+ " TEXT , "
			+ _other_data_version
			+ " Double , "
			+ _other_ut
			+ " TEXT ,"
			+ _json_data_version
			+ " Double , "
			+ _json_ut
			+ " TEXT "
			+ ")";
	private static final String create_data_name_table_sql = "create table if not exists "
			+ _data_table_name
			+ " ("
			+ _id
			+ " TEXT primary key ASC , "
			+ _data_table_name
			+ " TEXT , " + _data_name_type + " INTEGER " + ")";

	private static final String create_data_item_table_sql = "create table if not exists "
			+ _data_item_table_name
			+ " ("
			+ _id
			+ " TEXT primary key ASC , "
			+ _parentid
			+ " TEXT , "
			+ _dataid
			+ " TEXT , "
			+ _type
			+ " INTEGER , "
			+ _dir
			+ " TEXT , "
			+ _data_version
			+ " Double , "
			+ _data_description
			+ " TEXT , "
			+ _url
			+ " TEXT , "
			+ _size
			+ " Long , "
			+ _zip_size
			+ " Long , "
			+ _down_size
			+ " Long , "
			+ _unzip
			+ " INTEGER , "
			+ _down_status
			+ " INTEGER , "
			+ _is_update
			+ " INTEGER" + ")";

	/**
	 * In this table the version column (_data_version, which is "_version") is declared TEXT,
	 * while in the item table it is Double. The attribute reader uses getString and the item
	 * reader uses getDouble to match.
	 */
	private static final String create_date_item_attr_table_sql = "create table if not exists "
			+ _data_attr_table_name
			+ " ("
			+ _id
			+ " TEXT primary key ASC , "
			+ _dataid
			+ " TEXT , "
			+ _file
			+ " TEXT , "
			+ _md5
			+ " TEXT , "
			+ _data_version
			+ " TEXT" + ")";

	private SQLiteDatabase mDatabase;
	private DatabaseHelper mDbHelper; 
	private static Context mContenxt; 
	private static DownloadDB mDBInstance = null;

	// 单例模式构建该类
	public static synchronized DownloadDB getInstance(Context c) { 
		if (mDBInstance == null) {
			mDBInstance = new DownloadDB(c);
			mDBInstance.open(); 
		}
		return mDBInstance; 
	}

	private DownloadDB(Context ctx) { 
		mContenxt = ctx; 
	}

	private DownloadDB open() throws SQLException {
		mDbHelper = new DatabaseHelper(mContenxt); 
		mDatabase = mDbHelper.getWritableDatabase(); 
		return this; 
	}

	/**
	 * This closes the helper but keeps the singleton. Later calls reach checkAndOpenDB, which
	 * reopens the database.
	 */
	public void close() { 
		if (mDbHelper != null) { 
			mDbHelper.close(); 
		}
	}

	/**
	 * Reopens through the helper when the handle has been closed, for example after close(). Every
	 * public method that calls this first can be used again after close().
	 */
	private void checkAndOpenDB() {
		if (!mDatabase.isOpen()) { 
			mDatabase = mDbHelper.getWritableDatabase(); 
		}
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(create_root_table_sql);
			db.execSQL(create_data_name_table_sql);
			db.execSQL(create_data_item_table_sql);
			db.execSQL(create_date_item_attr_table_sql);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrades do not migrate data. All four tables are dropped and rebuilt empty,
			// whatever oldVersion and newVersion are.
			db.execSQL("DROP TABLE IF EXISTS " + _root_table_name);
			db.execSQL("DROP TABLE IF EXISTS " + _data_table_name);
			db.execSQL("DROP TABLE IF EXISTS " + _data_item_table_name);
			db.execSQL("DROP TABLE IF EXISTS " + _data_attr_table_name);
			onCreate(db);
		}

	}

	// 以下是业务类代码

	public boolean addRoot(DBRoot dbroot) {
		// The root table keeps at most one row. Deleting first means queryRoot, which only returns
		// a row when the count is exactly 1, finds the new one.
		try {
			checkAndOpenDB();
			delRoot();
			mDatabase.insert(_root_table_name, null,
					DBRootToCV(dbroot));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean addDataName(DBDataName dbdatename) {
		try {
			checkAndOpenDB();
			mDatabase.insert(_data_table_name, null,
					DBDataNameToCV(dbdatename));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean addDataItem(DBDataItem dbdataitem) {
		try {
			checkAndOpenDB();
			mDatabase.insert(_data_item_table_name, null,
					DBDataItemToCV(dbdataitem));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean addDataItemAttr(DBDataItemAttr dbdataitemattr) {
		try {
			checkAndOpenDB();
			mDatabase.insert(_data_attr_table_name, null,
					DBDataItemAttrToCV(dbdataitemattr));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns null when the table is empty or holds more than one row.
	 */
	public DBRoot queryRoot() {
		checkAndOpenDB();
		DBRoot dbroot = null;
		Cursor c = mDatabase
				.query(_root_table_name, null, null, null, null, null, null);
		if (c != null) {
			// 游标指向0
			c.moveToFirst();
			// The cursor is already known to be non-null here, so count is simply the row count.
			// When it is zero the loop or branch below never reads a row.
			int count = (c != null) ? c.getCount() : 0;

			if (count == 1) {
				dbroot = GetDBRootFromCursor(c);
			}
			// 不要游标，记得关闭
			c.close();
		}
		return dbroot;

	}

	/**
	 * Returns an empty array for an empty table, and null only when the query yields no cursor.
	 */
	public DBDataName[] queryDataNames() {
		checkAndOpenDB();
		Cursor c = mDatabase.query(_data_table_name, null, null, null, null,
				null, null);
		if (c != null) {
			// 游标指向0
			c.moveToFirst();
			int count = (c != null) ? c.getCount() : 0;
			DBDataName[] result = new DBDataName[count];
			for (int i = 0; i < count; i++) {
				result[i] = GetDBDataNameFromCursor(c);
				c.moveToNext();
			}
			c.close();
			return result;
		}
		return null;
	}
	
	/**
	 * Reads the same _data_name rows as queryOfflineRecords. Only the name and type go into each
	 * record, and no item info is attached here.
	 */
	public OfflineRecord[] queryOfflineRecordsAndInfos() {
		OfflineRecord[] result = null;
		checkAndOpenDB();
		Cursor c = mDatabase.query(_data_table_name, null, null, null, null,
				null, null);
		if (c != null) {
			// 游标指向0
			c.moveToFirst();
			int count = (c != null) ? c.getCount() : 0;
			result = new OfflineRecord[count];
			for (int i = 0; i < count; i++) {
				result[i] = GetOfflineRecordFromCursor(c);
				c.moveToNext();
			}
		}
		c.close();
		return result;
	}
	
	public OfflineRecord[] queryOfflineRecords() {
		OfflineRecord[] result = null;
		checkAndOpenDB();
		Cursor c = mDatabase.query(_data_table_name, null, null, null, null,
				null, null);
		if (c != null) {
			// 游标指向0
			c.moveToFirst();
			int count = (c != null) ? c.getCount() : 0;
			result = new OfflineRecord[count];
			for (int i = 0; i < count; i++) {
				result[i] = GetOfflineRecordFromCursor(c);
				c.moveToNext();
			}
		}
		c.close();
		return result;
	}

	/**
	 * Only a unique match is returned. If zero rows or more than one row carry this _dataid, the
	 * result is null.
	 */
	public DBDataItem queryDBDataItemByDataId(String dataid) {
		DBDataItem result = null;
		checkAndOpenDB();

		// 指定WHERE条件语句
		String whereClause = _dataid + "=?";
		String[] whereArgs = new String[] { dataid };

		Cursor c = mDatabase.query(_data_item_table_name, null, whereClause,
				whereArgs, null, null, null);
		if (c != null) {
			// 游标指向0
			c.moveToFirst();
			int count = (c != null) ? c.getCount() : 0;
			if (count == 1) {
				result = GetDBDataItemFromCursor(c);
			}

		}

		c.close();
		return result;
	}
	
	/**
	 * The argument is matched against _parentid, which is the _id of a _data_name row.
	 */
	public OfflineRecordInfo[] queryOfflineRecordInfosByRIid(String parentid) {
		OfflineRecordInfo[] result = null;
		checkAndOpenDB();
		Cursor c = mDatabase.query(_data_item_table_name, null, _parentid + "=?",
				new String[]{parentid}, null, null, null);
		if (c != null) {

			// 游标指向0
			c.moveToFirst();
			int count = (c != null) ? c.getCount() : 0;
			result = new OfflineRecordInfo[count];
			for (int i = 0; i < count; i++) {
				result[i] = GetOfflineRecordInfoFromCursor(c);
				c.moveToNext();
			}

		}

		c.close();
		return result;
	}
	
	public OfflineRecordInfo queryOfflineRecordInfoByDataId(String dataid) {
		OfflineRecordInfo result = null;
		checkAndOpenDB();
		Cursor c = mDatabase.query(_data_item_table_name, null, _dataid + "=?",
				new String[]{dataid}, null, null, null);
		if (c != null) {

			// 游标指向0
			c.moveToFirst();
			int count = (c != null) ? c.getCount() : 0;
			if (count == 1) {
				result = GetOfflineRecordInfoFromCursor(c);
			}
			c.close();
		}
		return result;
	}

	/**
	 * Items are ordered by _type ascending. String.valueOf on a String argument turns null into
	 * the text "null" instead of binding null.
	 */
	public DBDataItem[] queryDataItemByDNId(String dataNameId) {
		checkAndOpenDB();
		Cursor c = mDatabase.query(_data_item_table_name, null, // null returns all columns
				_parentid + "=?", // WHERE clause (excluding the WHERE itself)
				new String[] { String.valueOf(dataNameId) }, // values for the ?s in the selection
				null, // GROUP BY
				null, // HAVING
				_type + " ASC"); // ORDER BY
		if (c != null) {
			// 游标指向0
			c.moveToFirst();
			int count = (c != null) ? c.getCount() : 0;
			DBDataItem[] result = new DBDataItem[count];
			for (int i = 0; i < count; i++) {
				result[i] = GetDBDataItemFromCursor(c);
				c.moveToNext();
			}

			c.close();
			return result;
		}

		return null;
	}
	
	

	/**
	 * An empty array means the data object has no attribute files stored. Rows keep the table's
	 * natural order.
	 */
	public DBDataItemAttr[] queryDataItemAttrByDataId(String dataid) {
		checkAndOpenDB();
		Cursor c = mDatabase.query(_data_attr_table_name, null, // null returns all columns
				_dataid + "=?", // WHERE clause (excluding the WHERE itself)
				new String[] { String.valueOf(dataid) }, // values for the ?s in the selection
				null, // GROUP BY
				null, // HAVING
				null); // ORDER BY
		if (c != null) {
			// 游标指向0
			c.moveToFirst();
			/*
			 * Returns the number of rows in the cursor. Returns: the number of
			 * rows in the cursor.
			 */
			int count = (c != null) ? c.getCount() : 0;
			DBDataItemAttr[] result = new DBDataItemAttr[count];

			for (int i = 0; i < count; i++) {
				result[i] = GetDBDataItemAttrFromCursor(c);
				c.moveToNext();
			}

			c.close();
			return result;
		}

		return null;
	}

	public void delRoot() {
		checkAndOpenDB();
		mDatabase.delete(_root_table_name, null, null);
	}

	public void delDataName() {
		checkAndOpenDB();
		mDatabase.delete(_data_table_name, null, null);
	}

	public void delDataItem() {
		checkAndOpenDB();
		mDatabase.delete(_data_item_table_name, null, null);
	}

	public void delDataItemAttr() {
		checkAndOpenDB();
		mDatabase.delete(_data_attr_table_name, null, null);
	}

	/**
	 * No WHERE clause is given, so this updates every root row. That is the single row addRoot
	 * leaves. If addRoot has not run yet, nothing changes, because update never inserts.
	 */
	public void updateRootOtherVersion(String other_json_content,
			double other_data_version, String other_ut) {

		checkAndOpenDB();
		ContentValues content = new ContentValues();
		content.put(_other_json_content, other_json_content);
		content.put(_other_data_version, other_data_version);
		content.put(_other_ut, other_ut);
		mDatabase.update(_root_table_name, content, null, null);
	}

	/**
	 * Like updateRootOtherVersion, this affects the single root row and is a no-op on an empty
	 * table.
	 */
	public void updateRootJsonVersion(String json_content,
			double json_data_version, String json_ut) {
		checkAndOpenDB();
		ContentValues content = new ContentValues();
		content.put(_json_content, json_content);
		content.put(_json_data_version, json_data_version);
		content.put(_json_ut, json_ut);
		mDatabase.update(_root_table_name, content, null, null);

	}

	/**
	 * The type argument is placed inside the IN list as written, so it must already be a
	 * comma-separated list of type values, e.g. "1,3" gives "_type in (1,3)".
	 */
	public void updateItemInfoUpdateStatue(int is_update, String type) {
		checkAndOpenDB();
		// 指定WHERE条件语句
		String whereClause = _type + " in (" + type + ")";
		ContentValues content = new ContentValues();
		content.put(_is_update, is_update);
		mDatabase.update(_data_item_table_name, content, whereClause, null);
	}

	/**
	 * Every item column except _id, _parentid and _dataid is overwritten, and all rows sharing
	 * this _dataid are affected.
	 */
	public void updateItemInfo(String dataid, DBDataItem dataitem) {
		checkAndOpenDB();
		// 指定WHERE条件语句
		String whereClause = _dataid + "=?";
		ContentValues content = new ContentValues();
		content.put(_type, dataitem.getType());
		content.put(_dir, dataitem.getDir());
		content.put(_data_version, dataitem.getDate_version());
		content.put(_data_description, dataitem.getData_description());
		content.put(_url, dataitem.getUrl());
		content.put(_size, dataitem.getSize());
		content.put(_zip_size, dataitem.getZip_size());
		content.put(_down_size, dataitem.getDown_size());
		content.put(_unzip, dataitem.getUnzip());
		content.put(_down_status, dataitem.getDown_status());
		content.put(_is_update, dataitem.getIs_update());
		mDatabase.update(_data_item_table_name, content, whereClause,
				new String[] { String.valueOf(dataid) });
	}

	/**
	 * Only the attribute row with this _dataid and the attribute's _id receives the file, MD5 and
	 * version, so each file of the data object keeps its own row.
	 */
	public void updateItemAttr(String dataid, DBDataItemAttr dataitemattr) {
		checkAndOpenDB();
		// 指定WHERE条件语句
		String whereClause = _dataid + "=? and " + _id + "=?";
		ContentValues content = new ContentValues();
		content.put(_file, dataitemattr.getFile());
		content.put(_md5, dataitemattr.getMd5());
		content.put(_data_version, dataitemattr.getVersion());
		mDatabase.update(_data_attr_table_name, content, whereClause,
				new String[] { String.valueOf(dataid), dataitemattr.getId() });
	}

	public void updateDownloadSize(String dataid, long down_size) {
		checkAndOpenDB();
		// 指定WHERE条件语句
		String whereClause = _dataid + "=?";
		ContentValues content = new ContentValues();
		content.put(_down_size, down_size);
		mDatabase.update(_data_item_table_name, content, whereClause,
				new String[] { String.valueOf(dataid) });
	}
	/**
	 * 同时更新已下载大小和是否需要更新
	 * @param dataid
	 * @param down_size
	 * @param statue
	 */
	public void updateDownloadSize(String dataid, long down_size,
			boolean statue) {
		checkAndOpenDB();
		// 指定WHERE条件语句
		String whereClause = _dataid + "=?";
		ContentValues content = new ContentValues();
		content.put(_down_size, down_size);
		content.put(_is_update, statue ? 1 : 0);
		mDatabase.update(_data_item_table_name, content, whereClause,
				new String[] { String.valueOf(dataid) });
	}

	/**
	 * Passing a null Integer for down_status stores SQL NULL in the status column.
	 */
	public void updateDownloadAllSizeAndStatus(String dataid, long down_size,
			Integer down_status) {
		checkAndOpenDB();
		// 指定WHERE条件语句
		String whereClause = _dataid + "=?";
		ContentValues content = new ContentValues();
		content.put(_down_size, down_size);
		content.put(_down_status, down_status);
		mDatabase.update(_data_item_table_name, content, whereClause,
				new String[] { String.valueOf(dataid) });
	}

	public void updateDownloadStatus(String dataid, int down_status) {

		checkAndOpenDB();
		// 指定WHERE条件语句
		String whereClause = _dataid + "=?";
		ContentValues content = new ContentValues();
		content.put(_down_status, down_status);
		mDatabase.update(_data_item_table_name, content, whereClause,
				new String[] { String.valueOf(dataid) });
	}

	/**
	 * Bulk-moves every item in one status to another, e.g. fromStatus 2 and down_status 0 turns
	 * every row with status 2 into 0. Since fromStatus is an int, the concatenated clause is
	 * always a plain number comparison.
	 */
	public void updateDownloadStatusByStauts(int fromStatus, int down_status) {

		checkAndOpenDB();
		String whereClause = _down_status + "=" + fromStatus;
		ContentValues content = new ContentValues();
		content.put(_down_status, down_status);
		mDatabase.update(_data_item_table_name, content, whereClause, null);
	}

	/**
	 * 辅助业务代码 Cursor Data Base To Entity
	 */
	private DBRoot GetDBRootFromCursor(Cursor c) {
		DBRoot dbroot = new DBRoot();
		dbroot.setId(c.getString(c.getColumnIndexOrThrow(_id)));
		dbroot.setOther_json_content(c.getString(c
				.getColumnIndexOrThrow(_other_json_content)));
		dbroot.setJson_content(c.getString(c.getColumnIndexOrThrow(_json_content)));
		dbroot.setOther_data_version(c.getDouble(c
				.getColumnIndexOrThrow(_other_data_version)));
		dbroot.setOther_ut(c.getString(c.getColumnIndexOrThrow(_other_ut)));
		dbroot.setJson_data_version(c.getDouble(c
				.getColumnIndexOrThrow(_json_data_version)));
		dbroot.setJson_ut(c.getString(c.getColumnIndexOrThrow(_json_ut)));
		return dbroot;
	}

	private DBDataName GetDBDataNameFromCursor(Cursor c) {
		DBDataName dbdataname = new DBDataName();
		dbdataname.setId(c.getString(c.getColumnIndexOrThrow(_id)));
		dbdataname.setData_name(c
				.getString(c.getColumnIndexOrThrow(_data_table_name)));
		dbdataname.setType(c.getInt(c.getColumnIndexOrThrow(_data_name_type)));
		return dbdataname;
	}
	
	/**
	 * The record id is the _data_name row's _id, which is the value item rows carry in _parentid.
	 */
	private OfflineRecord GetOfflineRecordFromCursor(Cursor c) {
		OfflineRecord record = new OfflineRecord();
		record.setRecordId(c.getString(c.getColumnIndexOrThrow(_id)));
		record.setName(c
				.getString(c.getColumnIndexOrThrow(_data_table_name)));
		record.setType(c.getInt(c.getColumnIndexOrThrow(_data_name_type)));
		return record;
	}

	private DBDataItem GetDBDataItemFromCursor(Cursor c) {
		DBDataItem dbdataitem = new DBDataItem();
		dbdataitem.setId(c.getString(c.getColumnIndexOrThrow(_id)));
		dbdataitem
				.setParentid(c.getString(c.getColumnIndexOrThrow(_parentid)));
		dbdataitem.setDataid(c.getString(c.getColumnIndexOrThrow(_dataid)));
		dbdataitem.setType(c.getInt(c.getColumnIndexOrThrow(_type)));
		dbdataitem.setDir(c.getString(c.getColumnIndexOrThrow(_dir)));
		dbdataitem.setDate_version(c.getDouble(c
				.getColumnIndexOrThrow(_data_version)));
		// getColumnIndex returns -1 instead of throwing when the column is absent, unlike the
		// OrThrow lookups around it.
		dbdataitem.setData_description(c.getString(c
				.getColumnIndex(_data_description)));
		dbdataitem.setUrl(c.getString(c.getColumnIndexOrThrow(_url)));
		dbdataitem.setSize(c.getLong(c.getColumnIndexOrThrow(_size)));
		dbdataitem
				.setZip_size(c.getLong(c.getColumnIndexOrThrow(_zip_size)));
		dbdataitem.setUnzip(c.getInt(c.getColumnIndex(_unzip)));
		dbdataitem.setDown_size(c
				.getLong(c.getColumnIndexOrThrow(_down_size)));
		dbdataitem.setDown_status(c.getInt(c
				.getColumnIndexOrThrow(_down_status)));
		dbdataitem
				.setIs_update(c.getInt(c.getColumnIndexOrThrow(_is_update)));
		return dbdataitem;
	}

	private DBDataItemAttr GetDBDataItemAttrFromCursor(Cursor c) {
		DBDataItemAttr dbdataitemattr = new DBDataItemAttr();
		dbdataitemattr.setId(c.getString(c.getColumnIndexOrThrow(_id)));
		dbdataitemattr.setData_item_dataid(c.getString(c
				.getColumnIndexOrThrow(_dataid)));
		dbdataitemattr.setFile(c.getString(c.getColumnIndexOrThrow(_file)));
		dbdataitemattr.setMd5(c.getString(c.getColumnIndexOrThrow(_md5)));
		dbdataitemattr.setVersion(c.getString(c
				.getColumnIndexOrThrow(_data_version)));
		return dbdataitemattr;
	}

	/**
	 * The file size here is taken from _zip_size, not _size. A nonzero _is_update becomes true.
	 */
	private OfflineRecordInfo GetOfflineRecordInfoFromCursor(Cursor c) {
		OfflineRecordInfo recinfo = new OfflineRecordInfo();
		recinfo.setDataId(c.getString(c.getColumnIndexOrThrow(_dataid)));
		recinfo.setFileSize(c.getLong(c.getColumnIndexOrThrow(_zip_size)));
		recinfo.setDownSize(c.getLong(c.getColumnIndexOrThrow(_down_size)));
		recinfo.setStatus(c.getInt(c.getColumnIndexOrThrow(_down_status)));
		recinfo.setVersion(c.getDouble(c.getColumnIndexOrThrow(_data_version)));
		recinfo.setUpdate(c.getInt(c.getColumnIndexOrThrow(_is_update))==0?false:true);
		recinfo.setDataDescription(c.getString(c.getColumnIndex(_data_description)));
		recinfo.setType(c.getInt(c.getColumnIndexOrThrow(_type)));
		return recinfo;
	}
	/**
	 * 辅助业务代码 entity to cv
	 */
	private ContentValues DBRootToCV(DBRoot dbroot) {
		// A null entity gives null values, which reach insert as an empty row request.
		if (dbroot == null) {
			return null;
		}
		ContentValues content = new ContentValues();
		content.put(_id, dbroot.getId());
		content.put(_other_json_content, dbroot.getOther_json_content());
		content.put(_json_content, dbroot.getJson_content());
		content.put(_other_data_version, dbroot.getOther_data_version());
		content.put(_other_ut, dbroot.getOther_ut());
		content.put(_json_data_version, dbroot.getJson_data_version());
		content.put(_json_ut, dbroot.getJson_ut());
		return content;
	}

	private ContentValues DBDataNameToCV(DBDataName dbdataname) {
		if (dbdataname == null) {
			return null;
		}
		ContentValues Content = new ContentValues();
		Content.put(_id, dbdataname.getId());
		Content.put(_data_table_name, dbdataname.getData_name());
		Content.put(_data_name_type, dbdataname.getType());
		return Content;
	}

	private ContentValues DBDataItemToCV(DBDataItem dbdataitem) {
		if (dbdataitem == null) {
			return null;
		}
		ContentValues Content = new ContentValues();
		Content.put(_id, dbdataitem.getId());
		Content.put(_parentid, dbdataitem.getParentid());
		Content.put(_dataid, dbdataitem.getDataid());
		Content.put(_type, dbdataitem.getType());
		Content.put(_dir, dbdataitem.getDir());
		Content.put(_data_version, dbdataitem.getDate_version());
		Content.put(_data_description, dbdataitem.getData_description());
		Content.put(_url, dbdataitem.getUrl());
		Content.put(_size, dbdataitem.getSize());
		Content.put(_zip_size, dbdataitem.getZip_size());
		Content.put(_down_size, dbdataitem.getDown_size());
		Content.put(_unzip, dbdataitem.getUnzip());
		Content.put(_down_status, dbdataitem.getDown_status());
		Content.put(_is_update, dbdataitem.getIs_update());
		return Content;
	}

	private ContentValues DBDataItemAttrToCV(DBDataItemAttr dbdataitemattr) {
		if (dbdataitemattr == null) {
			return null;
		}
		ContentValues Content = new ContentValues();
		Content.put(_id, dbdataitemattr.getId());
		Content.put(_dataid, dbdataitemattr.getData_item_dataid());
		Content.put(_file, dbdataitemattr.getFile());
		Content.put(_md5, dbdataitemattr.getMd5());
		Content.put(_data_version, dbdataitemattr.getVersion());
		return Content;
	}

}
