package com.torleto.message;

import com.torleto.domain.Message;
import com.torleto.message.domain.MessageBuffer;

/**
 * <li>描述 : 外部邮件发送操作类接口
 */
public interface ExternalMailBoxService {
	
	/**
	 * 生成待发送消息
	 * @param message
	 */
	public void saveBufferMessage(Message message) throws Exception;
	
	/**
	 * 发送缓存消息
	 */
	public void modifyBufferMessage() throws Exception;
	
	/**
	 * 发送消息方法，通用方法
	 * @param messageBuffer
	 * @throws Exception
	 */
	public boolean sendMessage(MessageBuffer messageBuffer, boolean IS_INIT) throws Exception;
	
	/**
	 * 从内部邮箱向外部邮箱发送消息
	 * @param messageBufferId
	 * @return
	 */
	public boolean sendMailInnerToExternal(Integer messageBufferId) throws Exception;
	
}
