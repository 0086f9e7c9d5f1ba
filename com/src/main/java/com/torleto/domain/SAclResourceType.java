/*
 * Lookup row naming a kind of access-controlled resource by a Short id, a name and a note, behind
 * paired accessors with no logic.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 资源类型: 1 = 系统管理, 2 = 项目, 3 = 项目页面, 5 = 其他系统资源
 */
public class SAclResourceType implements Serializable {

	private static final long serialVersionUID = 3729636852890162624L;

	// Fields
	private Short id;
	private String name;
	private String comm;

	// Constructors

	/** default constructor */
	public SAclResourceType() {
	}

	/** id constructor */
	public SAclResourceType(Short id) {
		// Builds a key-only reference with name and comm left null. It suits pointing at an
		// existing type rather than displaying one.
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
