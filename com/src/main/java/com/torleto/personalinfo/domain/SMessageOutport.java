/*
 * Serializable holder for an outport row keyed by messageOutportId, with name, ord and comm; it
 * only stores values through getters and setters.
 */
package com.torleto.personalinfo.domain;

import java.io.Serializable;

/**
 * 消息发送出口（1 外部邮件，2 内部邮件，3 消息）
 */
public class SMessageOutport implements Serializable {

	private static final long serialVersionUID = 2848188251629339496L;

	/**
	 * The key is named messageOutportId rather than id, so its accessors are getMessageOutportId
	 * and setMessageOutportId. With no equals override, comparisons are by identity.
	 */
	private Integer messageOutportId;
	private String name;
	private Integer ord;
	private String comm;

	public SMessageOutport() {
	}

	public Integer getMessageOutportId() {
		return this.messageOutportId;
	}

	public void setMessageOutportId(Integer messageOutportId) {
		this.messageOutportId = messageOutportId;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getOrd() {
		return this.ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

}
