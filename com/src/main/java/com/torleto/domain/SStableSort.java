/*
 * Serializable lookup record holding a Short id, a name and a note for one category of standard
 * tables; the id constructor sets just the key and the setters fill the rest.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 标准表分类: a category of the standard tables (StandardTablelist.SStableSort).
 */
public class SStableSort implements Serializable {
	private static final long serialVersionUID = 5206917352204761118L;

	private Short id;
	private String name;
	private String comm;

	public SStableSort() {
	}

	public SStableSort(Short id) {
		// Name and comm stay null after this constructor.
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
