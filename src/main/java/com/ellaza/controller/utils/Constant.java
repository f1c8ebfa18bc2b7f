/*
 * Holds values shared across the app: the cache root path (null until something assigns it), the
 * data-list request URL and its query parameter names, local and temporary file names, a registry
 * of running Async tasks keyed by string, and the OS release read once at class load.
 */
package com.ellaza.controller.utils;

import android.os.Build;

import com.ellaza.controller.task.Async;

import java.util.HashMap;
import java.util.Map;

/**
 * 常量类
 *
 */
public class Constant {

	/** 缓存文件的根目录 */
	public static String APPPATH = null;
	/** 后台下载地址URL */
	public static final String SERVER_DATA_JSON_ROOT_URL = "http://ds.navdata.example/datastore/rest/services/getJsonData?_use_product=nav_trinity";
	/**
	 * Query parameter name for the stored json_ut; initJsonData appends the same name as a
	 * literal.
	 */
	public static final String SERVER_DATA_JSON_ROOT_URL_JSON_UT_PARAM = "_json_ut";
	public static final String SERVER_DATA_JSON_ROOT_URL_OTHER_UT_PARAM = "_other_ut";
	/** 本地JSON文件名 */
	public static final String LOCAL_DATA_JSON_NAME = "jsondata.txt";

	/** 下载的临时文件存放的文件夹名称 */
	public static final String DOWNLOAD_TMP_PATH_NAME = "/tmp";
	/** 下载的临时文件的后缀名 */
	public static final String DOWNLOAD_TMP_FILE_FUFFIX = ".mb";
	/** 旧文件的后缀名 */
	public static final String OLD_FILE_FUFFIX = ".old";
	/** 运行中的任务 */
	public static Map<String, Async> mapTask = new HashMap<String, Async>();
	/** 操作系统版本 */
	public static String osVersion = Build.VERSION.RELEASE;
	
}
