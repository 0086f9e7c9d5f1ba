/*
 * Places one Message in one User's drafts. The id-only constructor builds a reference that carries
 * just the key, leaving message and user null.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 草稿箱：消息与用户的关系
 */
public class RMessageDraft implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private Message message;
	private User user;

	public RMessageDraft() {
	}

	public RMessageDraft(Integer id) {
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
