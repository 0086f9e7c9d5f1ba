/*
 * Sends each message in a batch through the subclass's sendMessage. A failure is logged and clears
 * IS_INIT but does not stop the rest. Being synchronized, service runs concurrent batches one
 * after another.
 */
package com.torleto.message.mailcomponent;

import com.torleto.domain.Message;

import java.util.List;

import org.apache.log4j.JtyLogger;

public abstract class AbstractMessageServer {

	private static JtyLogger logger = JtyLogger.getLogger(AbstractMessageServer.class);

	protected boolean IS_INIT  = false;
	
	public final synchronized void service(List<Message> msgs){
		for (Message msg : msgs){
			try{
				sendMessage(msg);
			}catch(Exception e){
				logger.error("Failed to send message", e);
				IS_INIT = false;
			}
		}
	}
	
	protected abstract void sendMessage(Message m) throws Exception;
}
