/*
 * Composite key pairing an assessment applicant with a questionnaire aspect, with equals and
 * hashCode computed over both parts.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 *测评维度结果Id
 * 
 */
public class AssessmentAspectResultId implements Serializable {

	// Fields

	private static final long serialVersionUID = -6755925151569307649L;
	private AssessmentApplicant assessmentApplicant;
	/**
	 * This field has the same name as its type, so in expressions inside the class the bare name
	 * refers to the field.
	 */
	private SQuestionnaireAspect SQuestionnaireAspect;

	// Constructors

	/** default constructor */
	public AssessmentAspectResultId() {
	}

	/** full constructor */
	public AssessmentAspectResultId(AssessmentApplicant assessmentApplicant,
			SQuestionnaireAspect SQuestionnaireAspect) {
		this.assessmentApplicant = assessmentApplicant;
		this.SQuestionnaireAspect = SQuestionnaireAspect;
	}

	// Property accessors

	public AssessmentApplicant getAssessmentApplicant() {
		return this.assessmentApplicant;
	}

	public void setAssessmentApplicant(
			AssessmentApplicant assessmentApplicant) {
		this.assessmentApplicant = assessmentApplicant;
	}

	public SQuestionnaireAspect getSQuestionnaireAspect() {
		return this.SQuestionnaireAspect;
	}

	public void setSQuestionnaireAspect(
			SQuestionnaireAspect SQuestionnaireAspect) {
		this.SQuestionnaireAspect = SQuestionnaireAspect;
	}

	@Override
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof AssessmentAspectResultId))
			return false;
		// Equality fails whenever either part is null on either side, so two keys with the same
		// null part are unequal even though their hash codes match.
		AssessmentAspectResultId castOther = (AssessmentAspectResultId) other;

		// 两个字段都非空且相等时才相等
		return this.getAssessmentApplicant() != null
				&& castOther.getAssessmentApplicant() != null
				&& this.getAssessmentApplicant().equals(
						castOther.getAssessmentApplicant())
				&& this.getSQuestionnaireAspect() != null
				&& castOther.getSQuestionnaireAspect() != null
				&& this.getSQuestionnaireAspect().equals(
						castOther.getSQuestionnaireAspect());
	}

	@Override
	public int hashCode() {
		// Parts are combined with the 17/37 scheme, and a null part counts as 0: with both null
		// the result is 37*17 = 629, then 37*629 = 23273.
		int result = 17;

		result = 37
				* result
				+ (getAssessmentApplicant() == null ? 0 : this
						.getAssessmentApplicant().hashCode());
		result = 37
				* result
				+ (getSQuestionnaireAspect() == null ? 0 : this
						.getSQuestionnaireAspect().hashCode());
		return result;
	}

}
