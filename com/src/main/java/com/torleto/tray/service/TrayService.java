package com.torleto.tray.service;

/**
 * Implementations get TrayAction's raw text; TrayAction treats any thrown exception as failure.
 */
public interface TrayService {

	/**
	 * @param message 托盘消息
	 */
	void sendTrayMessage(String message);

}
