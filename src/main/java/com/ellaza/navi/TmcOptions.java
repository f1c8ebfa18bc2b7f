package com.ellaza.navi;

/**
 * 路况(TMC)选项.
 */
public class TmcOptions {
	/** 是否根据路况重新规划路线 */
	public boolean enableTmcReroute;
	/** 重新规划检查间隔 */
	public int rerouteCheckInterval;
	/** 路线颜色更新间隔 */
	public int routeColorUpdateInterval;
}
