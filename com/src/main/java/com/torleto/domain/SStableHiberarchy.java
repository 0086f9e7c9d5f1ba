/*
 * Serializable lookup record holding a Short id, a name and a note that classify how a standard
 * table is structured; values are set through the id constructor or the setters, with no checks.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 标准表层级: whether a standard table is flat (id 0) or hierarchical (id 1).
 */
public class SStableHiberarchy implements Serializable {
	private static final long serialVersionUID = -7431662580312145533L;

	private Short id;
	private String name;
	private String comm;

	public SStableHiberarchy() {
	}

	public SStableHiberarchy(Short id) {
		// Only the key is set; name and comm start null.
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

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}
}
