package com.torleto.resource.domain;

import com.torleto.domain.User;

import java.io.Serializable;

/**
 * Identifier for a quality report, made of a user and a resource edition. The default constructor
 * leaves both null until their setters run.
 */
public class ResourceQualityReportId implements Serializable {
	// Fields

	private static final long serialVersionUID = -8682302288652686081L;
	private User user;
	private ResourceEdition resourceEdition;

	// Constructors

	/** default constructor */
	public ResourceQualityReportId() {
	}

	/** full constructor */
	public ResourceQualityReportId(User user, ResourceEdition resourceEdition) {
		this.user = user;
		this.resourceEdition = resourceEdition;
	}

	// Property accessors

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ResourceEdition getResourceEdition() {
		return resourceEdition;
	}

	public void setResourceEdition(ResourceEdition resourceEdition) {
		this.resourceEdition = resourceEdition;
	}

}
