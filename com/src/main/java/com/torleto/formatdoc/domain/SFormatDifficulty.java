/*
 * Holds a Short id with a name, ord and comm text; the one-argument constructor sets only the id.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

/**
 * Item difficulty (s_format_difficulty).
 */
public class SFormatDifficulty implements Serializable {

	private static final long serialVersionUID = 1L;

	private Short id;
	private String name;
	/**
	 * ord is a String, so ordering by it is text order: "10" sorts before "9".
	 */
	private String ord;
	private String comm;

	public SFormatDifficulty() {
	}

	/**
	 * Sets only the id; name, ord and comm stay null.
	 */
	public SFormatDifficulty(Short id) {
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

	public String getOrd() {
		return this.ord;
	}

	public void setOrd(String ord) {
		this.ord = ord;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

}
