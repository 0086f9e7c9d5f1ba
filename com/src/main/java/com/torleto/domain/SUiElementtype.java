/*
 * Serializable lookup record for a page control type, holding a Short id, a name and a note, all
 * read and written through plain accessors without validation.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 页面控件类型
 */
public class SUiElementtype implements Serializable {

	private static final long serialVersionUID = 5806252818225838915L;

	// Fields
	private Short id;
	private String name;
	private String comm;

	// Constructors

	/** default constructor */
	public SUiElementtype() {
	}

	/** id constructor */
	public SUiElementtype(Short id) {
		// Sets only the key, so name and comm remain null until their setters are called.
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
