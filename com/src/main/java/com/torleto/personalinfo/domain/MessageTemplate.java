/*
 * Serializable holder for a message template's id, name, two Boolean flags, creation date and comm
 * text, with nothing beyond getters and setters.
 */
package com.torleto.personalinfo.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息模板
 */
public class MessageTemplate implements Serializable {

	/**
	 * Explicit serialVersionUID. Keeping it across compatible field changes lets previously
	 * serialized instances still deserialize.
	 */
	private static final long serialVersionUID = 7201809167906006135L;

	private Integer messageTemplateId;
	private String name;
	/**
	 * isDefault and isSystem are boxed Booleans, so each can be true, false or null. Using one
	 * directly as a condition, as in if (getIsDefault()), throws NullPointerException when it is
	 * null.
	 */
	private Boolean isDefault;
	private Boolean isSystem;
	private Date createDate;
	private String comm;

	public MessageTemplate() {
	}

	public Integer getMessageTemplateId() {
		return this.messageTemplateId;
	}

	public void setMessageTemplateId(Integer messageTemplateId) {
		this.messageTemplateId = messageTemplateId;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getIsDefault() {
		return this.isDefault;
	}

	public void setIsDefault(Boolean isDefault) {
		this.isDefault = isDefault;
	}

	public Boolean getIsSystem() {
		return this.isSystem;
	}

	public void setIsSystem(Boolean isSystem) {
		this.isSystem = isSystem;
	}

	public Date getCreateDate() {
		return this.createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

}
