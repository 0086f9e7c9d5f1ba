/*
 * Pairs a ResourceFacet with a User as the key of an RFacetFeeds link. Both parts are set together
 * by the two-argument constructor or separately by setters, with no null checks.
 */
package com.torleto.resource.domain;

import com.torleto.domain.User;

import java.io.Serializable;

public class RFacetFeedsId implements Serializable {

	private static final long serialVersionUID = 1199567652165728008L;

	private ResourceFacet resourceFacet;
	private User user;

	public RFacetFeedsId() {
	}

	public RFacetFeedsId(
			ResourceFacet resourceFacet, User user) {
		this.resourceFacet = resourceFacet;
		this.user = user;
	}

	public ResourceFacet getResourceFacet() {
		return this.resourceFacet;
	}

	public void setResourceFacet(ResourceFacet resourceFacet) {
		this.resourceFacet = resourceFacet;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
