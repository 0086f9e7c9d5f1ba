/*
 * Records one Message in its sender's sent box. Unlike the inbox link it carries no read status.
 * The id-only constructor leaves message and user null.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 发件箱（已发送）：消息与发件人的关系
 */
public class RMessageOutbox implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private Message message;
	private User user;

	public RMessageOutbox() {
	}

	public RMessageOutbox(Integer id) {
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
}
