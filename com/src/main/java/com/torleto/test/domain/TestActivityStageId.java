/*
 * Composite key of a TestsActivity and a stage uid string; equality needs both to match, and
 * hashCode combines both in that order.
 */
package com.torleto.test.domain;

import java.io.Serializable;

public class TestActivityStageId implements Serializable {

	// Fields

	private static final long serialVersionUID = 9098615905696666236L;
	private TestsActivity testActivity;
	private String stageUid;

	// Constructors

	/** default constructor */
	public TestActivityStageId() {
	}

	/** minimal constructor */
	public TestActivityStageId(String testActivityUid) {
		// Builds a new TestsActivity from the uid and leaves stageUid null, so this key matches
		// only another key with a null stageUid and a TestsActivity that is equal by its own
		// equals.
		this.testActivity = new TestsActivity(testActivityUid);
	}

	/** full constructor */
	public TestActivityStageId(TestsActivity testActivity, String stageUid) {
		this.testActivity = testActivity;
		this.stageUid = stageUid;
	}

	// Property accessors

	public TestsActivity getTestActivity() {
		return this.testActivity;
	}

	public void setTestActivity(TestsActivity testActivity) {
		this.testActivity = testActivity;
	}


	public String getStageUid() {
		return this.stageUid;
	}

	public void setStageUid(String stageUid) {
		this.stageUid = stageUid;
	}

	public boolean equals(final Object other) {
		if (this == other) {
			return true;
		}
		if ((other == null)) {
			return false;
		}
		if (!(other instanceof TestActivityStageId)) {
			return false;
		}
		final TestActivityStageId castOther = (TestActivityStageId) other;

		// The stageUid half compares by String content; the testActivity half depends on
		// TestsActivity.equals, because keys built separately by the minimal constructor hold
		// different TestsActivity instances.
		return ((this.getTestActivity() == castOther.getTestActivity()) || (this
				.getTestActivity() != null
				&& castOther.getTestActivity() != null && this
				.getTestActivity().equals(castOther.getTestActivity())))
				&& ((this.getStageUid() == castOther.getStageUid()) || (this
						.getStageUid() != null
						&& castOther.getStageUid() != null && this
						.getStageUid().equals(castOther.getStageUid())));
	}

	/**
	 * With both fields null the result is 23273; a key with a null stageUid adds 0 for that field.
	 */
	public int hashCode() {
		int result = 17;

		result = 37
				* result
				+ (getTestActivity() == null ? 0 : this.getTestActivity()
						.hashCode());
		result = 37 * result
				+ (getStageUid() == null ? 0 : this.getStageUid().hashCode());
		return result;
	}

}
