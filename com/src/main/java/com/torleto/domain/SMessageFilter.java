/*
 * A serializable lookup entry for message filters with an id, a name, a numeric sort order, a note
 * and two flags. Unlike the other lookup classes shown here, its order is a Short rather than
 * text.
 */
package com.torleto.domain;

import java.io.Serializable;

public class SMessageFilter implements Serializable {

	private static final long serialVersionUID = 5192781196580948735L;
	private Short id;
	private String name;
	private Short ord;
	private String comm;
	/**
	 * Both flags are primitives, so they read false after the default or the id-only constructor.
	 */
	private boolean candelete;
	private boolean defaultis;

	// Constructors

	/** default constructor */
	public SMessageFilter() {
	}

	/** minimal constructor */
	public SMessageFilter(Short id) {
		this.id = id;
	}

	/**
	 * Sets every field except id, which stays null until setId is called.
	 */
	public SMessageFilter(String name, Short ord, String comm,
			boolean candelete, boolean defaultis) {
		this.name = name;
		this.ord = ord;
		this.comm = comm;
		this.candelete = candelete;
		this.defaultis = defaultis;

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


	public Short getOrd() {
		return this.ord;
	}

	public void setOrd(Short ord) {
		this.ord = ord;
	}


	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public boolean isCandelete() {
		return this.candelete;
	}

	public void setCandelete(boolean candelete) {
		this.candelete = candelete;
	}

	public boolean isDefaultis() {
		return this.defaultis;
	}

	public void setDefaultis(boolean defaultis) {
		this.defaultis = defaultis;
	}

}
