/*
 * Serializable lookup record pairing a Short message-type id with its display name, filled through
 * the id constructor or the setters with no checks on either.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 消息类型：1 任务变更，2 风险预警，3 邮件提醒，4 配置变动，5 其他，6 状态变更
 */
public class SMessageType implements Serializable {

	private static final long serialVersionUID = 1L;

	private Short id;
	private String name;

	public SMessageType() {
	}

	public SMessageType(Short id) {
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
