/*
 * Groups a Resource, an SResourceAuth and a ResourceRole as the key of an RResourceRoleAuth link.
 */
package com.torleto.resource.domain;

import java.io.Serializable;

public class RResourceRoleAuthId implements Serializable {

	private static final long serialVersionUID = 3114073702201752266L;
	private Resource resource;
	private SResourceAuth SResourceAuth;
	private ResourceRole resourceRole;

	public RResourceRoleAuthId() {
	}

	/**
	 * Sets all three parts at once in this order, with none checked for null. The no-argument
	 * constructor leaves all three null for setters.
	 */
	public RResourceRoleAuthId(Resource resource,
			SResourceAuth SResourceAuth,
			ResourceRole resourceRole) {
		this.resource = resource;
		this.SResourceAuth = SResourceAuth;
		this.resourceRole = resourceRole;
	}

	public Resource getResource() {
		return this.resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public SResourceAuth getSResourceAuth() {
		return this.SResourceAuth;
	}

	public void setSResourceAuth(SResourceAuth SResourceAuth) {
		this.SResourceAuth = SResourceAuth;
	}

	public ResourceRole getResourceRole() {
		return this.resourceRole;
	}

	public void setResourceRole(ResourceRole resourceRole) {
		this.resourceRole = resourceRole;
	}
}
