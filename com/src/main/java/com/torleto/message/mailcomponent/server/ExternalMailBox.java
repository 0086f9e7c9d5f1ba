package com.torleto.message.mailcomponent.server;

import com.torleto.domain.Message;
import com.torleto.message.ExternalMailBoxService;
import com.torleto.message.domain.MessageBuffer;
import com.torleto.message.mailcomponent.AbstractMessageServer;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.stereotype.Component;

/**
 * 外部消息提示器(对应：sendMailBox)
 */
@Component("externalMailBox")
public class ExternalMailBox extends AbstractMessageServer {
	private static JtyLogger logger = JtyLogger.getLogger(ExternalMailBox.class);
	@Resource
	private ExternalMailBoxService externalMailBoxService;

	@Override
	protected void sendMessage(Message message){
		// 发送到外部消息中心
		try {
			MessageBuffer messageBuffer = new MessageBuffer();
			messageBuffer.setMessage(message);
			// The service returns the new init flag, and that value is carried into the next send.
			IS_INIT = externalMailBoxService.sendMessage(messageBuffer, IS_INIT);
		} catch (Exception e) {
			// 发送失败则保存到缓存表中
			try {
				// A failed send clears the init flag before the message is saved to the buffer
				// table. Any exception from that save is logged together with the send failure.
				IS_INIT = false;

				externalMailBoxService.saveBufferMessage(message);
			} catch (Exception e1) {
				e1.addSuppressed(e);
				logger.error("Message could not be sent nor saved to the buffer table", e1);
			}
		}
	}
}
