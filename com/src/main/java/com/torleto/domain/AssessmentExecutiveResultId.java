/*
 * Composite key pairing an assessment applicant with an assessment executive, with equals and
 * hashCode computed over both parts.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 *测评执行者结果Id
 * 
 */
public class AssessmentExecutiveResultId implements Serializable {

	// Fields

	private static final long serialVersionUID = -6999375855095539713L;
	private AssessmentApplicant assessmentApplicant;
	private AssessmentExecutive assessmentExecutive;


	// Constructors

	public AssessmentExecutiveResultId() {
	}
	/** full constructor */
	public AssessmentExecutiveResultId(
			AssessmentApplicant assessmentApplicant,
			AssessmentExecutive assessmentExecutive) {
		this.assessmentApplicant = assessmentApplicant;
		this.assessmentExecutive = assessmentExecutive;
	}

	// Property accessors

	public AssessmentApplicant getAssessmentApplicant() {
		return this.assessmentApplicant;
	}

	public void setAssessmentApplicant(
			AssessmentApplicant assessmentApplicant) {
		this.assessmentApplicant = assessmentApplicant;
	}

	public AssessmentExecutive getAssessmentExecutive() {
		return this.assessmentExecutive;
	}

	public void setAssessmentExecutive(
			AssessmentExecutive assessmentExecutive) {
		this.assessmentExecutive = assessmentExecutive;
	}

	@Override
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof AssessmentExecutiveResultId))
			return false;
		// Equality fails whenever either part is null on either side, so two keys with the same
		// null part are unequal even though their hash codes match.
		AssessmentExecutiveResultId castOther = (AssessmentExecutiveResultId) other;

		// 两个字段都非空且相等时才相等
		return this.getAssessmentApplicant() != null
				&& castOther.getAssessmentApplicant() != null
				&& this.getAssessmentApplicant().equals(
						castOther.getAssessmentApplicant())
				&& this.getAssessmentExecutive() != null
				&& castOther.getAssessmentExecutive() != null
				&& this.getAssessmentExecutive().equals(
						castOther.getAssessmentExecutive());
	}

	@Override
	public int hashCode() {
		// The 17/37 scheme gives 23273 + 37*a + b for part hash codes a and b, wrapping on int
		// overflow; a null part counts as 0.
		int result = 17;

		result = 37
				* result
				+ (getAssessmentApplicant() == null ? 0 : this
						.getAssessmentApplicant().hashCode());
		result = 37
				* result
				+ (getAssessmentExecutive() == null ? 0 : this
						.getAssessmentExecutive().hashCode());
		return result;
	}

}
