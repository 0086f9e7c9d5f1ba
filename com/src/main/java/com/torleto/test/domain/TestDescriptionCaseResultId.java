/*
 * Composite key for TestDescriptionCaseResult made of two uid strings. It is compared field by
 * field, with a null on both sides counting as a match. equals and hashCode read the same two
 * fields, so equal keys hash alike, as maps and sets require.
 */
package com.torleto.test.domain;

import java.io.Serializable;

public class TestDescriptionCaseResultId implements Serializable {

	private static final long serialVersionUID = 527125827766320940L;
	private String descCaseUid;
	private String testDescUid;

	public TestDescriptionCaseResultId() {
	}

	public TestDescriptionCaseResultId(String descCaseUid, String testDescUid) {
		this.descCaseUid = descCaseUid;
		this.testDescUid = testDescUid;
	}

	public String getDescCaseUid() {
		return this.descCaseUid;
	}

	public void setDescCaseUid(String descCaseUid) {
		this.descCaseUid = descCaseUid;
	}

	public String getTestDescUid() {
		return this.testDescUid;
	}

	public void setTestDescUid(String testDescUid) {
		this.testDescUid = testDescUid;
	}
	public boolean equals(Object other) {
        if ( (this == other ) ) return true;
        if ( (other == null ) ) return false;
        // instanceof also lets an instance of a subclass compare equal to this key.
        if ( !(other instanceof TestDescriptionCaseResultId) ) return false;
		TestDescriptionCaseResultId castOther = ( TestDescriptionCaseResultId ) other;
		// A field matches when both sides are the same reference (including both null) or both are
		// non-null and equal by String.equals.
		if ( (this.getDescCaseUid()==castOther.getDescCaseUid()) || ( this.getDescCaseUid()!=null && castOther.getDescCaseUid()!=null && this.getDescCaseUid().equals(castOther.getDescCaseUid()) ) ) {
			if ( (this.getTestDescUid()==castOther.getTestDescUid()) || ( this.getTestDescUid()!=null && castOther.getTestDescUid()!=null && this.getTestDescUid().equals(castOther.getTestDescUid()) ) ) return true;
			else return false;
		}
		return false;
	}
	public int hashCode() {
        // With both fields null, 37*17+0 = 629, then 37*629+0 = 23273. The hash follows the
        // current field values, so a key held in a HashMap or HashSet must not have its fields
        // changed while stored.
        int result = 17;
		result = 37 * result + ( getDescCaseUid() == null ? 0 : this.getDescCaseUid().hashCode() );
		result = 37 * result + ( getTestDescUid() == null ? 0 : this.getTestDescUid().hashCode() );
		return result;
	}
}
