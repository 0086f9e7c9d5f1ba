/*
 * Serializable lookup record for the kind of organisational unit, with a Short id, a name and a
 * note; constructors set nothing, only the id, or only the name.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 单位类型: 1 = 单位, 2 = 部门
 */
public class SUnitType implements Serializable {

	private static final long serialVersionUID = 5666317828409446929L;

	// Fields
	private Short id;
	private String name;
	private String comm;

	// Constructors

	/** default constructor */
	public SUnitType() {
	}

	/** id constructor */
	public SUnitType(Short id) {
		// Key only; name and comm stay null.
		this.id = id;
	}

	/** name constructor */
	public SUnitType(String name) {
		// Name only; the id stays null, so this instance carries no key until setId runs.
		this.name = name;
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
