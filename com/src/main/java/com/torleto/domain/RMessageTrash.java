/*
 * Holds one Message in one User's trash along with an SMessageReadstatus. Its fields match those
 * of RMessageInbox one for one, so moving a message between the two needs only message, user and
 * status copied across.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 回收箱：消息与用户的关系，保留删除前的读取状态
 */
public class RMessageTrash implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private Message message;
	private User user;
	/**
	 * 读取状态
	 */
	private SMessageReadstatus SMessageReadstatus;

	public RMessageTrash() {
	}

	/**
	 * Builds a key-only instance; message, user and status stay null.
	 */
	public RMessageTrash(Integer id) {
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
