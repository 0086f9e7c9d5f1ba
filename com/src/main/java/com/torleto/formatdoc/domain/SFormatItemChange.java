/*
 * Holds a Short id with a name, ord and comm text; the one-argument constructor sets only the id
 * and leaves the rest null.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

/**
 * How an item changed (s_format_item_change).
 */
public class SFormatItemChange implements Serializable {

	private static final long serialVersionUID = 1L;

	private Short id;
	private String name;
	/**
	 * Text ordering applies: "10" sorts before "9" unless the values are padded to the same width.
	 */
	private String ord;
	private String comm;

	public SFormatItemChange() {
	}

	public SFormatItemChange(Short id) {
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
