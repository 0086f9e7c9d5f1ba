/*
 * Holds only an RUserResourceauthId, which ties a user, an SResourceAuth and a resource together;
 * it adds no fields beyond that key.
 */
package com.torleto.resource.domain;

import java.io.Serializable;

public class RUserResourceauth implements Serializable {
	private static final long		serialVersionUID	= 3637052865096650474L;
	private RUserResourceauthId	id;

	public RUserResourceauth() {
	}

	public RUserResourceauth(RUserResourceauthId id) {
		super();
		this.id = id;
	}

	public RUserResourceauthId getId() {
		return this.id;
	}

	public void setId(RUserResourceauthId id) {
		this.id = id;
	}

}
