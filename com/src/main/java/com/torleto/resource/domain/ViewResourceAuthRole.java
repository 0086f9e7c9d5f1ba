/*
 * Entity whose only state is a composite id holding a user id, a resource uid and an authority
 * uid; the constructor and the setter both just replace that id.
 */
package com.torleto.resource.domain;

import java.io.Serializable;

/**
 * ViewResourceAuthRole entity.
 */

public class ViewResourceAuthRole implements Serializable {

	// Fields

	private static final long serialVersionUID = -5087406718319697786L;
	private ViewResourceAuthRoleId id;

	// Constructors

	/** default constructor */
	public ViewResourceAuthRole() {
	}

	/** full constructor */
	public ViewResourceAuthRole(ViewResourceAuthRoleId id) {
		this.id = id;
	}

	// Property accessors

	public ViewResourceAuthRoleId getId() {
		return this.id;
	}

	public void setId(ViewResourceAuthRoleId id) {
		this.id = id;
	}

}
