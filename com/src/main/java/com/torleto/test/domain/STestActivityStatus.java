/*
 * Serializable lookup entry for the status of a test activity or round. It carries an id, a name,
 * a text ordering key, a remark and the flags candelete and defaultis. Entries can be built empty,
 * from an id alone or from a name alone.
 */
package com.torleto.test.domain;

import java.io.Serializable;

/**
 * 测试活动/轮次状态
 */
public class STestActivityStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private Short id;
	private String name;
	/**
	 * Kept as text, so ordering follows string comparison, with "10" before "9".
	 */
	private String ord;
	private String comm;
	/**
	 * Both flags are primitive booleans and default to false on every new entry.
	 */
	private boolean candelete;
	private boolean defaultis;

	/** default constructor */
	public STestActivityStatus() {
	}

	/** minimal constructor */
	public STestActivityStatus(Short id) {
		this.id = id;
	}

	/**
	 * Sets only the name; with the Short overload beside it, a bare null argument is ambiguous and
	 * does not compile.
	 */
	public STestActivityStatus(String name) {
		this.name = name;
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
