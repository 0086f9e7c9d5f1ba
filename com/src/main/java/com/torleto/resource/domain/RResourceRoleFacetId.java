/*
 * Composite key of a resource role, a resource facet and an SResourceFacetAuth. Its equality and
 * hash come only from the uids of those three parts, not from the part objects themselves.
 */
package com.torleto.resource.domain;

import java.io.Serializable;
import java.util.Arrays;

public class RResourceRoleFacetId implements Serializable {
	private static final long	serialVersionUID	= -9074969239217263361L;

	private ResourceRole		resourceRole;
	private ResourceFacet		resourceFacet;
	private SResourceFacetAuth	SResourceFacetAuth;

	public RResourceRoleFacetId() {
	}

	public RResourceRoleFacetId(ResourceRole resourceRole, ResourceFacet resourceFacet, SResourceFacetAuth SResourceFacetAuth) {
		super();
		this.resourceRole = resourceRole;
		this.resourceFacet = resourceFacet;
		this.SResourceFacetAuth = SResourceFacetAuth;
	}

	public ResourceRole getResourceRole() {
		return resourceRole;
	}

	public void setResourceRole(ResourceRole resourceRole) {
		this.resourceRole = resourceRole;
	}

	public ResourceFacet getResourceFacet() {
		return resourceFacet;
	}

	public void setResourceFacet(ResourceFacet resourceFacet) {
		this.resourceFacet = resourceFacet;
	}

	public SResourceFacetAuth getSResourceFacetAuth() {
		return SResourceFacetAuth;
	}

	public void setSResourceFacetAuth(SResourceFacetAuth sResourceFacetAuth) {
		SResourceFacetAuth = sResourceFacetAuth;
	}

	@Override
	public boolean equals(Object other) {
		// True only for another RResourceRoleFacetId, or a subclass, whose three uids match
		// pairwise. Null parts map to null entries, so two keys with every part unset are equal.
		return other instanceof RResourceRoleFacetId && Arrays.equals(key(), ((RResourceRoleFacetId) other).key());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(key());
	}

	// the parts have no value equals of their own: their ids are the key
	private Object[] key() {
		// Builds a fresh array on each call, so changing a part through a setter changes the hash;
		// don't change any part while the key sits in a hash set or map. Example: uids r1, f1 and
		// a1 give [r1, f1, a1].
		return new Object[] { getResourceRole() == null ? null : getResourceRole().getUid(),
				getResourceFacet() == null ? null : getResourceFacet().getUid(),
				getSResourceFacetAuth() == null ? null : getSResourceFacetAuth().getUid() };
	}
}
