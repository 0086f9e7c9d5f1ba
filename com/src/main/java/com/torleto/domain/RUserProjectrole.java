/*
 * Assigns one User to one ProjectRole. Through the role's Project and the RRoleProjectauth records
 * for that role, the user reaches operations on that project.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * Links a User to a ProjectRole (table r_user_projectrole).
 */
public class RUserProjectrole implements Serializable {
	private static final long serialVersionUID = -1297339011868254106L;

	private Integer id;
	private User user;
	private ProjectRole projectRole;

	public RUserProjectrole() {
	}

	/**
	 * Stores both references as passed. The id stays null until setId is called.
	 */
	public RUserProjectrole(User user, ProjectRole projectRole) {
		this.user = user;
		this.projectRole = projectRole;
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ProjectRole getProjectRole() {
		return this.projectRole;
	}

	public void setProjectRole(ProjectRole projectRole) {
		this.projectRole = projectRole;
	}
}
