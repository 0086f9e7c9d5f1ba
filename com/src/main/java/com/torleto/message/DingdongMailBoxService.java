package com.torleto.message;

import com.torleto.domain.Message;

/**
 * <li>描述 : 钉钉远程消息发送接口
 */
public interface DingdongMailBoxService {
	/**
	 * 钉钉远程消息发送接口
	 * @param message
	 */
	public void sendMessage(Message message);
}
