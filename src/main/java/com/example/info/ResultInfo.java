/*
 * Holder for a server reply made of a success flag and error text; the primitive boolean defaults
 * to false, so a reply lacking IsSuccess reads as a failure.
 */
package com.example.info;

//{"IsSuccess":false,"ErrorInfo":"登录无效"}
public class ResultInfo {
	private boolean IsSuccess;
	private String  ErrorInfo;
	public boolean getIsSuccess() {
		return IsSuccess;
	}
	public void setIsSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}
	public String getErrorInfo() {
		return ErrorInfo;
	}
	public void setErrorInfo(String errorInfo) {
		ErrorInfo = errorInfo;
	}
}
