/*
 * Composite identifier for a quality report, pairing a user with a resource edition; equality and
 * hashing both go through one key, so ids built from separate object instances still match.
 */
package com.torleto.resource.domain;

import com.torleto.domain.User;

import java.io.Serializable;
import java.util.Arrays;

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

	@Override
	public boolean equals(Object other) {
		// Two ids are equal when the user id and the edition uid match in that order; a missing
		// part counts as null, so two empty ids are equal.
		return other instanceof ResourceQualityReportId && Arrays.equals(key(), ((ResourceQualityReportId) other).key());
	}

	@Override
	public int hashCode() {
		// Hashes the same array that equals compares, so ids that are equal always get the same
		// hash.
		return Arrays.hashCode(key());
	}

	// the parts have no value equals of their own: their ids are the key
	private Object[] key() {
		return new Object[] { getUser() == null ? null : getUser().getId(),
				getResourceEdition() == null ? null : getResourceEdition().getUid() };
	}
}
