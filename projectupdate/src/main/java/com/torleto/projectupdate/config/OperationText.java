/*
 * Holds the latest progress text; volatile lets the reading thread see each write.
 */
package com.torleto.projectupdate.config;

/**
 * 操作进度文字：操作线程写入，进度条线程读出显示。
 */
public class OperationText {
	private volatile String text = "";

	public void set(String text) {
		this.text = text == null ? "" : text;
	}

	public String get() {
		return text;
	}
}
