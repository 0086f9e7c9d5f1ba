/*
 * Places one Message in one recipient User's inbox together with a read status. Because the status
 * sits on this link and not on Message, each recipient of the same message has a separate status.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 收件箱：消息与收件人的关系
 */
public class RMessageInbox implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private Message message;
	private User user;
	/**
	 * 读取状态
	 */
	private SMessageReadstatus SMessageReadstatus;

	public RMessageInbox() {
	}

	/**
	 * Builds a key-only instance; message, user and read status stay null.
	 */
	public RMessageInbox(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public SMessageReadstatus getSMessageReadstatus() {
		return SMessageReadstatus;
	}

	public void setSMessageReadstatus(SMessageReadstatus SMessageReadstatus) {
		this.SMessageReadstatus = SMessageReadstatus;
	}
}
