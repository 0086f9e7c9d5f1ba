/*
 * Composite key of a user, an SResourceAuth and a resource. Its equality and hash are built from
 * the user's id and the uids of the other two parts.
 */
package com.torleto.resource.domain;

import com.torleto.domain.User;

import java.io.Serializable;
import java.util.Arrays;

public class RUserResourceauthId implements Serializable {

	private static final long	serialVersionUID	= -2175978719179398361L;

	private User				user;
	private SResourceAuth		SResourceAuth;
	private Resource			resource;

	public RUserResourceauthId() {
	}

	public RUserResourceauthId(User user, SResourceAuth sResourceAuth, Resource resource) {
		super();
		this.user = user;
		// No this. prefix is needed here because the parameter sResourceAuth differs in case from
		// the field SResourceAuth.
		SResourceAuth = sResourceAuth;
		this.resource = resource;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public SResourceAuth getSResourceAuth() {
		return SResourceAuth;
	}

	public void setSResourceAuth(SResourceAuth sResourceAuth) {
		SResourceAuth = sResourceAuth;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof RUserResourceauthId && Arrays.equals(key(), ((RUserResourceauthId) other).key());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(key());
	}

	// the parts have no value equals of their own: their ids are the key
	private Object[] key() {
		// Element order is user, authorization, resource. Keys match only when all three positions
		// match, so the same user and resource under another SResourceAuth form a different key.
		return new Object[] { getUser() == null ? null : getUser().getId(),
				getSResourceAuth() == null ? null : getSResourceAuth().getUid(),
				getResource() == null ? null : getResource().getUid() };
	}
}
