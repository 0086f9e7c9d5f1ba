/*
 * Serializable lookup record for a user type, holding a Short id, a name and a note, which are
 * read and written only through plain accessors with nothing checked.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 用户类型: 0 = 普通用户, 1 = 系统管理员
 */
public class SUserType implements Serializable {

	private static final long serialVersionUID = 5117970137264194747L;

	// Fields
	private Short id;
	private String name;
	private String comm;

	// Constructors

	/** default constructor */
	public SUserType() {
	}

	/** id constructor */
	public SUserType(Short id) {
		// Sets only the key; name and comm remain null until set.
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
