/*
 * Implements the remote message interface by passing each message straight to
 * OkitToOpenFireUtils.sendMessageToOpenFire, with no checks or error handling of its own.
 */
package com.torleto.message.impl;

import com.torleto.domain.Message;
import com.torleto.message.DingdongMailBoxService;
import com.torleto.message.mailcomponent.utils.OkitToOpenFireUtils;

import org.springframework.stereotype.Service;

/**
 * <li>描述 : 钉钉远程消息发送实现类
 */
@Service("dingdongMailBoxService")
public class DingdongMailBoxServerImp implements DingdongMailBoxService {
	/**
	 * 钉钉远程消息发送接口
	 * @param message
	 */
	@Override
	public void sendMessage(Message message) {
		OkitToOpenFireUtils.sendMessageToOpenFire(message);
	}
}
