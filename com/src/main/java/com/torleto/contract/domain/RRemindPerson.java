/*
 * Serializable record whose whole identity is one RRemindPersonId, pairing a person with a
 * contract reminder; it holds no other data.
 */
package com.torleto.contract.domain;

import java.io.Serializable;

/**
 * 合同提醒中间表
 */
public class RRemindPerson implements Serializable {

	private static final long serialVersionUID = -88544188151744753L;

	private RRemindPersonId id;

	public RRemindPerson() {
		super();
	}

	public RRemindPerson(RRemindPersonId id) {
		super();
		this.id = id;
	}

	public RRemindPersonId getId() {
		return id;
	}

	public void setId(RRemindPersonId id) {
		this.id = id;
	}

}
