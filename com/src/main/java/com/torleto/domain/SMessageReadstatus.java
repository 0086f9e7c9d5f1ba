/*
 * Serializable lookup record pairing a Short read-status id with its display name; the id
 * constructor sets only the key and leaves the name null.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 消息读取状态：1 未读，2 已读，3 已发送，4 草稿
 */
public class SMessageReadstatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private Short id;
	private String name;

	public SMessageReadstatus() {
	}

	public SMessageReadstatus(Short id) {
		this.id = id;
	}

	public Short getId() {
		return id;
	}

	public void setId(Short id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
