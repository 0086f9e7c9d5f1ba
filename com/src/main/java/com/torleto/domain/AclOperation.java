/*
 * Serializable permission operation: a name, an action string, an Integer sort order and a remark,
 * plus its AclResources held as the whole object rather than an id.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 权限操作
 */
public class AclOperation implements Serializable {

	private static final long serialVersionUID = 1829611817076018786L;

	// Fields
	private Integer id;
	private String name;
	private AclResources aclResources; // 所属资源
	private String action; // 操作标识
	/**
	 * Integer, so ordering is numeric: 9 comes before 10, unlike the String ord of the lookup
	 * classes.
	 */
	private Integer ord;
	private String comm;

	// Constructors

	/** default constructor */
	public AclOperation() {
	}

	/** id constructor */
	public AclOperation(Integer id) {
		this.id = id;
	}

	/** id and name */
	public AclOperation(Integer id, String name) {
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

	public AclResources getAclResources() {
		return this.aclResources;
	}

	public void setAclResources(AclResources aclResources) {
		this.aclResources = aclResources;
	}

	public String getAction() {
		return this.action;
	}

	public void setAction(String action) {
		this.action = action;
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
