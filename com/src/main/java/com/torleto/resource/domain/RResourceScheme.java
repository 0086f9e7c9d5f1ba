/*
 * Wraps an RResourceSchemeId, which pairs a resource edition with an allocation scheme, and holds
 * no other state.
 */
package com.torleto.resource.domain;

import java.io.Serializable;

public class RResourceScheme implements Serializable {
	private static final long		serialVersionUID	= 3528039002851224831L;
	private RResourceSchemeId	id;

	public RResourceScheme() {
	}

	public RResourceScheme(RResourceSchemeId id) {
		super();
		this.id = id;
	}

	public RResourceSchemeId getId() {
		return this.id;
	}

	public void setId(RResourceSchemeId id) {
		this.id = id;
	}

}
