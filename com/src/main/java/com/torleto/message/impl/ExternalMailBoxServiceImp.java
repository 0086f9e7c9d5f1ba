/*
 * Queues outgoing messages as MessageBuffer rows and delivers them by external mail.
 * saveBufferMessage persists a message with an attempt count of zero. The scheduled sweep deletes
 * rows past the retry limit, sends every row still below it, marks sent rows for deletion and
 * counts failures. On the last allowed failure it mails the owner an internal notice with a resend
 * link. The private IS_INIT flag carries across sends whether SendMailUtils has been configured,
 * so sendMessage loads the mailbox settings only when the flag is false.
 */
package com.torleto.message.impl;

import com.torleto.dao.CommonDao;
import com.torleto.domain.ExternalMailboxSetting;
import com.torleto.domain.Message;
import com.torleto.message.ExternalMailBoxService;
import com.torleto.message.domain.MessageBuffer;
import com.torleto.message.mailcomponent.utils.ConstVar;
import com.torleto.utils.SendMailUtils;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * <li>描述 : 外部邮件发送操作类
 */
@Service("externalMailBoxService")
public class ExternalMailBoxServiceImp implements ExternalMailBoxService {
	
	@Resource
	private CommonDao commonDao;
	
	// 内部邮件发信
	@Resource
	private InnerMailBoxServiceImp innerMailBoxService;
	
	/**
	 * 生成待发送消息
	 * @param message
	 */
	@Override
	public void saveBufferMessage(Message message) throws Exception {
		MessageBuffer messageBuffer = new MessageBuffer();
		messageBuffer.setReceiveId(message.getRecivePersonId());
		if (message.getReciveAddress() != null) {
			// List.toString gives [a, b], and stripping the brackets stores the addresses as the
			// comma-separated string a, b.
			String recevieAddress = Arrays.asList(message.getReciveAddress()).toString();
			messageBuffer.setReceiveAddress(recevieAddress.substring(1, recevieAddress.length() - 1));
		}
		// The message is saved before the buffer, so the buffer references a persisted message.
		commonDao.saveObject(message);
		messageBuffer.setCount(0);
		messageBuffer.setMessage(message);
		commonDao.saveObject(messageBuffer);
	}
	
	/**
	 * 发送缓存消息（定时：每10分钟）
	 */
	@Override
	@Scheduled(initialDelay = 60000, fixedDelay = 600000)
	public void modifyBufferMessage() throws Exception {
		// The sweep runs one minute after startup, then ten minutes after each run ends. Rows
		// above MAX_COUNT are dropped and rows below it are retried. A row left at exactly
		// MAX_COUNT (for example 3 with a limit of 3) is neither dropped nor retried, so it waits
		// for a manual resend.
		String deleteSql = new StringBuilder("delete from MessageBuffer mb where mb.count>").append(ConstVar.MAX_COUNT).toString();
		commonDao.excuteUpdateOrDelete(deleteSql, null);
		
		String querySql = new StringBuilder("from MessageBuffer mb where mb.count<=").append(ConstVar.MAX_COUNT-1).toString();
		List<MessageBuffer> mbList = commonDao.findObjectsByQuery(querySql, null, 0);
		if(mbList == null || mbList.isEmpty()){
			return;
		}
		
		for(MessageBuffer m: mbList){
			try {
				
				// 发送邮件
				boolean isInit = sendMessage(m, IS_INIT);
				IS_INIT = isInit;
				
				// 更新缓存对象的发送次数
				m.setCount(ConstVar.MAX_COUNT+1);
				
			} catch (Exception e) {
				// Clearing the flag forces the next send to reload the settings.
				IS_INIT = false;
				// Only the last allowed failure, at count MAX_COUNT-1, triggers the notice. A copy
				// of the message is edited, so the stored content stays unchanged.
				if(m.getCount() == (ConstVar.MAX_COUNT-1)){
					try {
					Message newMessage = new Message();
					Message oldMessage = m.getMessage();
					if(oldMessage != null){
						BeanUtils.copyProperties(newMessage, oldMessage);
						String content = newMessage.getContent();
						content += "<br>向收件人外部邮箱发送失败，请联系系统管理员检查后台外部邮件配置是否正确，如需继续发送请" +
								"点击<a href = 'javascript:jty.business.message.sendExternalMail(" + m.getId()
								+ ");' id=" + m.getId() +">'发送'</a>";
						newMessage.setContent(content);
						
						// 外部邮件发送失败，以内部邮件形式发送提示
						innerMailBoxService.addSendMailMessage(newMessage, newMessage.getUser().getId().toString(), false);
					}
					} catch (Exception noticeEx) {
						noticeEx.printStackTrace();
					}
					
				} 
				
				// 更新缓存对象的发送次数
				m.setCount(m.getCount()+1);
			}
		}
		
		// 更新缓存次数
		commonDao.batchSaveOrUpdate(mbList);
	}
	
	private boolean IS_INIT = false;

	/**
	 * 发送消息方法，通用方法
	 * @param messageBuffer
	 * @throws Exception
	 */
	@Override
	public synchronized boolean sendMessage(MessageBuffer messageBuffer, boolean isInit) throws Exception {
	    Message message = messageBuffer.getMessage();
	    
	    // 重新赋值-确保接收人的信息没有被修改
	    if(messageBuffer.getReceiveId() != null){
	    	message.setRecivePersonId(messageBuffer.getReceiveId());
	    } 
	    if (messageBuffer.getReceiveAddress() != null) {
			message.setReciveAddress(messageBuffer.getReceiveAddress());
		}
	    
	    if(!isInit){
	    	ExternalMailboxSetting config=(ExternalMailboxSetting) commonDao.uniqueResultHQL("from ExternalMailboxSetting e",null);
	    	SendMailUtils.initMail(config);
	    	isInit = true;
	    }
	    
	    
		SendMailUtils.sendMail(message.getReciveAddress(), message);
		
		return isInit;
	}
	
	/**
	 * 从内部邮箱向外部邮箱发送消息
	 */
	@Override
	public boolean sendMailInnerToExternal(Integer messageBufferId) throws Exception {
		boolean success = false;
		MessageBuffer messageBuffer = commonDao.getObject(messageBufferId, MessageBuffer.class);
		if(messageBuffer != null){
			try {
				success = sendMessage(messageBuffer, false);
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			} 
			if(success){
				try {
					commonDao.deleteObject(messageBuffer);// 删除缓存
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}
}
