/*
 * Groups one test case with its attachments and its steps so they travel as a single object; the
 * attachments use the project's own File domain type, not java.io.File.
 */
package com.torleto.test.beans;

import com.torleto.domain.File;
import com.torleto.test.domain.TestCase;
import com.torleto.test.domain.TestCaseStep;

import java.util.List;

/**
 * 具体测试用例及其步骤的实体Bean
 *
 */
public class TestCaseBean {
	
	// 用例
	private TestCase testCase;
	// 用例附件
	private List<File> testCaseFiles;
	// 用例步骤
	private List<TestCaseStep> testCaseSteps;
	public TestCase getTestCase() {
		return testCase;
	}
	public void setTestCase(TestCase testCase) {
		this.testCase = testCase;
	}
	/**
	 * Both lists are stored by reference and stay null until set.
	 */
	public List<TestCaseStep> getTestCaseSteps() {
		return testCaseSteps;
	}
	public void setTestCaseSteps(List<TestCaseStep> testCaseSteps) {
		this.testCaseSteps = testCaseSteps;
	}
	public List<File> getTestCaseFiles() {
		return testCaseFiles;
	}
	public void setTestCaseFiles(List<File> testCaseFiles) {
		this.testCaseFiles = testCaseFiles;
	}
}
