package com.ellaza.offlinednload;

/**
 * Receives offline download events; type is an Event value and error is an Error value from
 * OfflineDataManager.
 */
public interface OfflineDataListener {
	/**
	 * 离线下载事件回调
	 * @param type
	 * @param  error 错误类型
	 * @param data
	 * 		type=init返回OfflineRecord[]
	 *   type=start_success返回OfflineRecordInfo,start_fail返回null
	 * 
	 * 
	 */
	public void onOfflineDataEvent(int type,int error,Object data);

}
