/*
 * Plain serializable holder for one privilege row: a Short id and a name, read and written only
 * through a getter and setter pair each.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

/**
 * A user's privilege on a document (s_format_privileges).
 */
public class SFormatPrivileges implements Serializable {

	private static final long serialVersionUID = 1L;

	private Short id;
	private String name;

	public SFormatPrivileges() {
	}

	/**
	 * Builds a reference from the key alone; name stays null until set.
	 */
	public SFormatPrivileges(Short id) {
		this.id = id;
	}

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

}
