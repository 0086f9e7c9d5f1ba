/*
 * Serializable holder linking a person's key object to a MessageTemplate and a Boolean choice of
 * whether to use it.
 */
package com.torleto.personalinfo.domain;

import java.io.Serializable;

/**
 * 人员的消息模板设置
 */
public class RPersonMessageTemplateConfig implements Serializable {

	private static final long serialVersionUID = 198350391880171759L;

	private RPersonMessageTemplateConfigId id;
	private MessageTemplate messageTemplate;
	/**
	 * Boxed Boolean, so it can be null besides true and false. Unboxing it directly in a condition
	 * throws NullPointerException when it is unset.
	 */
	private Boolean isUseMessageTemplate;

	public RPersonMessageTemplateConfig() {
	}

	public RPersonMessageTemplateConfigId getId() {
		return this.id;
	}

	public void setId(RPersonMessageTemplateConfigId id) {
		this.id = id;
	}

	public MessageTemplate getMessageTemplate() {
		return this.messageTemplate;
	}

	public void setMessageTemplate(MessageTemplate messageTemplate) {
		this.messageTemplate = messageTemplate;
	}

	public Boolean getIsUseMessageTemplate() {
		return this.isUseMessageTemplate;
	}

	public void setIsUseMessageTemplate(Boolean isUseMessageTemplate) {
		this.isUseMessageTemplate = isUseMessageTemplate;
	}

}
