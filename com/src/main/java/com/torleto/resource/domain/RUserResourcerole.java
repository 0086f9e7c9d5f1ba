/*
 * Holds only an RUserResourceroleId assigning a resource role to a user; the key is the whole
 * record.
 */
package com.torleto.resource.domain;

import java.io.Serializable;

public class RUserResourcerole implements Serializable {
	private static final long		serialVersionUID	= 2620140048131796223L;
	private RUserResourceroleId	id;

	public RUserResourcerole() {
	}

	public RUserResourcerole(RUserResourceroleId id) {
		super();
		this.id = id;
	}

	public RUserResourceroleId getId() {
		return this.id;
	}

	public void setId(RUserResourceroleId id) {
		this.id = id;
	}

}
