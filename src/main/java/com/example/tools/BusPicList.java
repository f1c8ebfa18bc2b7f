/*
 * Keeps one shared holder for a list of route display pictures. getInstance returns null until
 * initInstance has run once, and the list is kept by reference, so later changes made through
 * getPicList are seen by every caller.
 */
package com.example.tools;

import com.example.info.BusServicePic;

import java.util.List;

/**
 * 线路展示图片
 *
 */
public class BusPicList {

    private static BusPicList instance;

    private List<BusServicePic> picList;

    /**
     * 单例模式
     */
    private BusPicList(List<BusServicePic> piclist) {
        this.picList = piclist;
    }

    /**
     * 实例单例模式对象
     * @param piclist
     *            用于初始化线路图图片list
     * @return 单例对象
     */
    public synchronized static BusPicList initInstance(List<BusServicePic> piclist) {
        if (instance == null) {
            // Only the first call stores its list; later calls return the existing holder and drop
            // their argument.
            instance = new BusPicList(piclist);
        }
        return instance;
    }

    /**
     * @return 线路图图片list
     */
    public List<BusServicePic> getPicList() {
        return this.picList;
    }

    /**
     * 获得单例对象
     */
    public static BusPicList getInstance() {
        return instance;
    }
}
