/*
 * Serializable lookup record naming a log source, holding a Short id, a display name and a
 * free-text note; every value is read and written through plain accessors, with nothing checked or
 * defaulted.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 日志来源 (of a page element)
 */
public class SLogSource implements Serializable {

	private static final long serialVersionUID = 2717970742072156725L;

	// Fields
	private Short id;
	private String name;
	private String comm;

	// Constructors

	/** default constructor */
	public SLogSource() {
	}

	/** id constructor */
	public SLogSource(Short id) {
		// Sets only the key; name and comm stay null until their setters run.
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
