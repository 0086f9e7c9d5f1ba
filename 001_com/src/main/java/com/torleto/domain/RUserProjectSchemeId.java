package com.torleto.domain;

import java.io.Serializable;

/**
 * Key of a user and a ProjectSearchScheme. With no equals or hashCode here, two instances compare
 * by identity even when both parts match.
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

}
