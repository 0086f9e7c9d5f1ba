/*
 * Records a user's authorization on a resource facet, keyed by an RUserFacetAuthId. It also holds
 * the SResourceFacetAuth granted, the authorizing User and the grant time.
 */
package com.torleto.resource.domain;

import com.torleto.domain.User;

import java.io.Serializable;
import java.util.Date;

public class RUserFacetAuth implements Serializable {
	private static final long			serialVersionUID	= -8709295774724543233L;
	private RUserFacetAuthId		id;
	/**
	 * Not part of RUserFacetAuthId, so two records for the same user and facet have equal keys
	 * whatever authorization each holds.
	 */
	private SResourceFacetAuth	SResourceFacetAuth;
	private User						userByAuthorizerId;
	/*
	 * 授权时间
	 */
	private Date			authTime;

	public RUserFacetAuth() {
	}

	/**
	 * Stores all four arguments as given, with no null checks.
	 */
	public RUserFacetAuth(RUserFacetAuthId id, SResourceFacetAuth SResourceFacetAuth, User userByAuthorizerId, Date authTime) {
		this.id = id;
		this.SResourceFacetAuth = SResourceFacetAuth;
		this.userByAuthorizerId = userByAuthorizerId;
		this.authTime=authTime;
	}

	public RUserFacetAuthId getId() {
		return this.id;
	}

	public void setId(RUserFacetAuthId id) {
		this.id = id;
	}

	public SResourceFacetAuth getSResourceFacetAuth() {
		return SResourceFacetAuth;
	}

	public void setSResourceFacetAuth(SResourceFacetAuth sResourceFacetAuth) {
		SResourceFacetAuth = sResourceFacetAuth;
	}

	public User getUserByAuthorizerId() {
		return userByAuthorizerId;
	}

	public void setUserByAuthorizerId(User userByAuthorizerId) {
		this.userByAuthorizerId = userByAuthorizerId;
	}

	public Date getAuthTime() {
		return authTime;
	}

	public void setAuthTime(Date authTime) {
		this.authTime = authTime;
	}

}
