/*
 * Carries one message with its sender, recipients held as text, copy lists, type, source code,
 * link and creation date, plus a read status filled in per mailbox. Recipients appear in three
 * separate strings holding names, internal ids and external addresses. This class never
 * cross-checks those three strings.
 */
package com.torleto.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 2889368181264734322L;

	// Fields
	private Integer id;
	private String title;
	private String content;
	private User user; // 发送人
	private String recipient; // 收件人姓名
	/**
	 * Because the ids share one String, a caller must split on commas, so "3,7" yields ids 3 and
	 * 7; the class itself does no parsing.
	 */
	private String recivePersonId; // 收件人id, comma separated
	private String reciveAddress; // 外部邮件地址
	/**
	 * cc and bcc are free Strings, and no separator is defined or checked for them here.
	 */
	private String cc;
	private String bcc;
	private SMessageType SMessageType;
	/**
	 * Boxed Integer whose values carry no meaning inside this class; it is null until set.
	 */
	private Integer source; // 消息来源
	private String url;
	private Date createDate;
	/**
	 * Not a property of the message alone: the same message read from two boxes can carry
	 * different values, so whoever loads it must set this.
	 */
	private Short readStatus; // 阅读状态 in the box it is read from (not stored)

	// Constructors

	/** default constructor */
	public Message() {
	}

	/** id constructor */
	public Message(Integer id) {
		this.id = id;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getRecipient() {
		return this.recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getRecivePersonId() {
		return this.recivePersonId;
	}

	public void setRecivePersonId(String recivePersonId) {
		this.recivePersonId = recivePersonId;
	}

	public String getReciveAddress() {
		return this.reciveAddress;
	}

	public void setReciveAddress(String reciveAddress) {
		this.reciveAddress = reciveAddress;
	}

	public String getCc() {
		return this.cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getBcc() {
		return this.bcc;
	}

	public void setBcc(String bcc) {
		this.bcc = bcc;
	}

	public SMessageType getSMessageType() {
		return this.SMessageType;
	}

	public void setSMessageType(SMessageType SMessageType) {
		this.SMessageType = SMessageType;
	}

	public Integer getSource() {
		return this.source;
	}

	public void setSource(Integer source) {
		this.source = source;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Date getCreateDate() {
		return this.createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Short getReadStatus() {
		return this.readStatus;
	}

	public void setReadStatus(Short readStatus) {
		this.readStatus = readStatus;
	}
}
