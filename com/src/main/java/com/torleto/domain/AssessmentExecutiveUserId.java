/*
 * Pairs a User with an AssessmentExecutive as one serializable key whose equality and hash depend
 * on both parts together. Equality demands that both sides have both parts set, while the hash
 * still tolerates nulls.
 */
package com.torleto.domain;

import java.io.Serializable;

public class AssessmentExecutiveUserId implements Serializable {

	// Fields

	private static final long serialVersionUID = -6999375855095539713L;
	private User user;
	private AssessmentExecutive assessmentExecutive;

	// Constructors

	/** default constructor */
	public AssessmentExecutiveUserId() {
	}

	/** full constructor */
	public AssessmentExecutiveUserId(User user,
			AssessmentExecutive assessmentExecutive) {
		this.user = user;
		this.assessmentExecutive = assessmentExecutive;
	}

	// Property accessors

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public AssessmentExecutive getAssessmentExecutive() {
		return this.assessmentExecutive;
	}

	public void setAssessmentExecutive(
			AssessmentExecutive assessmentExecutive) {
		this.assessmentExecutive = assessmentExecutive;
	}

	/**
	 * Identity is checked first, so an instance with a null part still equals itself; any other
	 * instance with a null user or executive on either side compares unequal, even to one holding
	 * the same nulls.
	 */
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof AssessmentExecutiveUserId))
			return false;
		AssessmentExecutiveUserId castOther = (AssessmentExecutiveUserId) other;

		// both parts must be set and equal
		return (this.getUser() != null
				&& castOther.getUser() != null && this.getUser().equals(
				castOther.getUser()))
				&& (this
						.getAssessmentExecutive() != null
						&& castOther.getAssessmentExecutive() != null && this
						.getAssessmentExecutive().equals(
								castOther.getAssessmentExecutive()));
	}

	public int hashCode() {
		// Seed 17 and multiplier 37 fold in the user and then the executive, so order matters;
		// with both null the result is 37 * (37 * 17) = 23273.
		int result = 17;

		result = 37 * result
				+ (getUser() == null ? 0 : this.getUser().hashCode());
		result = 37
				* result
				+ (getAssessmentExecutive() == null ? 0 : this
						.getAssessmentExecutive().hashCode());
		return result;
	}

}
