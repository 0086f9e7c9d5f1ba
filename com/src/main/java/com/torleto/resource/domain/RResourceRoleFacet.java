/*
 * Records one grant that ties a resource role, a resource facet and an SResourceFacetAuth together
 * through an RResourceRoleFacetId, plus a User and the time of the grant.
 */
package com.torleto.resource.domain;

import com.torleto.domain.User;

import java.io.Serializable;
import java.util.Date;

public class RResourceRoleFacet implements Serializable {
	private static final long serialVersionUID = -8709295774724543233L;
	private RResourceRoleFacetId	id;
	private User					user;
	/*
	 * 授权时间
	 */
	private Date					authTime;

	public RResourceRoleFacet() {
	}

	/**
	 * Stores all three arguments as given, with no null checks.
	 */
	public RResourceRoleFacet(RResourceRoleFacetId id, User user, Date authTime) {
		this.id = id;
		this.user = user;
		this.authTime = authTime;
	}

	public RResourceRoleFacetId getId() {
		return this.id;
	}

	public void setId(RResourceRoleFacetId id) {
		this.id = id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Date getAuthTime() {
		return authTime;
	}

	public void setAuthTime(Date authTime) {
		this.authTime = authTime;
	}

}
