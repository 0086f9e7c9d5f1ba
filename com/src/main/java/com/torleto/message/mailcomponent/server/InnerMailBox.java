/*
 * Message server bean innerMailBox whose sendMessage hook passes each message to the injected
 * InnerMailBoxServiceImp.
 */
package com.torleto.message.mailcomponent.server;

import com.torleto.domain.Message;
import com.torleto.message.impl.InnerMailBoxServiceImp;
import com.torleto.message.mailcomponent.AbstractMessageServer;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 内部消息提示器(对应：sendMailBox)
 * 
 */
@Component("innerMailBox")
public class InnerMailBox extends AbstractMessageServer {
	@Resource
	private InnerMailBoxServiceImp innerMailBoxService;

	@Override
	public void sendMessage(Message message) throws Exception{
		// The recipient is read from the message itself and the flag is always true; any service
		// exception propagates.
		this.innerMailBoxService.addSendMailMessage(message, message.getRecivePersonId(), true);
	}

}
