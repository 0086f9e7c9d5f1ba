/*
 * Pairs one description case result with its list of step results so both can be passed on as a
 * single object.
 */
package com.torleto.test.beans;

import com.torleto.test.domain.TestDescStepResult;
import com.torleto.test.domain.TestDescriptionCaseResult;

import java.util.List;

/**
 * 测试说明书用例及其步骤的实体Bean
 *
 */
public class DescriptionTestCaseBean {
	
	// 用例
	private TestDescriptionCaseResult testCase;
	// 用例步骤
	private List<TestDescStepResult> testCaseSteps;
	
	public TestDescriptionCaseResult getTestCase() {
		return testCase;
	}
	public void setTestCase(TestDescriptionCaseResult testCase) {
		this.testCase = testCase;
	}
	/**
	 * The list is stored by reference and may be null until set.
	 */
	public List<TestDescStepResult> getTestCaseSteps() {
		return testCaseSteps;
	}
	public void setTestCaseSteps(List<TestDescStepResult> testCaseSteps) {
		this.testCaseSteps = testCaseSteps;
	}
}
