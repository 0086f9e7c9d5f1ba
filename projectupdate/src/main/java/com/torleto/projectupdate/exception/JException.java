/*
 * Checked exception carrying a message for the user and an integer type read through
 * getExceptionType; the constructor that takes only a message and cause uses type 0.
 */
package com.torleto.projectupdate.exception;

/**
 * 更新程序的异常：消息显示给用户。类型0为系统异常（写日志），其他类型（如2）为业务异常（不记录）。
 */
public class JException extends Exception {
	private static final long serialVersionUID = 1L;

	private int exceptionType;

	public JException(String message, Throwable cause, int exceptionType) {
		super(message, cause);
		this.exceptionType = exceptionType;
	}

	public JException(String message, int exceptionType) {
		super(message);
		this.exceptionType = exceptionType;
	}

	/**
	 * 未给类型时为系统异常
	 */
	public JException(String message, Throwable cause) {
		this(message, cause, 0);
	}

	public int getExceptionType() {
		return exceptionType;
	}
}
