/*
 * Composite key pairing a TestDescriptionCaseResult with a FormatItemEdition; equals needs both to
 * match and hashCode combines both, so the key works in sets or as a map key as long as its fields
 * are not changed while it is stored.
 */
package com.torleto.test.domain;

import com.torleto.formatdoc.domain.FormatItemEdition;

import java.io.Serializable;

/**
 * 测试大纲项与文档格式项的关联关系
 */
public class RTestDescCaseItemEditionId implements Serializable {

	// Fields

	private static final long serialVersionUID = -924635904108200724L;
	private TestDescriptionCaseResult testDescriptionCaseResult;
	private FormatItemEdition formatItemEdition;

	// Constructors

	/** default constructor */
	public RTestDescCaseItemEditionId() {
	}

	/** full constructor */
	public RTestDescCaseItemEditionId(
			TestDescriptionCaseResult testDescriptionCaseResult,
			FormatItemEdition formatItemEdition) {
		// Stores both references as given, without null checks; a key with a null part still
		// compares and hashes, and null equals only null.
		this.testDescriptionCaseResult = testDescriptionCaseResult;
		this.formatItemEdition = formatItemEdition;
	}

	// Property accessors

	public TestDescriptionCaseResult getTestDescriptionCaseResult() {
		return this.testDescriptionCaseResult;
	}

	public void setTestDescriptionCaseResult(
			TestDescriptionCaseResult testDescriptionCaseResult) {
		this.testDescriptionCaseResult = testDescriptionCaseResult;
	}

	public FormatItemEdition getFormatItemEdition() {
		return this.formatItemEdition;
	}

	public void setFormatItemEdition(FormatItemEdition formatItemEdition) {
		this.formatItemEdition = formatItemEdition;
	}

	/**
	 * Reference equality is tried first for each field, which also covers the case where both are
	 * null; equals on this key's field is called only when both are non-null.
	 */
	public boolean equals(final Object other) {
		if (this == other) {
			return true;
		}
		if ((other == null)) {
			return false;
		}
		if (!(other instanceof RTestDescCaseItemEditionId)) {
			return false;
		}
		final RTestDescCaseItemEditionId castOther = (RTestDescCaseItemEditionId) other;

		return ((this.getTestDescriptionCaseResult() == castOther
				.getTestDescriptionCaseResult()) || (this
				.getTestDescriptionCaseResult() != null
				&& castOther.getTestDescriptionCaseResult() != null && this
				.getTestDescriptionCaseResult().equals(
						castOther.getTestDescriptionCaseResult())))
				&& ((this.getFormatItemEdition() == castOther
						.getFormatItemEdition()) || (this.getFormatItemEdition() != null
						&& castOther.getFormatItemEdition() != null && this
						.getFormatItemEdition().equals(
								castOther.getFormatItemEdition())));
	}

	/**
	 * With both fields null the result is 37 * (37 * 17 + 0) + 0 = 23273; the first field's hash
	 * is multiplied by 37 and the second is added as is, so the two parts cannot be swapped
	 * without changing the hash.
	 */
	public int hashCode() {
		int result = 17;

		result = 37
				* result
				+ (getTestDescriptionCaseResult() == null ? 0 : this
						.getTestDescriptionCaseResult().hashCode());
		result = 37
				* result
				+ (getFormatItemEdition() == null ? 0 : this
						.getFormatItemEdition().hashCode());
		return result;
	}

}
