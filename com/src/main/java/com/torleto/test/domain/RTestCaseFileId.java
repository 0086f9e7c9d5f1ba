/*
 * Composite key made of a TestCase and a File; equals and hashCode read the same two fields with
 * the same null handling, so equal keys always hash alike.
 */
package com.torleto.test.domain;

import com.torleto.domain.File;

import java.io.Serializable;

/**
 * 用例包与文件的关联关系
 */
public class RTestCaseFileId implements Serializable {

	// Fields

	private static final long serialVersionUID = 6899159748566145864L;
	private TestCase testCase;
	private File file;

	// Constructors

	/** default constructor */
	public RTestCaseFileId() {
	}

	// Property accessors

	public TestCase getTestCase() {
		return this.testCase;
	}

	public void setTestCase(TestCase testCase) {
		this.testCase = testCase;
	}

	public File getFile() {
		return this.file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * Each field matches if both are null, or if both are non-null and equal by the field's own
	 * equals; TestCase does not override equals, so that half matches only on the same TestCase
	 * instance.
	 */
	public boolean equals(final Object other) {
		if (this == other) {
			return true;
		}
		if ((other == null)) {
			return false;
		}
		if (!(other instanceof RTestCaseFileId)) {
			return false;
		}
		final RTestCaseFileId castOther = (RTestCaseFileId) other;

		return ((this.getTestCase() == castOther.getTestCase()) || (this
				.getTestCase() != null && castOther.getTestCase() != null && this
				.getTestCase().equals(castOther.getTestCase())))
				&& ((this.getFile() == castOther.getFile()) || (this.getFile() != null
						&& castOther.getFile() != null && this.getFile()
						.equals(castOther.getFile())));
	}

	/**
	 * The fields have setters, so changing one after the key is stored in a hash-based collection
	 * changes its hash, and lookups then miss it.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result
				+ (getTestCase() == null ? 0 : this.getTestCase().hashCode());
		result = 37 * result
				+ (getFile() == null ? 0 : this.getFile().hashCode());
		return result;
	}

}
