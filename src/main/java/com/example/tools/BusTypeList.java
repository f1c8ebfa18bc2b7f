/*
 * Keeps one shared holder for a list of vehicle type pictures. initInstance creates it once, under
 * the class lock, from the list it is given. getInstance returns null until then, so
 * initialization must come before any read.
 */
package com.example.tools;

import com.example.info.BusServicePic;

import java.util.List;

/**
 * @description 车型展示图片
 *
 */
public class BusTypeList {

    private static BusTypeList instance;

    private List<BusServicePic> busTypeList;

    /**
     * 单例模式
     */
    private BusTypeList(List<BusServicePic> busTypeList) {
        this.busTypeList = busTypeList;
    }

    /**
     * 实例单例模式对象
     *
     * @param busTypelist
     *            用于初始化车型图片list
     * @return 单例对象
     */
    public synchronized static BusTypeList initInstance(List<BusServicePic> busTypelist) {
        if (instance == null) {
            // A later call with a different list still returns the first holder, and its
            // busTypeList stays unchanged.
            instance = new BusTypeList(busTypelist);
        }
        return instance;
    }

    /**
     * @return 车型图片list
     */
    public List<BusServicePic> getBusTypeList() {
        return this.busTypeList;
    }

    /**
     * 获得单例对象
     */
    public static BusTypeList getInstance() {
        return instance;

    }

}
