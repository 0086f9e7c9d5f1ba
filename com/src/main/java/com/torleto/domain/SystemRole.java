/*
 * Serializable record for a system role: an Integer id, a name, an Integer sort position, a note
 * and a creation date. Constructors set none, the id, or the id and name, and leave every other
 * field null.
 */
package com.torleto.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 系统角色
 */
public class SystemRole implements Serializable {

	private static final long serialVersionUID = 2335967343004028383L;

	// Fields
	private Integer id;
	private String name;
	private Integer ord;
	private String comm;
	/**
	 * java.util.Date is mutable and the getter hands back this same instance, so changing the
	 * returned object also changes the role's stored date.
	 */
	private Date createDate;

	// Constructors

	/** default constructor */
	public SystemRole() {
	}

	/** id constructor */
	public SystemRole(Integer id) {
		this.id = id;
	}

	/** id and name */
	public SystemRole(Integer id, String name) {
		// Sort position, note and creation date stay null here.
		this.id = id;
		this.name = name;
	}

	// Property accessors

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

	public Date getCreateDate() {
		return this.createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
