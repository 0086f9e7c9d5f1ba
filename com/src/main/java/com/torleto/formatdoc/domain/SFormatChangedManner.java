/*
 * Holds a Short id and a name; the one-argument constructor sets only the id and leaves the name
 * null.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

/**
 * How a change record came about (s_format_changed_manner).
 */
public class SFormatChangedManner implements Serializable {

	private static final long serialVersionUID = 1L;

	private Short id;
	private String name;

	public SFormatChangedManner() {
	}

	/**
	 * Builds an instance carrying only the id, with name left null.
	 */
	public SFormatChangedManner(Short id) {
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
