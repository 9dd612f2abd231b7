/*
 * A checked exception for bad interface data; the constructor drops the code argument and keeps
 * only the message.
 */
package com.tv.shidian.net.exception;

/**
 * 接口数据异常; callers give an error code (40001: parse error), which nothing reads.
 */
public class TVException extends Exception {
	public TVException(int code, String msg) {
		super(msg);
	}
}
