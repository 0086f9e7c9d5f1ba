package com.torleto.dao;

import com.torleto.domain.Message;
import com.torleto.domain.User;

import java.util.List;

/**
 * 消息中心dao接口
 */
public interface MessageDao extends CommonDao{

	/**
	 * 添加群发消息
	 * 
	 * @param recipientsList 接收人集合
	 * @param sender 来源
	 * @param messageList 消息
	 * @return 是否成功
	 */
	public boolean addSendMessage(List<User> recipientsList, User sender,List<Message> messageList);

	/**
	 * 添加一对一发送
	 * 
	 * @param sender 发送人
	 * @param recipient 接收人
	 * @param message 消息
	 * @return 是否成功
	 */
	public boolean addSendOne2OneMessage(User sender,User recipient,Message message);
}
