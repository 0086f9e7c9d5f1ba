/*
 * Wraps a ViewProjectAuthElementId as its only state, so all identity sits in that key. It doesn't
 * override equals, so two wrappers holding equal ids are still unequal.
 */
package com.torleto.domain;

import java.io.Serializable;

public class ViewProjectAuthElement implements Serializable {

	/**
	 * 资源权限实体
	 */
	private static final long serialVersionUID = -2342441929014176267L;
	// Fields    

	private ViewProjectAuthElementId id;

	// Constructors

	/** default constructor */
	public ViewProjectAuthElement() {
	}

	/** full constructor */
	public ViewProjectAuthElement(ViewProjectAuthElementId id) {
		this.id = id;
	}

	// Property accessors

	public ViewProjectAuthElementId getId() {
		return this.id;
	}

	public void setId(ViewProjectAuthElementId id) {
		this.id = id;
	}

}
