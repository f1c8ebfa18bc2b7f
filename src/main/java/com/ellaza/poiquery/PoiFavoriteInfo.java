/*
 * One result row. fav starts as an empty PoiFavorite, so it is non-null until replaced.
 */
package com.ellaza.poiquery;

import com.ellaza.mapdal.PoiFavorite;

/**
 * 一条查询结果: 兴趣点, 到查询中心的距离(米), 是否公交站.
 */
public class PoiFavoriteInfo {
	public PoiFavorite fav = new PoiFavorite();
	public int distance;
	public boolean busStation;
}
