/*
 * Holds a ViewProjectAuthRoleId as its only field and gets its identity from that key. equals
 * isn't overridden, so wrappers with equal ids still differ.
 */
package com.torleto.domain;

import java.io.Serializable;

public class ViewProjectAuthRole implements Serializable {

	/**
	 * 角色权限实体
	 */
	private static final long serialVersionUID = 1311257043304822783L;
	// Fields    

	private ViewProjectAuthRoleId id;

	// Constructors

	/** default constructor */
	public ViewProjectAuthRole() {
	}

	/** full constructor */
	public ViewProjectAuthRole(ViewProjectAuthRoleId id) {
		this.id = id;
	}

	// Property accessors

	public ViewProjectAuthRoleId getId() {
		return this.id;
	}

	public void setId(ViewProjectAuthRoleId id) {
		this.id = id;
	}

}
