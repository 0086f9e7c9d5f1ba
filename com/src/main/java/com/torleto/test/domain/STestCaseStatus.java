/*
 * Serializable lookup entry for a test case status. It has an id, a name, a text ordering key, a
 * remark and the flags candelete and defaultis. Unlike the other status and level lookups in this
 * package, its id is an Integer rather than a Short.
 */
package com.torleto.test.domain;

import java.io.Serializable;

/**
 * 测试用例状态
 */
public class STestCaseStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private String ord;
	private String comm;
	/**
	 * Primitive flags, so candelete and defaultis start false on each new entry.
	 */
	private boolean candelete;
	private boolean defaultis;

	/** default constructor */
	public STestCaseStatus() {
	}

	/** minimal constructor */
	public STestCaseStatus(Integer id) {
		// Only the id is filled; the other fields remain null.
		this.id = id;
	}

	/**
	 * Because this and the Integer constructor each take one argument, new STestCaseStatus(null)
	 * is ambiguous and does not compile.
	 */
	public STestCaseStatus(String name) {
		this.name = name;
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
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
