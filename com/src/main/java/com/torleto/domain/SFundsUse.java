/*
 * Lookup row for how funds are used, with a Short id, a name, an Integer order and a note. It is
 * built empty and filled only through setters.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 经费用途
 */
public class SFundsUse implements Serializable {

	private static final long serialVersionUID = 4396109115877848546L;

	private Short id;
	private String name;
	/**
	 * Integer order, so it sorts numerically, but it is null until set.
	 */
	private Integer ord;
	private String comm;

	public SFundsUse() {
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

	public Integer getOrd() {
		return this.ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

}
