package com.torleto.resource.domain;

import com.torleto.domain.User;

import java.io.Serializable;

/**
 * Composite key of one user and one resource facet. Either part is null when built with the
 * no-argument constructor.
 */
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

}
