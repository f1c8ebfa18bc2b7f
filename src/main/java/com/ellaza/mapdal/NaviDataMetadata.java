package com.ellaza.mapdal;

/**
 * 导航数据元信息, 只由native返回.
 */
public class NaviDataMetadata {
}
