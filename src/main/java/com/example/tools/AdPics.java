/*
 * Holds one process-wide set of advertisement entries and optional image types. initInstance
 * builds the singleton only on its first call. Later calls return the existing instance and ignore
 * their arguments. getInstance returns null until initInstance has run, and the entry count is
 * fixed at construction.
 */
package com.example.tools;

import com.example.info.ADDateInfo;

import java.util.List;

public class AdPics {
	private List<ADDateInfo> adpics;
	private List<ImageIdType> list;
	private static AdPics instance;
	private int length;
	
	private AdPics(List<ADDateInfo> adpics,
			List<ImageIdType> list) {
		this.adpics = adpics;
		this.length = adpics.size();
		this.list = list;
	}
	private AdPics(List<ADDateInfo> adpics) {
		this.adpics = adpics;
		this.length = adpics.size();
	}
	/**
	 * 返回实例
	 * @param adpics
	 * @param list
	 */
	public static synchronized AdPics initInstance(List<ADDateInfo> adpics,
			List<ImageIdType> list){
		if (instance == null) {
			if (list == null) {
				instance = new AdPics(adpics);
			}else{
				instance = new AdPics(adpics,list);
			}
		}
		return instance;
	}
	/**
	 * @return the adpics
	 */
	public List<ADDateInfo> getAdpics() {
		return adpics;
	}
	/**
	 * @return the length
	 */
	public int getLength() {
		return length;
	}
	/**
	 * @return the list
	 */
	public List<ImageIdType> getImageType() {
		return list;
	}
	/**
	 * @return the instance
	 */
	public static AdPics getInstance() {
		return instance;
	}
}
