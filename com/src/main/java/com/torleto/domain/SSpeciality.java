/*
 * Serializable row of a standard lookup table for a speciality: an id, a name, a text sort key, a
 * note, and two flags saying whether the row may be deleted and whether it is the default entry.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 专业 (standard table)
 */
public class SSpeciality implements Serializable {

	private static final long serialVersionUID = 6668855865754288401L;

	// Fields
	private Short id;
	private String name;
	private String ord; // 排序
	private String comm; // 注释
	/**
	 * Primitive booleans, so neither flag can be null and both read false on a newly built
	 * instance until set.
	 */
	private boolean candelete; // 是否可删除
	private boolean defaultis; // 是否缺省

	// Constructors

	/** default constructor */
	public SSpeciality() {
	}

	/** minimal constructor */
	public SSpeciality(Short id) {
		// Fills only the key; the strings remain null and both flags false.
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
