/*
 * Composite key pairing a TestCase with a FormatItemEdition, compared and hashed by those two
 * fields together.
 */
package com.torleto.test.domain;

import com.torleto.formatdoc.domain.FormatItemEdition;

import java.io.Serializable;

/**
 * 测试用例与文档格式项的关联关系
 */
public class RTestCaseItemEditionId implements Serializable {

	// Fields

	private static final long serialVersionUID = 3995342367978277572L;
	/**
	 * Compared with TestCase.equals, which is inherited from Object, so two keys match on this
	 * field only when they hold the same TestCase instance or both hold null.
	 */
	private TestCase testCase;
	private FormatItemEdition formatItemEdition;

	// Constructors

	/** default constructor */
	public RTestCaseItemEditionId() {
	}

	// Property accessors

	public TestCase getTestCase() {
		return this.testCase;
	}

	public void setTestCase(TestCase testCase) {
		this.testCase = testCase;
	}

	public FormatItemEdition getFormatItemEdition() {
		return this.formatItemEdition;
	}

	public void setFormatItemEdition(FormatItemEdition formatItemEdition) {
		this.formatItemEdition = formatItemEdition;
	}

	/**
	 * Null-safe per field: both null matches, one null fails, and otherwise the field's equals
	 * decides; both fields must match.
	 */
	public boolean equals(final Object other) {
		if (this == other) {
			return true;
		}
		if ((other == null)) {
			return false;
		}
		if (!(other instanceof RTestCaseItemEditionId)) {
			return false;
		}
		final RTestCaseItemEditionId castOther = (RTestCaseItemEditionId) other;

		return ((this.getTestCase() == castOther.getTestCase()) || (this
				.getTestCase() != null
				&& castOther.getTestCase() != null && this.getTestCase()
				.equals(castOther.getTestCase())))
				&& ((this.getFormatItemEdition() == castOther
						.getFormatItemEdition()) || (this.getFormatItemEdition() != null
						&& castOther.getFormatItemEdition() != null && this
						.getFormatItemEdition().equals(
								castOther.getFormatItemEdition())));
	}

	/**
	 * Uses the 17/37 scheme with null counted as 0; for example, both fields null gives 37 * 629 =
	 * 23273. It must stay over the same fields as equals, or equal keys could hash differently.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result
				+ (getTestCase() == null ? 0 : this.getTestCase().hashCode());
		result = 37
				* result
				+ (getFormatItemEdition() == null ? 0 : this
						.getFormatItemEdition().hashCode());
		return result;
	}

}
