package com.tv.shidian.net.exception;

/**
 * 接口数据异常, with an error code (40001: parse error).
 */
public class TVException extends Exception {
	private int code;

	public TVException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
