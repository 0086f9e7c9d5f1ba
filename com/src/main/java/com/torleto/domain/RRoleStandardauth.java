/*
 * Pairs an SProjectRole with an AclOperation under an Integer id that only setId assigns. No
 * equals or hashCode override, so instances compare by identity.
 */
package com.torleto.domain;

import java.io.Serializable;

public class RRoleStandardauth implements Serializable {
	private static final long serialVersionUID = 4414061264252043135L;

	// Fields
	private Integer id;
	/**
	 * The field shares its name with its type; setter and constructor parameters of the same name
	 * shadow it, so the this qualifier is needed to assign it.
	 */
	private SProjectRole SProjectRole;
	private AclOperation aclOperation;

	// Constructors

	/** default constructor */
	public RRoleStandardauth() {
	}

	/** full constructor */
	public RRoleStandardauth(SProjectRole SProjectRole, AclOperation aclOperation) {
		this.SProjectRole = SProjectRole;
		this.aclOperation = aclOperation;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public SProjectRole getSProjectRole() {
		return this.SProjectRole;
	}

	public void setSProjectRole(SProjectRole SProjectRole) {
		this.SProjectRole = SProjectRole;
	}

	public AclOperation getAclOperation() {
		return this.aclOperation;
	}

	public void setAclOperation(AclOperation aclOperation) {
		this.aclOperation = aclOperation;
	}

}
