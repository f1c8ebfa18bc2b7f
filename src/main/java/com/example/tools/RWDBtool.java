/*
 * Static helpers that read and write rows of SQLite tables through DBHelper, where the table name
 * passed in picks both the helper and the table queried. Each call opens its own helper and
 * database, runs one query, insert or delete, then closes both, so no connection is kept between
 * calls. Readers walk a Cursor row by row and map the generic columns name, id and key1 to key9
 * onto info objects, and each method sets its own meaning for the key columns. Several readers
 * also store their fresh list in a static field before returning it, so a later call to the same
 * reader replaces that field.
 */
package com.example.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.info.AllRouteInfo;
import com.example.info.HistoryDirection;
import com.example.info.MapPoiInfo;
import com.example.info.NewsInfo;
import com.example.info.PositionSQL;
import com.example.info.RoutePlanInfoSQL;
import com.example.info.RouteStationSQL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RWDBtool {
	/**
	 * Each of these static lists is reassigned at the start of its reader and then returned, so a
	 * caller holding an earlier result keeps the old list object while the field points to the
	 * newest one.
	 */
	private static ArrayList<MapPoiInfo> nameHistory;
	private static ArrayList<HistoryDirection> History;
	private static ArrayList<Map<String, String>> historyList=null;
	private static ArrayList<RouteStationSQL> RouteStationList=null;
	private static ArrayList<AllRouteInfo> AllRouteList=null;
	private static ArrayList<RoutePlanInfoSQL> routePlanList=null;
	private static ArrayList<PositionSQL> positionList=null;
	
	/**
	 * Returns one map per row, with the id column turned into a decimal string and the name column
	 * copied as is; an empty table gives an empty list.
	 */
	public static ArrayList<Map<String, String>> readDB(Context con,String tbName) {
		historyList = new ArrayList<Map<String, String>>();		

		   //1 获得数据库操作助手的对象
		   DBHelper dbh=new DBHelper(con,tbName);
		   //2 获得数据操作对象
		   SQLiteDatabase sqldb=dbh.getReadableDatabase();
		   //3 开启事务
		   sqldb.beginTransaction();
		   //1 编写sql语句
		    String sql="select * from "+tbName;
		   //2 执行
		   Cursor co=sqldb.rawQuery(sql, null);
		   // The select runs inside a transaction that is marked successful and ended only after
		   // the cursor is closed; nothing is written by this method.
		   while(co.moveToNext()){
		    //获得 字段名 id 对应列的下标
		   
		   Integer id=co.getInt(co.getColumnIndex("id"));
		   String name=co.getString(co.getColumnIndex("name"));
		   Map<String, String> item = new HashMap<String, String>();
		   item.put("id",id.toString());
		   item.put("name", name);
		  
		   historyList.add(item);
		    
		   }
		   co.close();
		   //3提交事务
		   sqldb.setTransactionSuccessful();
		   //4 结束事务
		   sqldb.endTransaction();
		    //5 关闭数据库
		   sqldb.close();
		   //6 关闭数据库助手对象
		   dbh.close();
		return  historyList;
	}
	/**
	 * Maps each row to a MapPoiInfo: name is the POI name, key4 the memo, key2 the position, key1
	 * the station flag and key3 the station ID.
	 */
	public static ArrayList<MapPoiInfo> readDB_name(Context con,String tbName) {
		nameHistory = new ArrayList<MapPoiInfo>();	   
        DBHelper dbh=new DBHelper(con,tbName);
		   //2 获得数据操作对象
		   SQLiteDatabase sqldb=dbh.getReadableDatabase();
		   //3 开启事务
		   sqldb.beginTransaction();
		   //1 编写sql语句
		    String sql="select * from "+tbName;
		   //2 执行
		   Cursor co=sqldb.rawQuery(sql, null);
		   while(co.moveToNext()){
			   MapPoiInfo info=new MapPoiInfo();
			   info.setPoiName(co.getString(co.getColumnIndex("name")));
               info.setMemo(co.getString(co.getColumnIndex("key4")));
               info.setPoiPosition(co.getString(co.getColumnIndex("key2")));
               // key1 is read as an integer, so any nonzero value, for example 1 or -1, marks a
               // station and 0 does not.
               info.setStation(co.getInt(co.getColumnIndex("key1"))!=0);
               // A NULL key3 becomes an empty string, so the station ID is never null; when the
               // value is present the column is read twice.
               info.setStationID(co.getString(co.getColumnIndex("key3"))==null?"":co.getString(co.getColumnIndex("key3")));
	          
			   nameHistory.add(info);  
		   }
		   co.close();
		   //3提交事务
		   sqldb.setTransactionSuccessful();
		   //4 结束事务
		   sqldb.endTransaction();
		    //5 关闭数据库
		   sqldb.close();
		   //6 关闭数据库助手对象
		   dbh.close();
		return  nameHistory;
	}
	/**
	 * Rows come newest first by id; each row holds a start point in name and key1 to key4 and an
	 * end point in key5 to key9, with the same column roles readDB_name uses for a single point.
	 */
	public static ArrayList<HistoryDirection> readDB_history(Context con,String tbName) {
		History = new ArrayList<HistoryDirection>();	

		   DBHelper dbh=new DBHelper(con,tbName);
		   SQLiteDatabase sqldb=dbh.getReadableDatabase();
		   sqldb.beginTransaction();
		   String sql="select  * from "+tbName+" order by id desc    ";
		   Cursor co=sqldb.rawQuery(sql, null);
		   while(co.moveToNext()){	  
			   	HistoryDirection info=new HistoryDirection();
			   	info.setBPoiName(co.getString(co.getColumnIndex("name")));
		   		info.setBMemo(co.getString(co.getColumnIndex("key4")));
             	info.setBPoiPosition(co.getString(co.getColumnIndex("key2")));
             	info.setBStation(co.getInt(co.getColumnIndex("key1"))!=0);
             	info.setBStationID(co.getString(co.getColumnIndex("key3"))==null?"":co.getString(co.getColumnIndex("key3")));
             	info.setEPoiName(co.getString(co.getColumnIndex("key5")));
		   		info.setEMemo(co.getString(co.getColumnIndex("key9")));
           		info.setEPoiPosition(co.getString(co.getColumnIndex("key7")));
           		// Same rule as the start flag: any nonzero key6 marks the end point as a station.
           		info.setEStation(co.getInt(co.getColumnIndex("key6"))!=0);
           		// A NULL key8 is stored as an empty end station ID, matching the start side above.
           		info.setEStationID(co.getString(co.getColumnIndex("key8"))==null?"":co.getString(co.getColumnIndex("key8")));
			    History.add(info);   
		   }
		   co.close();
		   sqldb.setTransactionSuccessful();
		   sqldb.endTransaction();
		   sqldb.close();
		   dbh.close();
		return  History;
	}
	/**
	 * Removes rows whose start name, start key2, end name and end key7 all match; key7 is the end
	 * position, as in readDB_history.
	 */
	public static void del_history(Context con,String tbName,String bname,String bkey2,String ename,String key7) {
	   DBHelper dbh=new DBHelper(con,tbName);
	   SQLiteDatabase sqldb=dbh.getWritableDatabase();
	   // The four values are bound as arguments, so a row is removed only when every one matches;
	   // a stored route with the same names but a different start position stays.
	   sqldb.delete(tbName, "name =? and key2 =? and key5=? and key7=?",new String[]{bname,bkey2,ename,key7});
	   sqldb.close();
	   dbh.close();
	}
	/**
	 * Builds RouteStationSQL objects from the table, newest first, filtered by the type code
	 * described below.
	 */
	public static ArrayList<RouteStationSQL> readDB_RouteStationSQL(Context con,String tbName,String type) {
		RouteStationList = new ArrayList<RouteStationSQL>();	

		   DBHelper dbh=new DBHelper(con,tbName);
		   SQLiteDatabase sqldb=dbh.getReadableDatabase();
		   sqldb.beginTransaction();
		   String sql="select * from "+tbName;
		   // type selects the rows: "-1" keeps rows whose key1 is '-1', "0" adds the always-false
		   // 1=2 so the result is empty, "1" keeps every other key1, and any other value, null
		   // included, adds no filter because equals is called on the literal.
		   if("-1".equals(type)){
			   sql=sql+" where key1='-1'";
		   }else if("0".equals(type)){
			   sql=sql+" where 1=2";
		   }else if("1".equals(type)){
			   sql=sql+" where key1!='-1'";
		   }
		   // The order clause is appended after any where clause, giving for type "1" the query
		   // select * from T where key1!='-1' order by id desc.
		   sql=sql+" order by id desc";
		   Cursor co=sqldb.rawQuery(sql, null);
		   while(co.moveToNext()){	  
			   	RouteStationSQL info=new RouteStationSQL();
			   	info.setId(co.getInt(co.getColumnIndex("id")));
			   	// Each text column that is NULL is stored as an empty string, so the object's
			   	// string fields are never null.
			   	if(co.getString(co.getColumnIndex("name"))!=null){
				   	info.setName(co.getString(co.getColumnIndex("name")));
			   	}else{
			   		info.setName("");
			   	}
			   	// key1 is read as an int, so the text '-1' used by the filter above comes back as
			   	// the number -1.
			   	info.setRouteID(co.getInt(co.getColumnIndex("key1")));
			   	if(co.getString(co.getColumnIndex("key2"))!=null){
				   	info.setRouteName(co.getString(co.getColumnIndex("key2")));
			   	}else{
			   		info.setRouteName("");
			   	}
			   	if(co.getString(co.getColumnIndex("key3"))!=null){
				   	info.setStationID(co.getString(co.getColumnIndex("key3")));
			   	}else{
			   		info.setStationID("");
			   	}
			   	if(co.getString(co.getColumnIndex("key4"))!=null){
				   	info.setStationName(co.getString(co.getColumnIndex("key4")));
			   	}else{
			   		info.setStationName("");
			   	}
			   	if(co.getString(co.getColumnIndex("key5"))!=null){
				   	info.setStationMemo(co.getString(co.getColumnIndex("key5")));
			   	}else{
			   		info.setStationMemo("");
			   	}
			   	if(co.getString(co.getColumnIndex("key6"))!=null){
				   	info.setPoiPosition(co.getString(co.getColumnIndex("key6")));
			   	}else{
			   		info.setPoiPosition("");
			   	}
			   	RouteStationList.add(info);   
		   }
		   co.close();
		   sqldb.setTransactionSuccessful();
		   sqldb.endTransaction();
		   sqldb.close();
		   dbh.close();
		return  RouteStationList;
	}

	/**
	 * Returns rows whose key1 equals type, newest first, and type also decides what key2 to key4
	 * mean: "r" is a route, "s" a station, "t" a truck; any other type still yields one object per
	 * matching row with only its id set.
	 */
	public static ArrayList<RouteStationSQL> readDB_RouteStationTruckHistory(Context con,String tbName,String type) {
		// This reuses the RouteStationList field, so this call and readDB_RouteStationSQL replace
		// each other's stored list.
		RouteStationList = new ArrayList<RouteStationSQL>();
		DBHelper dbh=new DBHelper(con,tbName);
		SQLiteDatabase sqldb=dbh.getReadableDatabase();
		sqldb.beginTransaction();
		String sql="select * from "+tbName+" where key1=? order by id desc  ";
		// String.valueOf turns a null type into the text "null", so a null type matches rows whose
		// key1 holds that text.
		Cursor co=sqldb.rawQuery(sql, new String[]{String.valueOf(type)});
		while(co.moveToNext()){
			RouteStationSQL info=new RouteStationSQL();		
			info.setId(co.getInt(co.getColumnIndex("id")));
			if("r".equals(type)){
				if(co.getString(co.getColumnIndex("key3"))!=null){
					info.setRouteName(co.getString(co.getColumnIndex("key3")));
				}else{
					info.setRouteName("");
				}
				if(co.getString(co.getColumnIndex("key2"))!=null){
					// A NULL key2 gives route ID -1 rather than 0, so callers can tell a missing
					// route.
					info.setRouteID(co.getInt(co.getColumnIndex("key2")));
				}else{
					info.setRouteID(-1);
				}
			}else if("s".equals(type)){
				if(co.getString(co.getColumnIndex("key3"))!=null){
					info.setStationName(co.getString(co.getColumnIndex("key3")));
				}else{
					info.setStationName("");
				}
				if(co.getString(co.getColumnIndex("key2"))!=null){
					info.setStationID(co.getString(co.getColumnIndex("key2")));
				}else{
					info.setStationID("");
				}
				if(co.getString(co.getColumnIndex("key4"))!=null){
					info.setStationMemo(co.getString(co.getColumnIndex("key4")));
				}else{
					info.setStationMemo("");
				}
            
			}else if("t".equals(type)){
				if(co.getString(co.getColumnIndex("key3"))!=null){
					info.setTruckName(co.getString(co.getColumnIndex("key3")));
				}else{
					info.setTruckName("");
				}
			}
		   RouteStationList.add(info);   
		}
		co.close();
		sqldb.setTransactionSuccessful();
		sqldb.endTransaction();
		sqldb.close();
		dbh.close();
		return  RouteStationList;
	}
	
	
	
	
	/**
	 * One AllRouteInfo per row in table order, route ID from key1 and name from key2; there is no
	 * NULL check, so a NULL key2 stays null.
	 */
	public static ArrayList<AllRouteInfo> readDB_AllRouteInfo(Context con,String tbName) {
		AllRouteList = new ArrayList<AllRouteInfo>();	
		   DBHelper dbh=new DBHelper(con,tbName);
		   //2 获得数据操作对象
		   SQLiteDatabase sqldb=dbh.getReadableDatabase();
		   //3 开启事务
		   sqldb.beginTransaction();
		   //1 编写sql语句
		    String sql="select * from "+tbName;
		   //2 执行
		   Cursor co=sqldb.rawQuery(sql, null);
		   while(co.moveToNext()){
			   AllRouteInfo info=new AllRouteInfo();
			   info.setRouteID(co.getInt(co.getColumnIndex("key1")));
			   info.setRouteName(co.getString(co.getColumnIndex("key2")));
			   AllRouteList.add(info); 
		   }
		   co.close();
		   //3提交事务
		   sqldb.setTransactionSuccessful();
		   //4 结束事务
		   sqldb.endTransaction();
		    //5 关闭数据库
		   sqldb.close();
		   //6 关闭数据库助手对象
		   dbh.close();
		return  AllRouteList;
	}
	
	
	/**
	 * Newest first by id; name holds the plan memo, key1 and key2 the start and end, key3 and key4
	 * their memos, each copied without a NULL check.
	 */
	public static ArrayList<RoutePlanInfoSQL> readDB_RoutePlanSQL(Context con,String tbName) {
		routePlanList = new ArrayList<RoutePlanInfoSQL>();	

		   DBHelper dbh=new DBHelper(con,tbName);
		   SQLiteDatabase sqldb=dbh.getReadableDatabase();
		   sqldb.beginTransaction();
		   String sql="select * from "+tbName+" order by id desc";
		   Cursor co=sqldb.rawQuery(sql, null);
		   while(co.moveToNext()){	  
			   RoutePlanInfoSQL info=new RoutePlanInfoSQL();
		
			   info.setStart(co.getString(co.getColumnIndex("key1")));
			   info.setEnd(co.getString(co.getColumnIndex("key2")));
			   info.setPlanMemo(co.getString(co.getColumnIndex("name")));
			   info.setStartMemo(co.getString(co.getColumnIndex("key3")));
			   info.setEndMemo(co.getString(co.getColumnIndex("key4")));
			   routePlanList.add(info);   
		   }
		   co.close();
		   sqldb.setTransactionSuccessful();
		   sqldb.endTransaction();
		   sqldb.close();
		   dbh.close();
		return  routePlanList;
	}
	/**
	 * Inserts cv as one row with no transaction; the row id or -1 that insert returns is dropped,
	 * so the caller cannot tell whether the row was added.
	 */
	public static void writeInDB(Context con,String tbName,ContentValues cv) {
	      DBHelper dbh=new DBHelper(con,tbName);
		   SQLiteDatabase sqldb=dbh.getWritableDatabase();
		   sqldb.insert(tbName, null, cv);
		   sqldb.close();
		   dbh.close();
	}
	
	/**
	 * Deletes every row matching both key1 and key2, so all duplicates go, not just one.
	 */
	public static void del_repeatHistory(Context con,String tbName,String key1,String key2) {
	   DBHelper dbh=new DBHelper(con,tbName);
	   SQLiteDatabase sqldb=dbh.getWritableDatabase();
	   sqldb.delete(tbName, " key1 =? and key2=? ",new String[]{key1,key2});
	   sqldb.close();
	   dbh.close();
	}
	public static void del_planHistory(Context con,String tbName,String key2,String key7) {
	   DBHelper dbh=new DBHelper(con,tbName);
	   SQLiteDatabase sqldb=dbh.getWritableDatabase();
	   // Arguments are bound in the order the placeholders appear, key7 first and key2 second,
	   // which is why the array is not in parameter order.
	   sqldb.delete(tbName, " key7 =? and key2=? ",new String[]{key7,key2});
	   sqldb.close();
	   dbh.close();
	}
	
	/**
	 * A null key3 deletes every row in the table, ignoring name and key1; otherwise only rows
	 * matching all three columns go. The deleted row count is returned.
	 */
	public static int del_repeat(Context con,String tbName,String name,Integer key1,String key3) {
		int result;
	    DBHelper dbh=new DBHelper(con,tbName);
		   //2 获得数据操作对象
		   SQLiteDatabase sqldb=dbh.getWritableDatabase();
		   if(key3==null){
			   result= sqldb.delete(tbName,null,null);
		   }else{
		  // key1 must be non-null here because toString is called on it; it is compared as text,
		  // so 5 matches '5'.
		  result= sqldb.delete(tbName,"name =? and key1 =? and key3 =?",new String[]{name,key1.toString(),key3});
		   }
		   //4 关闭数据库
		   sqldb.close();
		   //5 关闭数据库助手对象
		   dbh.close();
		return result;
	}
	
	/**
	 * Same filter and null-key3 rule as the three-column del_repeat above, and it also returns the
	 * number of deleted rows.
	 */
	public static int del_repeatRecord(Context con,String tbName,String name,Integer key1,String key3) {
		int result;
	    DBHelper dbh=new DBHelper(con,tbName);
		   //2 获得数据操作对象
		   SQLiteDatabase sqldb=dbh.getWritableDatabase();
		
		   if(key3==null){
			   result= sqldb.delete(tbName,null,null);
		   }else{
		  result= sqldb.delete(tbName,"name =? and key1 =? and key3 =?",new String[]{name,key1.toString(),key3});
		   }
		   //4 关闭数据库
		   sqldb.close();
		   //5 关闭数据库助手对象
		   dbh.close();
		return result;
	}
	/**
	 * Like the name-based form but matches key2 instead of name and returns nothing; a null key3
	 * again clears the whole table.
	 */
	public static void del_repeat(Context con,String tbName,Integer key1,String key2,String key3) {
	    DBHelper dbh=new DBHelper(con,tbName);
		   //2 获得数据操作对象
		   SQLiteDatabase sqldb=dbh.getWritableDatabase();
		   if(key3==null){
			   sqldb.delete(tbName,null,null);
		   }else{
		  
		   sqldb.delete(tbName,"key2 =? and key1 =? and key3 =?",new String[]{key2,key1.toString(),key3});
		   }
		   //4 关闭数据库
		   sqldb.close();
		   //5 关闭数据库助手对象
		   dbh.close();
	}
	
    /**
     * Returns true when at least one row with both this name and key2 was deleted, false when none
     * matched.
     */
    public static boolean del_repeat(Context con,String tbName,String name,String key2) {
	    DBHelper dbh=new DBHelper(con,tbName);
		   //2 获得数据操作对象
		   SQLiteDatabase sqldb=dbh.getWritableDatabase();
		  int rows= sqldb.delete(tbName,"name =? and key2 =?",new String[]{name,key2});
		   //4 关闭数据库
		   sqldb.close();
		   //5 关闭数据库助手对象
		   dbh.close();
		   if(rows==0){
			   return false;
		   }
		   return true;
	}
	
    /**
     * Returns how many rows carried this name, 0 when none did.
     */
    public static int del_repeat(Context con,String tbName,String name) {
	    DBHelper dbh=new DBHelper(con,tbName);
		   //2 获得数据操作对象
		   SQLiteDatabase sqldb=dbh.getWritableDatabase();
		  int rows= sqldb.delete(tbName,"name =?",new String[]{name});
		   //4 关闭数据库
		   sqldb.close();
		   //5 关闭数据库助手对象
		   dbh.close();
		return rows;
	}
	
	
	public static void del_byID(Context con,String tbName) {
	   DBHelper dbh=new DBHelper(con,tbName);
	   SQLiteDatabase sqldb=dbh.getWritableDatabase();
	   // The rows with id 11 and id 10 are removed by two separate statements; an id that is not
	   // present deletes nothing.
	   sqldb.execSQL("delete from "+tbName+" where id = 11");
	   sqldb.execSQL("delete from "+tbName+" where id = 10");
	   sqldb.close();
	   dbh.close();
	}
	
	/**
	 * A null id clears the table; otherwise only the row whose id equals the given text is
	 * removed.
	 */
	public static void del(Context con,String tbName,String id) {
	    DBHelper dbh=new DBHelper(con,tbName);
		   SQLiteDatabase sqldb=dbh.getWritableDatabase();
		   if(id==null){
			   sqldb.delete(tbName, null, null);  
		   }else{
		   sqldb.delete(tbName, "id=?",new String[]{id});  
		   }
		   sqldb.close();
		   dbh.close();
	}
	
	/**
	 * Start name comes from name, X from key1 and Y from key7, both read as ints; end fields are
	 * left unset.
	 */
	public static ArrayList<PositionSQL> readDB_PositionInfo(Context con,String tbName) {
		positionList = new ArrayList<PositionSQL>();	  
		DBHelper dbh=new DBHelper(con,tbName);
		SQLiteDatabase sqldb=dbh.getReadableDatabase();
		sqldb.beginTransaction();
		String sql="select * from "+tbName;
		Cursor co=sqldb.rawQuery(sql, null);
		  while(co.moveToNext()){
			  PositionSQL info=new PositionSQL();
			  info.setStart(co.getString(co.getColumnIndex("name")));
			  info.setStartX(co.getInt(co.getColumnIndex("key1")));
			  info.setStartY(co.getInt(co.getColumnIndex("key7")));
               positionList.add(info);    
		  }
		   co.close();
		   sqldb.setTransactionSuccessful();
		   sqldb.endTransaction();
		   sqldb.close();
		   dbh.close();
		return  positionList;
	}
	/**
	 * Same start columns as readDB_PositionInfo plus the end: name key2, X key8, Y key9. It shares
	 * the positionList field with that method.
	 */
	public static ArrayList<PositionSQL> readDB_PositionInfo1(Context con,String tbName) {
		positionList = new ArrayList<PositionSQL>();	  
		DBHelper dbh=new DBHelper(con,tbName);
		SQLiteDatabase sqldb=dbh.getReadableDatabase();
		sqldb.beginTransaction();
		String sql="select * from "+tbName;
		Cursor co=sqldb.rawQuery(sql, null);
		while(co.moveToNext()){
			PositionSQL info=new PositionSQL();
			info.setStart(co.getString(co.getColumnIndex("name")));
			info.setStartX(co.getInt(co.getColumnIndex("key1")));
			info.setStartY(co.getInt(co.getColumnIndex("key7")));
			
			info.setEnd(co.getString(co.getColumnIndex("key2")));
			info.setEndX(co.getInt(co.getColumnIndex("key8")));
			info.setEndY(co.getInt(co.getColumnIndex("key9")));
		    positionList.add(info);    
		}
		co.close();
		sqldb.setTransactionSuccessful();
		sqldb.endTransaction();
		sqldb.close();
		dbh.close();
		return  positionList;
	}

	/**
	 * Looks up the ReadNews row whose name is the given id and reports it read only when key1 is
	 * 1; no transaction is used.
	 */
	public static boolean readDB_News_IsRead(Context con,String id){
		   boolean isRead=true;
           int key1 = 0;
           
		   DBHelper dbh=new DBHelper(con,"ReadNews");
		   SQLiteDatabase sqldb=dbh.getReadableDatabase();	 

		   Cursor co=sqldb.rawQuery("select key1 from ReadNews where name=?", new String[]{id});		   
		   int columnkey1 = co.getColumnIndex("key1");
		   while(co.moveToNext()){
			    // With several matching rows the last one the cursor returns decides; with none
			    // key1 stays 0 and the result is false.
			    key1 = co.getInt(columnkey1);	    
		   }
		   co.close();
		   sqldb.close();
		   dbh.close();
		   if(key1!=1){
			   isRead=false;
		   }
		   return isRead;
	  }
	  
	  
	/**
	 * Builds a local list rather than a static field; name becomes the ID and key1 to key3 the
	 * title, content and release time.
	 */
	public static ArrayList<NewsInfo> readDB_FavouriteNewsList(Context con,String tbName) {
		ArrayList<NewsInfo> newsList = new ArrayList<NewsInfo>();	
		
		   DBHelper dbh=new DBHelper(con,tbName);
		   SQLiteDatabase sqldb=dbh.getReadableDatabase();
		   sqldb.beginTransaction();
		   String sql="select * from "+tbName;
		   Cursor co=sqldb.rawQuery(sql, null);
				   while(co.moveToNext()){	  
				   	NewsInfo info=new NewsInfo();
				   	info.setID(co.getString(co.getColumnIndex("name")));
				   	info.setTitle(co.getString(co.getColumnIndex("key1")));
             	info.setContent(co.getString(co.getColumnIndex("key2")));
             	info.setRealeaseTime(co.getString(co.getColumnIndex("key3"))); 
				   	// Every item in this table is marked read without checking ReadNews.
				   	info.setRead(true);
				    newsList.add(info);   
				   }
				   co.close();
				   sqldb.setTransactionSuccessful();
				   sqldb.endTransaction();
				   sqldb.close();
				   dbh.close();
				return  newsList;
	}
	 
	 
	    /**
	     * Returns key1 of the AD row named "f", the last one if several exist, or an empty string
	     * when none does.
	     */
	    public static String  getAdURL(Context con) {
	    	String URL="";
				   DBHelper dbh=new DBHelper(con,"AD");
				   //2 获得数据操作对象
				   SQLiteDatabase sqldb=dbh.getReadableDatabase();
				   sqldb.beginTransaction();
				   //1 编写sql语句
				    String sql="select key1 from AD where name=?";
				   //2 执行
				   Cursor co=sqldb.rawQuery(sql, new String[]{"f"});
				   while(co.moveToNext()){
	        URL=co.getString(co.getColumnIndex("key1"));
				   }
				   co.close();
				   //4 结束事务
				   sqldb.endTransaction();
				    //5 关闭数据库
				   sqldb.close();
				   //6 关闭数据库助手对象
				   dbh.close();
				return  URL;
	}
	    
	    
	    public static void insertAdURL(Context con,String URL) {
	    	    DBHelper dbh=new DBHelper(con,"AD");
	    	   //2 获得数据操作对象
	    	   SQLiteDatabase sqldb=dbh.getReadableDatabase();
	              // Any existing "f" row is deleted first so that getAdURL finds only the URL
	              // inserted next.
	              sqldb.delete("AD"," name=? ",new String[]{"f"});
					  ContentValues cv=new ContentValues();
					  cv.put("name", "f"); 
					  cv.put("key1",URL);			  
					  sqldb.insert("AD", null, cv);
					   //5 关闭数据库
					   sqldb.close();
					   //6 关闭数据库助手对象
					   dbh.close();
		}  
	    
	    
		 /**
		  * Returns true when ClientRegister holds at least one row whose name equals Date; the
		  * loop keeps scanning, but any match already decides the result.
		  */
		 public static boolean isClientRegister(Context con,String Date) {
			 boolean find=false;
					   DBHelper dbh=new DBHelper(con,"ClientRegister");
					   //2 获得数据操作对象
					   SQLiteDatabase sqldb=dbh.getReadableDatabase();
					   //3 开启事务
					   sqldb.beginTransaction();
					   //1 编写sql语句
					    String sql="select * from ClientRegister where name=?";
					   //2 执行
					   Cursor co=sqldb.rawQuery(sql, new String[]{String.valueOf(Date)});
					   while(co.moveToNext()){
						   find=true;  
					   }
					   co.close();
					   //3提交事务
					   sqldb.setTransactionSuccessful();
					   //4 结束事务
					   sqldb.endTransaction();
					    //5 关闭数据库
					   sqldb.close();
					   //6 关闭数据库助手对象
					   dbh.close();
					return  find;
		}
		 
	    /**
	     * Inserts Date as a row's name with no duplicate check, so calling it twice stores two
	     * rows; isClientRegister returns true either way.
	     */
	    public static void ClientRegister(Context con,String Date) {
	    	    DBHelper dbh=new DBHelper(con,"ClientRegister");
	    	   //2 获得数据操作对象
	    	   SQLiteDatabase sqldb=dbh.getWritableDatabase();			   		  
					  ContentValues cv=new ContentValues();
					  cv.put("name", Date); 
					  sqldb.insert("ClientRegister", null, cv);
					   //5 关闭数据库
					   sqldb.close();
					   //6 关闭数据库助手对象
					   dbh.close();
		}
}
