/*
 * Message server registered as the Spring bean dingdongMailBox; its sendMessage hook hands each
 * message straight to the injected DingdongMailBoxService.
 */
package com.torleto.message.mailcomponent.server;

import com.torleto.domain.Message;
import com.torleto.message.DingdongMailBoxService;
import com.torleto.message.mailcomponent.AbstractMessageServer;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * dingdong组件
 */
@Component("dingdongMailBox")
public class DingdongMailBox extends AbstractMessageServer {

	@Resource
	private DingdongMailBoxService dingdongMailBoxService;
	
	@Override
	protected void sendMessage(Message message) throws Exception{
		// Any exception from the service propagates to the caller unchanged.
		dingdongMailBoxService.sendMessage(message);
	}

}
