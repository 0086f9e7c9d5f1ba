/*
 * Composite key that pairs a resource role with a user, compared by the role's uid and the user's
 * id.
 */
package com.torleto.resource.domain;

import com.torleto.domain.User;

import java.io.Serializable;
import java.util.Arrays;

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

	@Override
	public boolean equals(Object other) {
		// Any other type, or null, gives false. A match needs both the role uid and the user id to
		// be equal.
		return other instanceof RUserResourceroleId && Arrays.equals(key(), ((RUserResourceroleId) other).key());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(key());
	}

	// the parts have no value equals of their own: their ids are the key
	private Object[] key() {
		// Role uid comes first, then user id. Role r1 with user 7 gives [r1, 7], and a different
		// User object that also has id 7 still matches.
		return new Object[] { getResourceRole() == null ? null : getResourceRole().getUid(),
				getUser() == null ? null : getUser().getId() };
	}
}
