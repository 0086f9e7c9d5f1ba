/*
 * Declares operations on a tree of test case packages (add, load as a tree, modify text and
 * description, delete) and on test cases addressed by a package uid and a test case uid.
 */
package com.torleto.test.service;

import com.torleto.Core.JsonPage;
import com.torleto.test.domain.TestCase;
import com.torleto.test.domain.TestCasePackage;

public interface TestCasePackageService {
	public void addTestCasePackage(TestCasePackage testCasePackage) throws RuntimeException;

	public JsonPage loadTestCasePackageTree() throws RuntimeException;

	public void deletePackage(String parsePath) throws RuntimeException;

	public void modifyTestCasePackage(String text, String id, String description) throws RuntimeException; 

	public void addCaseTest(TestCase testCase, String packageUid) throws RuntimeException;

	public void modifyCaseTest(TestCase testCase, String testCaseUid, String packageUid) throws RuntimeException;

	/**
	 * Only this method declares a checked Exception; every other method here signals failure
	 * through RuntimeException.
	 */
	public JsonPage loadTestCases(String packageUid, String testCaseUid) throws Exception;

	public void deleteTestCase(String packageUid, String testCaseUid) throws RuntimeException;
}
