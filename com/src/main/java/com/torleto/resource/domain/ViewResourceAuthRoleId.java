/*
 * Composite key of a user id, a resource uid and an authority uid, compared and hashed by value
 * through one shared key array.
 */
package com.torleto.resource.domain;

import java.io.Serializable;
import java.util.Arrays;

/**
 * ViewResourceAuthRoleId entity.
 */

public class ViewResourceAuthRoleId implements Serializable {

	// Fields

	private static final long serialVersionUID = -1725674796220939604L;
	private Integer userId;
	private String resourceUid;
	private String authUid;

	// Constructors

	/** default constructor */
	public ViewResourceAuthRoleId() {
	}

	/** full constructor */
	public ViewResourceAuthRoleId(Integer userId, String resourceUid,
			String authUid) {
		this.userId = userId;
		this.resourceUid = resourceUid;
		this.authUid = authUid;
	}

	// Property accessors

	public Integer getUserId() {
		return this.userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getResourceUid() {
		return this.resourceUid;
	}

	public void setResourceUid(String resourceUid) {
		this.resourceUid = resourceUid;
	}

	public String getAuthUid() {
		return this.authUid;
	}

	public void setAuthUid(String authUid) {
		this.authUid = authUid;
	}

	@Override
	public boolean equals(Object other) {
		// Equal only when all three parts match pairwise by their own equals; nulls match nulls,
		// so ids with the same missing parts still compare equal.
		return other instanceof ViewResourceAuthRoleId && Arrays.equals(key(), ((ViewResourceAuthRoleId) other).key());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(key());
	}

	/**
	 * The array order is user id, resource uid, authority uid; equals and hashCode both depend on
	 * it, so any new part of the key must be added here.
	 */
	private Object[] key() {
		return new Object[] { getUserId(),
				getResourceUid(),
				getAuthUid() };
	}
}
