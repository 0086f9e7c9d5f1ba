/*
 * Links a User to a SystemRole under an Integer id, built either from entity references or from
 * flat id and name values. Equality is identity.
 */
package com.torleto.domain;

import java.io.Serializable;

public class RUserSystemrole implements Serializable {
	private static final long serialVersionUID = -8151954455919761537L;

	// Fields

	private Integer id;
	private User user;
	private SystemRole systemRole;

	// Constructors

	/** default constructor */
	public RUserSystemrole() {
	}

	/** full constructor */
	public RUserSystemrole(User user, SystemRole systemRole) {
		this.user = user;
		this.systemRole = systemRole;
	}

	/** full constructor */
	public RUserSystemrole(Integer id, Integer userId, String userName, Integer systemRoleId, String systemRoleName) {
		this.id = id;
		// New User and SystemRole objects are made from the given ids and names instead of taking
		// existing instances.
		this.user = new User(userId, userName);
		this.systemRole = new SystemRole(systemRoleId, systemRoleName);
	}
	
	// Property accessors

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

	public SystemRole getSystemRole() {
		return this.systemRole;
	}

	public void setSystemRole(SystemRole systemRole) {
		this.systemRole = systemRole;
	}

}
