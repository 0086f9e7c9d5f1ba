/*
 * Grants one AclOperation to one SystemRole. A system role with several operations has one
 * instance per operation. Unlike RRoleProjectauth, no Project is reachable from the role, so
 * nothing here ties the grant to a project.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * Links a SystemRole to an AclOperation (table r_role_systemauth).
 */
public class RRoleSystemauth implements Serializable {
	private static final long serialVersionUID = -3541807395211473349L;

	private Integer id;
	private SystemRole systemRole;
	private AclOperation aclOperation;

	public RRoleSystemauth() {
	}

	/**
	 * Stores both references as given. The id stays null until setId is called.
	 */
	public RRoleSystemauth(SystemRole systemRole, AclOperation aclOperation) {
		this.systemRole = systemRole;
		this.aclOperation = aclOperation;
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public SystemRole getSystemRole() {
		return this.systemRole;
	}

	public void setSystemRole(SystemRole systemRole) {
		this.systemRole = systemRole;
	}

	public AclOperation getAclOperation() {
		return this.aclOperation;
	}

	public void setAclOperation(AclOperation aclOperation) {
		this.aclOperation = aclOperation;
	}
}
