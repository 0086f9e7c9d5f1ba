package com.torleto.resource.domain;

import com.torleto.domain.User;

import java.io.Serializable;

public class RUserResourceauthId implements Serializable {

	private static final long	serialVersionUID	= -2175978719179398361L;

	private User				user;
	private SResourceAuth		SResourceAuth;
	private Resource			resource;

	public RUserResourceauthId() {
	}

	/**
	 * The unqualified assignment to SResourceAuth hits the field only because the parameter starts
	 * with a lowercase s. The same holds in the setter below.
	 */
	public RUserResourceauthId(User user, SResourceAuth sResourceAuth, Resource resource) {
		super();
		this.user = user;
		SResourceAuth = sResourceAuth;
		this.resource = resource;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public SResourceAuth getSResourceAuth() {
		return SResourceAuth;
	}

	public void setSResourceAuth(SResourceAuth sResourceAuth) {
		SResourceAuth = sResourceAuth;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

}
