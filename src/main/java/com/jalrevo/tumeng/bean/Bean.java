/*
 * Common status fields of a service reply, filled from the JSON by DataParser; callers compare
 * enumOkOrError with "Ok" and show okOrErrorInfo when it differs.
 */
package com.jalrevo.tumeng.bean;

public class Bean {
	private String enumOkOrError;
	private String okOrErrorInfo;
	private String okOrErrorCode;
	private boolean success;
	/**
	 * Only msg starts as an empty string; the other string fields stay null until parsed.
	 */
	private String msg = "";

	public String getEnumOkOrError() {
		return enumOkOrError;
	}

	public void setEnumOkOrError(String enumOkOrError) {
		this.enumOkOrError = enumOkOrError;
	}

	public String getOkOrErrorInfo() {
		return okOrErrorInfo;
	}

	public void setOkOrErrorInfo(String okOrErrorInfo) {
		this.okOrErrorInfo = okOrErrorInfo;
	}

	public String getOkOrErrorCode() {
		return okOrErrorCode;
	}

	public void setOkOrErrorCode(String okOrErrorCode) {
		this.okOrErrorCode = okOrErrorCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
