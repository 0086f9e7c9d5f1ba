/*
 * Runs AbstractMessageServer.service over a message list on a new thread, so the caller returns at
 * once without waiting for delivery to finish.
 */
package com.torleto.message.mailcomponent.utils;

import com.torleto.domain.Message;
import com.torleto.message.mailcomponent.AbstractMessageServer;

import java.util.List;

/**
 * 消息线程
 */
public class MessageThreadUtils {
	/**
	 * 启用消息线程
	 */
	public static void startMessageThread(
			final AbstractMessageServer server,
			final List<Message> messageList) throws Exception{
		Runnable sendRunnable = new Runnable() {
			@Override
			public final void run() {
				try {
					server.service(messageList);
				} catch ( Exception e) {
					// Failures are only printed to stderr; the code that started the thread never
					// learns of them.
					e.printStackTrace();
				}
			}
		};

		Thread sendThread = new Thread(sendRunnable);
		sendThread.start();
	}
}
