/*
 * Wraps an RResourceRoleAuthId, which links a resource, an SResourceAuth and a ResourceRole, and
 * holds nothing else.
 */
package com.torleto.resource.domain;

import java.io.Serializable;

public class RResourceRoleAuth implements Serializable {

	private static final long serialVersionUID = -3648998228910966281L;
	
	private RResourceRoleAuthId id;

	public RResourceRoleAuth() {
	}

	public RResourceRoleAuth(
			RResourceRoleAuthId id) {
		this.id = id;
	}

	public RResourceRoleAuthId getId() {
		return this.id;
	}

	public void setId(RResourceRoleAuthId id) {
		this.id = id;
	}
}
