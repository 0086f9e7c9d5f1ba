/*
 * Grants one AclOperation to one ProjectRole. A role that holds several operations has one
 * instance per operation. Since ProjectRole carries its Project, each grant is tied through the
 * role to that one project.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * Links a ProjectRole to an AclOperation (table r_role_projectauth).
 */
public class RRoleProjectauth implements Serializable {
	private static final long serialVersionUID = 6153921004771393208L;

	private Integer id;
	private ProjectRole projectRole;
	private AclOperation aclOperation;

	public RRoleProjectauth() {
	}

	/**
	 * Both references are stored as given. The id stays null and is filled only through setId.
	 */
	public RRoleProjectauth(ProjectRole projectRole, AclOperation aclOperation) {
		this.projectRole = projectRole;
		this.aclOperation = aclOperation;
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public ProjectRole getProjectRole() {
		return this.projectRole;
	}

	public void setProjectRole(ProjectRole projectRole) {
		this.projectRole = projectRole;
	}

	public AclOperation getAclOperation() {
		return this.aclOperation;
	}

	public void setAclOperation(AclOperation aclOperation) {
		this.aclOperation = aclOperation;
	}
}
