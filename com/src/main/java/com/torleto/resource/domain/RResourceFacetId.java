/*
 * Pairs a ResourceFacet with a Resource to identify one facet assignment. Both parts are set
 * together by the two-argument constructor or separately by setters, and neither is checked for
 * null.
 */
package com.torleto.resource.domain;

import java.io.Serializable;

public class RResourceFacetId implements Serializable {

	private static final long serialVersionUID = -5897718594904806145L;

	private ResourceFacet resourceFacet;
	private Resource resource;

	public RResourceFacetId() {
	}

	public RResourceFacetId(
			ResourceFacet resourceFacet, Resource resource) {
		this.resourceFacet = resourceFacet;
		this.resource = resource;
	}

	public ResourceFacet getResourceFacet() {
		return this.resourceFacet;
	}

	public void setResourceFacet(ResourceFacet resourceFacet) {
		this.resourceFacet = resourceFacet;
	}

	public Resource getResource() {
		return this.resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}
}
