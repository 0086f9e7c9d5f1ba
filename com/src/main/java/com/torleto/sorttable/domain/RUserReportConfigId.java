/*
 * Composite key pairing a User with a UserReportConfig. equals and hashCode are both built from
 * the same two parts, so ids that compare equal also hash alike, as hash-based collections
 * require.
 */
package com.torleto.sorttable.domain;

import com.torleto.domain.User;

import java.io.Serializable;

public class RUserReportConfigId implements Serializable {

	private static final long serialVersionUID = 1614487775803105822L;
	private User user;
	private UserReportConfig userReportConfig;

	public RUserReportConfigId() {
	}

	public RUserReportConfigId(User user, UserReportConfig userReportConfig) {
		this.user = user;
		this.userReportConfig = userReportConfig;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public UserReportConfig getUserReportConfig() {
		return this.userReportConfig;
	}

	public void setUserReportConfig(UserReportConfig userReportConfig) {
		this.userReportConfig = userReportConfig;
	}

	/**
	 * Each part matches when it is the same reference (both null included) or non-null on both
	 * sides and equal by its own equals; a null part never matches a non-null one.
	 * UserReportConfig as shown does not override equals, so that part compares by reference.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof RUserReportConfigId))
			return false;
		RUserReportConfigId castOther = (RUserReportConfigId) other;

		return ((this.getUser() == castOther.getUser()) || (this.getUser() != null
				&& castOther.getUser() != null && this.getUser().equals(
				castOther.getUser())))
				&& ((this.getUserReportConfig() == castOther
						.getUserReportConfig()) || (this.getUserReportConfig() != null
						&& castOther.getUserReportConfig() != null && this
						.getUserReportConfig().equals(
								castOther.getUserReportConfig())));
	}

	/**
	 * Combines the parts with the 17/37 scheme, a null part counting as 0: with both parts null
	 * the result is 37 * (37 * 17) = 23273.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result
				+ (getUser() == null ? 0 : this.getUser().hashCode());
		result = 37
				* result
				+ (getUserReportConfig() == null ? 0 : this
						.getUserReportConfig().hashCode());
		return result;
	}

}
