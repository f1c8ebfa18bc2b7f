/*
 * Stores and queries the user's favourites in local SQLite tables through DBHelper and RWDBtool.
 * Rows in FavouriteRouteStation1 share one shape and are told apart by their keys. A whole route
 * has key1 = route ID and an empty key3, a station on a route has key1 = route ID and key3 =
 * station ID, and a standalone station has key1 = -1. Each saver first calls an RWDBtool removal
 * method on matching keys, and most of them write only when that call returns 0. Each checker
 * opens its own helper, runs one parameterised select inside a transaction, reports whether any
 * row matched, and closes everything before returning.
 */
package com.example.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.info.RouteStationInfo;
import com.example.info.SegmentInfo;
import com.example.info.StationInfo;
import com.example.tools.DBHelper;
import com.example.tools.RWDBtool;

public class RouteService {
	/**
	 * 保存收藏线路
	 * @param context
	 */
	public boolean saveFavouriteRoute(Context context,RouteStationInfo routeinfo,int go){
		
		// go picks the direction segment from the route, and an index outside the list throws from
		// List.get; the saved name is that segment's name behind the fixed 开往 prefix.
		SegmentInfo segmentInfo=routeinfo.getSegmentList().get(go);
		String name="开往"+segmentInfo.getSegmentName();
		int key1=routeinfo.getRouteID();
		String key2=routeinfo.getRouteName().toString();
		// An empty key3 marks the row as a whole-route favourite, which is what
		// IsFavorateRouteLine matches on.
		String key3="";
		String key4="";
		// 先删除已有的同名记录，再写入
		RWDBtool.del_repeat(context, "FavouriteRouteStation1", name,key1,key3);
		ContentValues cv=new ContentValues();
		cv.put("name", name);
		cv.put("key1", key1);
		cv.put("key2", key2);
		cv.put("key3", key3);
		cv.put("key4", key4);
		RWDBtool.writeInDB(context, "FavouriteRouteStation1", cv);
		// Returns true unconditionally, whereas the other savers make the write depend on the
		// removal call's result.
		return true;
	}
	/*
	 * 删除收藏线路
	 */
	public void deleteFavouriteRoute(Context context,RouteStationInfo routeinfo,int go){
		
		SegmentInfo segmentInfo=routeinfo.getSegmentList().get(go);
		
		int key1=routeinfo.getRouteID();
		String key2=routeinfo.getRouteName().toString();
		String key3="";
		// Hands RWDBtool the route ID, the route name and an empty key3, the values that a
		// whole-route row carries.
		RWDBtool.del_repeat(context, "FavouriteRouteStation1",key1,key2,key3 );
	}
	/**
	 * 判断该线路是否被收藏
	 * @param con
	 * @param RouteID
	 */
	public static Boolean IsFavorateRouteLine(Context con ,String RouteID)
	{
		Boolean result=false;
		DBHelper dbh=new DBHelper(con,"FavouriteRouteStation1");
		SQLiteDatabase  sqldb=dbh.getReadableDatabase();
		sqldb.beginTransaction();
		// key3='' excludes station-on-route rows, which share key1 with the route but carry a
		// station ID in key3.
		String sql="select * from FavouriteRouteStation1 where key1=? and key3=''";
		Cursor co=sqldb.rawQuery(sql, new String[]{String.valueOf(RouteID)});
		if(co.moveToNext())
		{
			result=true;
		}
		co.close();
		// The transaction only wraps a read; marking it successful before endTransaction lets it
		// end without a rollback.
		sqldb.setTransactionSuccessful();
		sqldb.endTransaction();
		sqldb.close();
		dbh.close();
		return result;
	}
	/**
	 * 保存收藏站点
	 * @param context
	 */
	public boolean saveFavouriteRouteStation(Context context,RouteStationInfo routeinfo,int go,int station){
		
		SegmentInfo segmentInfo=routeinfo.getSegmentList().get(go);
		StationInfo stationInfo=segmentInfo.getStationList().get(station);
		String name="开往"+segmentInfo.getSegmentName();
		int key1=routeinfo.getRouteID();
		String key2=routeinfo.getRouteName().toString();
		String key3=stationInfo.getStationID().toString();
		String key4=stationInfo.getStationName().toString();
		// Inserts only when del_repeatRecord returns 0; any other result skips the write and
		// returns false.
		int result=RWDBtool.del_repeatRecord(context, "FavouriteRouteStation1", name,key1,key3);
		if(result==0)
		{
			ContentValues cv=new ContentValues();
			cv.put("name", name);
			cv.put("key1", key1);
			cv.put("key2", key2);
			cv.put("key3", key3);
			cv.put("key4", key4);
			RWDBtool.writeInDB(context, "FavouriteRouteStation1", cv);
			return true;
		}
		return false;
	}
	/**
	 * 判断该站点是否被收藏
	 * @param con
	 * @param routeinfo
	 * @param go
	 * @param station
	 */
	public static Boolean isFavouriteRouteStation(Context con ,RouteStationInfo routeinfo,int go,int station)
	{
		SegmentInfo segmentInfo=routeinfo.getSegmentList().get(go);
		StationInfo stationInfo=segmentInfo.getStationList().get(station);
		String name="开往"+segmentInfo.getSegmentName();
		int key1=routeinfo.getRouteID();
		String key2=routeinfo.getRouteName().toString();
		String key3=stationInfo.getStationID().toString();
		String key4=stationInfo.getStationName().toString();
		Boolean result=false;
		DBHelper dbh=new DBHelper(con,"FavouriteRouteStation1");
		SQLiteDatabase  sqldb=dbh.getReadableDatabase();
		sqldb.beginTransaction();
		// Matches all five stored columns, so a row saved for the same station under another
		// segment's direction name does not count.
		String sql="select * from FavouriteRouteStation1 where name=? and key1=? and key2=?"+
		" and key3=? and key4=?";
		Cursor co=sqldb.rawQuery(sql, new String[]{name,String.valueOf(key1),key2,key3,key4});
		if(co.moveToNext())
		{
			result=true;
		}
		co.close();
		sqldb.setTransactionSuccessful();
		sqldb.endTransaction();
		sqldb.close();
		dbh.close();
		return result;
	}
	/*
	 * 收藏poi
	 */
	public static boolean saveFavouriteStation(Context context,
			String stationID, 
			String stationName,
			String Memo,
			String poiPosition) {
		String name="";
		// key1 = -1 marks a standalone station favourite, which IsFavorateStation filters on, and
		// key2 holds the fixed label 站点.
		int key1=-1;
		String key2="站点";
		String key3=stationID;
		String key4=stationName;
		String key5=Memo;
		int result=RWDBtool.del_repeat(context, "FavouriteRouteStation1", name,key1,key3);
		if(result==0)
		{
			ContentValues cv=new ContentValues();
			cv.put("name", name);
			cv.put("key1", key1);
			cv.put("key2", key2);
			cv.put("key3", key3);
			cv.put("key4", key4);
			cv.put("key5", key5);
			cv.put("key6", poiPosition);
			RWDBtool.writeInDB(context, "FavouriteRouteStation1", cv);
			return true;
		}
		return false;
	}
	/**
	 * 判断poi是否已收藏
	 * @param con
	 * @param StationId
	 */
	public static Boolean IsFavorateStation(Context con ,String StationId)
	{
		Boolean result=false;
		DBHelper dbh=new DBHelper(con,"FavouriteRouteStation1");
		SQLiteDatabase  sqldb=dbh.getReadableDatabase();
		sqldb.beginTransaction();
		// key1 = -1 keeps route-station rows with the same station ID in key3 from matching.
		String sql="select * from FavouriteRouteStation1 where key1 = -1 and key3=?";
		Cursor co=sqldb.rawQuery(sql, new String[]{String.valueOf(StationId)});
		if(co.moveToNext())
		{
			result=true;
		}
		co.close();
		sqldb.setTransactionSuccessful();
		sqldb.endTransaction();
		sqldb.close();
		dbh.close();
		return result;
	}
	/*
	 * 收藏方案
	 */
	public boolean saveFavouritePlan(Context context,
			String planStr, 
			String start,
			String end,
			String startMemo,
			String endtMemo) {
		String name=planStr;
		// The removal call gets only the plan string, while IsFavouritePlan also compares start,
		// end and both memos.
		int result=RWDBtool.del_repeat(context, "FavouritePlan", name);
		
		if(result==0)
		{
			ContentValues cv=new ContentValues();
			cv.put("name", name);
			cv.put("key1", start);
			cv.put("key2", end);
			// A missing memo is stored as "", the value IsFavouritePlan looks for.
			cv.put("key3", startMemo == null ? "" : startMemo);
			cv.put("key4", endtMemo == null ? "" : endtMemo);
			RWDBtool.writeInDB(context, "FavouritePlan", cv);
			return true;
		}
		return false;
	}
	/**
	 * 判断方案是否已收藏
	 * @param con
	 * @param planStr
	 * @param start
	 * @param end
	 * @param startMemo
	 * @param endMemo
	 */
	public static boolean IsFavouritePlan(Context con ,String planStr,
			String start,
			String end,
			String startMemo,
			String endMemo)
	{
		Boolean result=false;
		DBHelper dbh=new DBHelper(con,"FavouritePlan");
		SQLiteDatabase  sqldb=dbh.getReadableDatabase();
		sqldb.beginTransaction();
		String sql="select * from FavouritePlan where key1=? and key2=?"+
		" and key3=? and key4=? and name=?";
		// A null memo is looked up as "", as saveFavouritePlan stores it.
		Cursor co=sqldb.rawQuery(sql, new String[]{String.valueOf(start),String.valueOf(end),
				startMemo == null ? "" : startMemo,endMemo == null ? "" : endMemo,String.valueOf(planStr)});
		if(co.moveToNext())
		{
			result=true;
		}
		co.close();
		sqldb.setTransactionSuccessful();
		sqldb.endTransaction();
		sqldb.close();
		dbh.close();
		return result;
	}

	/**
	 * 判断poi是否已收藏
	 * @param con
	 * @param name
	 * @param poiPosition
	 */
	public static Boolean IsFavoratePoi(Context con, String name, String poiPosition) {
		Boolean result=false;
		DBHelper dbh=new DBHelper(con,"poi");
		SQLiteDatabase  sqldb=dbh.getReadableDatabase();
		sqldb.beginTransaction();
		// Reads a separate poi table and matches name, plus poiPosition in key2; no saver in this
		// class writes to that table.
		String sql="select * from poi where name=?"+" and key2=?";
		Cursor co=sqldb.rawQuery(sql, new String[]{String.valueOf(name),String.valueOf(poiPosition)});
		if(co.moveToNext())
		{
			result=true;
		}
		co.close();
		sqldb.setTransactionSuccessful();
		sqldb.endTransaction();
		sqldb.close();
		dbh.close();
		return result;
	}
}
