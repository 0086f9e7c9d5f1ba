/*
 * Provides web entry points for the external mail buffer. One triggers the same buffer sweep the
 * service runs on its schedule; the other resends the single buffered message chosen by bufferId.
 * Errors are logged, not propagated.
 */
package com.torleto.message.action;

import com.torleto.Core.BaseAction;
import com.torleto.message.ExternalMailBoxService;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * <li>描述 : 定时 发送邮件Action层
 */
@Controller
@Scope("prototype")
public class SendBufferMessageAction extends BaseAction {
	// 日志
	private static JtyLogger logger = JtyLogger.getLogger(SendBufferMessageAction.class, "缓存消息定时发送");
	
	private static final long serialVersionUID = 1L;
	
	@Resource
	private ExternalMailBoxService externalMailBoxService;
	
	// 待发送缓存消息ID
	private Integer bufferId;
	
	/**
	 * 定时 发送邮件
	 */
	public void sendBufferMessageAction(){
		try {
			// 删除历史缓存、读取缓存、发送消息
			externalMailBoxService.modifyBufferMessage();
		} catch (Exception e) {
			logger.error("读取缓存消息并发送时出现错误！", e);
		}
	}
	
	/**
	 * 从内部邮箱向外部邮箱发送消息
	 * @return
	 */
	public String sendExternalMailAction(){
		try {
			// The failure text is set first, so it stays in place if the send returns false or
			// throws; bufferId comes from the request.
			message = "发送失败！";
			success = externalMailBoxService.sendMailInnerToExternal(bufferId);
			if(success){
				message = "发送成功！";
			}
		} catch (Exception e) {
			logger.error("从内部邮箱向外部邮箱发送信息时出现错误！", e);
		}
		return "success";
	}
	
	public Integer getBufferId() {
		return bufferId;
	}

	public void setBufferId(Integer bufferId) {
		this.bufferId = bufferId;
	}
}
