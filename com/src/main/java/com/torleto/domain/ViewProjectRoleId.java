/*
 * Composite key object for a view of project staff and their roles, made of a Project and a User.
 * Equality and hashing compare only the two ids taken from those objects, so two keys built from
 * different instances with equal ids match.
 */
package com.torleto.domain;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 项目工作人员及角色视图主键
 */
public class ViewProjectRoleId implements Serializable {

	private static final long serialVersionUID = 1L;
	private Project project;
	private User user;

	public ViewProjectRoleId() {
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public boolean equals(Object other) {
		// Both sides build fresh two-slot arrays and compare them slot by slot, so project ids and
		// user ids are each matched through their own equals.
		return other instanceof ViewProjectRoleId && Arrays.equals(key(), ((ViewProjectRoleId) other).key());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(key());
	}

	// User has no equals and Project's hashCode is not designed: their ids are the key
	private Object[] key() {
		// A missing Project or User yields a null slot, and Arrays.equals and Arrays.hashCode
		// accept nulls, so two keys with both sides null are equal and hash alike.
		return new Object[] { getProject() == null ? null : getProject().getId(),
				getUser() == null ? null : getUser().getId() };
	}
}
