package com.ellaza.poiquery;

/**
 * 宝地查询初始化参数.
 * 
 * @see PoiQuery#init(PoiQueryInitParams)
 */
public class PoiQueryInitParams {
	/** 离线—设定使用的内存大小(字节) */
	public int desiredMemorySize = 2 * 1024 * 1024;
	/** 离线—最大返回结果数量 */
	public int maxResultNumber = 100;
	/** 周边查询范围(米) */
	public int searchRange = 5000;
	/** 查询模式 {@link PoiQuery.Mode} */
	public int mode = PoiQuery.Mode.online;
	/** 回调事件 */
	public PoiQuery.EventHandler callback = null;
	/** 每页结果数量 */
	public int pageSize = 10;
	/** 允许的最大投影距离(米) */
	public int maxOrthogonalDistance = 500;
	/** 允许的最大查询距离(米) */
	public int maxQueryDistance = 50000;
	/** 离线—规则表路径 */
	public String rulesFilePath = null;
}
