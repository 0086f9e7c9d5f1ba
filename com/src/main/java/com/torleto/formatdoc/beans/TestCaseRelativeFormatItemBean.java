/*
 * Pairs a test case result with the format item edition it relates to, as a simple two-field
 * holder.
 */
package com.torleto.formatdoc.beans;

import com.torleto.formatdoc.domain.FormatItemEdition;
import com.torleto.test.domain.TestDescriptionCaseResult;

public class TestCaseRelativeFormatItemBean {
	private TestDescriptionCaseResult testDescriptionCaseResult;
	private FormatItemEdition referencedbyItem;
	/**
	 * This is the only constructor and it takes both values, so Java supplies no no-arg
	 * constructor and every instance is built through it. Either argument may be null, and the
	 * setters can replace both values later.
	 */
	public TestCaseRelativeFormatItemBean(TestDescriptionCaseResult testDescriptionCaseResult,FormatItemEdition referencedbyItem) {
		super();
		this.testDescriptionCaseResult = testDescriptionCaseResult;
		this.referencedbyItem = referencedbyItem;
	}
	public TestDescriptionCaseResult getTestDescriptionCaseResult() {
		return testDescriptionCaseResult;
	}
	public void setTestDescriptionCaseResult(
			TestDescriptionCaseResult testDescriptionCaseResult) {
		this.testDescriptionCaseResult = testDescriptionCaseResult;
	}
	public FormatItemEdition getReferencedbyItem() {
		return referencedbyItem;
	}
	public void setReferencedbyItem(FormatItemEdition referencedbyItem) {
		this.referencedbyItem = referencedbyItem;
	}
	
	
}
