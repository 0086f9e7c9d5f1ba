/*
 * Lookup row for the kinds of object that can be locked, with a Short id, a name and a note,
 * reached through paired accessors with no logic.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 锁定对象类型
 */
public class SLockedType implements Serializable {

	private static final long serialVersionUID = 677378190427641753L;

	// Fields
	private Short id;
	private String name;
	private String comm;

	// Constructors

	/** default constructor */
	public SLockedType() {
	}

	/** id constructor */
	public SLockedType(Short id) {
		// Builds a key-only reference with name and comm null, so it is enough to point at an
		// existing type.
		this.id = id;
	}

	// Property accessors

	public Short getId() {
		return this.id;
	}

	public void setId(Short id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}
}
