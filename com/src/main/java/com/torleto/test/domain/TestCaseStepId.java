/*
 * Composite key for a test-case step, made of the step uid and the owning TestCase. It gives value
 * equality and a matching hash over both parts.
 */
package com.torleto.test.domain;

import java.io.Serializable;

/**
 * 详细描述：测试用例复合主键Id<br>
 * 
 */
public class TestCaseStepId implements Serializable {

	private static final long serialVersionUID = 6969085384247880010L;
	private String stepUid; // 步骤节点UID,测试用例步骤主键

	/**
	 * 说明：测试用例<br>
	 * 
	 */
	private TestCase testCase;

	public TestCaseStepId() {
	}

	public TestCaseStepId(String stepUid, TestCase testCase) {
		this.stepUid = stepUid; // 步骤节点UID,测试用例步骤主键
		this.testCase = testCase; // 引用复合主键测试用例的测试用例对象
	}

	/**
	 * 获得测试用例步骤主键UID
	 */
	public String getStepUid() {
		return this.stepUid;
	}

	public void setStepUid(String stepUid) {
		this.stepUid = stepUid;
	}

	/**
	 * 获得测试用例
	 */
	public TestCase getTestCase() {
		return this.testCase;
	}

	public void setTestCase(TestCase testCase) {
		this.testCase = testCase;
	}

	/**
	 * Compares part by part and is null-safe. Two null step uids count as equal, but one null and
	 * one non-null do not, and the testCase part defers to TestCase.equals.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof TestCaseStepId))
			return false;
		TestCaseStepId castOther = (TestCaseStepId) other;

		return ((this.getStepUid() == castOther.getStepUid()) || (this.getStepUid() != null
				&& castOther.getStepUid() != null && this.getStepUid()
				.equals(castOther.getStepUid())))
				&& ((this.getTestCase() == castOther.getTestCase()) || (this
						.getTestCase() != null
						&& castOther.getTestCase() != null && this
						.getTestCase().equals(castOther.getTestCase())));
	}

	/**
	 * Uses the usual 17/37 fold in field order, so with both parts null it gives 37 × (37 × 17) =
	 * 23273. Calling a setter changes the hash, so an id must not be changed while it sits in a
	 * hash-based collection.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result
				+ (getStepUid() == null ? 0 : this.getStepUid().hashCode());
		result = 37 * result
				+ (getTestCase() == null ? 0 : this.getTestCase().hashCode());
		return result;
	}

}
