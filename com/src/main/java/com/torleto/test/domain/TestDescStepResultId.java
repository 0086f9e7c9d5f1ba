/*
 * Composite key for an executed step result, pairing a TestDescriptionCaseResult with the step
 * uid. It gives null-safe equality and a matching hash over both parts.
 */
package com.torleto.test.domain;

import java.io.Serializable;

/**
 * 详细描述：测试用例执行结果复合主键Id<br>
 * 
 */
public class TestDescStepResultId implements Serializable {
	private static final long serialVersionUID = -2062153799726033088L;
	private TestDescriptionCaseResult testDescriptionCaseResult;

	/**
	 * 步骤节点UID，测试步骤主键标识。主键。
	 */
	private String stepUid;

	public TestDescStepResultId() {
	}

	public TestDescStepResultId(
			TestDescriptionCaseResult testDescriptionCaseResult, String stepUid) {
		this.testDescriptionCaseResult = testDescriptionCaseResult;
		this.stepUid = stepUid;
	}
	
	/**
	 * Each call creates a new TestDescriptionCaseResult. Keys built from the same strings are
	 * equal only if that class compares by value.
	 */
	public TestDescStepResultId(String stepUid, String docTag, String caseDocTag) {
		this.testDescriptionCaseResult = new TestDescriptionCaseResult(docTag, caseDocTag);
		this.stepUid = stepUid;
	}

	/**
	 * 获得文档与用例复合主键对象
	 */
	public TestDescriptionCaseResult getTestDescriptionCaseResult() {
		return this.testDescriptionCaseResult;
	}

	public void setTestDescriptionCaseResult(
			TestDescriptionCaseResult testDescriptionCaseResult) {
		this.testDescriptionCaseResult = testDescriptionCaseResult;
	}

	public String getStepUid() {
		return this.stepUid;
	}

	public void setStepUid(String stepUid) {
		this.stepUid = stepUid;
	}

	/**
	 * Checks the case-result part first through its own equals, then the step uid by String value.
	 * Two nulls in a part count as equal.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof TestDescStepResultId))
			return false;
		TestDescStepResultId castOther = (TestDescStepResultId) other;

		return ((this.getTestDescriptionCaseResult() == castOther
				.getTestDescriptionCaseResult()) || (this
				.getTestDescriptionCaseResult() != null
				&& castOther.getTestDescriptionCaseResult() != null && this
				.getTestDescriptionCaseResult().equals(
						castOther.getTestDescriptionCaseResult())))
				&& ((this.getStepUid() == castOther.getStepUid()) || (this
						.getStepUid() != null
						&& castOther.getStepUid() != null && this.getStepUid()
						.equals(castOther.getStepUid())));
	}

	/**
	 * Folds the case-result part before the step uid, the reverse of TestCaseStepId. Both parts
	 * null gives 23273. A null case-result with uid "a" gives 37 × 629 + 97 = 23370.
	 */
	public int hashCode() {
		int result = 17;

		result = 37
				* result
				+ (getTestDescriptionCaseResult() == null ? 0 : this
						.getTestDescriptionCaseResult().hashCode());
		result = 37 * result
				+ (getStepUid() == null ? 0 : this.getStepUid().hashCode());
		return result;
	}

}
