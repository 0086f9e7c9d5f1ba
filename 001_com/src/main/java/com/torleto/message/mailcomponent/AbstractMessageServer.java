package com.torleto.message.mailcomponent;

import com.torleto.domain.Message;

import java.util.List;

public abstract class AbstractMessageServer {

	protected boolean IS_INIT  = false;
	
	/**
	 * Synchronized, so one batch at a time per instance; a failing message clears IS_INIT and the
	 * loop goes on.
	 */
	public final synchronized void service(List<Message> msgs){
		for (Message msg : msgs){
			try{
				sendMessage(msg);
			}catch(Exception e){
				IS_INIT = false;
			}
		}
	}
	
	protected abstract void sendMessage(Message m) throws Exception;
}
