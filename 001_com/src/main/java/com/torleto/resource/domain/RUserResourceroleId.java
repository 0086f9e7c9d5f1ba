package com.torleto.resource.domain;

import com.torleto.domain.User;

import java.io.Serializable;

/**
 * Composite key of one resource role and one user. Nothing here rejects null for either part.
 */
public class RUserResourceroleId implements Serializable {
	private static final long	serialVersionUID	= -2990145846736343809L;
	private ResourceRole resourceRole;
	private User			user;

	public RUserResourceroleId() {
	}

	public RUserResourceroleId(ResourceRole resourceRole, User user) {
		super();
		this.resourceRole = resourceRole;
		this.user = user;
	}

	public ResourceRole getResourceRole() {
		return resourceRole;
	}

	public void setResourceRole(ResourceRole resourceRole) {
		this.resourceRole = resourceRole;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
