package com.ellaza.navi;

/**
 * 导航数据, 只由native返回.
 */
public class NaviSessionData {
}
