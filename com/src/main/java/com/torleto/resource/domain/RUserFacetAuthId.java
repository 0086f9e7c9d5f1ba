/*
 * Composite key of a user and a resource facet, compared by the user's id and the facet's uid
 * instead of by object identity.
 */
package com.torleto.resource.domain;

import com.torleto.domain.User;

import java.io.Serializable;
import java.util.Arrays;

public class RUserFacetAuthId implements Serializable {
	private static final long	serialVersionUID	= 4890321579676511487L;

	private User				user;
	private ResourceFacet		resourceFacet;

	public RUserFacetAuthId() {
	}

	public RUserFacetAuthId(User user, ResourceFacet resourceFacet) {
		super();
		this.user = user;
		this.resourceFacet = resourceFacet;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ResourceFacet getResourceFacet() {
		return resourceFacet;
	}

	public void setResourceFacet(ResourceFacet resourceFacet) {
		this.resourceFacet = resourceFacet;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof RUserFacetAuthId && Arrays.equals(key(), ((RUserFacetAuthId) other).key());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(key());
	}

	// the parts have no value equals of their own: their ids are the key
	private Object[] key() {
		// The user part comes from getId() and the facet part from getUid(). A user with id 7 and
		// facet uid f1 yield [7, f1], and a null user yields [null, f1].
		return new Object[] { getUser() == null ? null : getUser().getId(),
				getResourceFacet() == null ? null : getResourceFacet().getUid() };
	}
}
