package com.ellaza.mapdal;

/**
 * 距离字符串信息, 只由native返回.
 */
public class DistanceStringInfo {
}
