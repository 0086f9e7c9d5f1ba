/*
 * Composite key that pairs a User with a ProjectSearchScheme. Equality and hash code are both
 * derived from the two parts, read through the getters, so changing either part after the key is
 * stored in a hash-based collection changes its hash.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * Key of a user and a ProjectSearchScheme. Two instances are equal when both parts are equal.
 */
public class RUserProjectSchemeId implements Serializable {

	// Fields
	
	private static final long serialVersionUID = 2072368746699355383L;
	private User user;
	private ProjectSearchScheme projectSearchScheme;

	// Constructors

	/** default constructor */
	public RUserProjectSchemeId() {
	}

	/** full constructor */
	public RUserProjectSchemeId(User user,
			ProjectSearchScheme projectSearchScheme) {
		this.user = user;
		this.projectSearchScheme = projectSearchScheme;
	}

	// Property accessors

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ProjectSearchScheme getProjectSearchScheme() {
		return this.projectSearchScheme;
	}

	public void setProjectSearchScheme(ProjectSearchScheme projectSearchScheme) {
		this.projectSearchScheme = projectSearchScheme;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof RUserProjectSchemeId))
			return false;
		RUserProjectSchemeId castOther = (RUserProjectSchemeId) other;
		return partEquals(this.getUser(), castOther.getUser())
				&& partEquals(this.getProjectSearchScheme(), castOther.getProjectSearchScheme());
	}

	/**
	 * Keep this consistent with equals: it combines exactly the same two parts, each null part
	 * contributing 0; with both parts null the result is 37 * (37 * 17) = 23273.
	 */
	@Override
	public int hashCode() {
		int result = 17;
		result = 37 * result + (getUser() == null ? 0 : getUser().hashCode());
		result = 37 * result + (getProjectSearchScheme() == null ? 0 : getProjectSearchScheme().hashCode());
		return result;
	}

	/**
	 * A null part matches only another null part; otherwise the result rests on the part's own
	 * equals.
	 */
	private static boolean partEquals(Object a, Object b) {
		return a == b || (a != null && a.equals(b));
	}

}
