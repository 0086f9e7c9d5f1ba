/*
 * Serializable wrapper whose only state is its composite key of type AssessmentExecutiveUserId,
 * set through the full constructor or setId and null after the default constructor.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 测评执行者
 * 
 */
public class AssessmentExecutiveUser implements Serializable {

	// Fields

	private static final long serialVersionUID = 8435920325642401791L;
	private AssessmentExecutiveUserId id;

	// Constructors

	/** default constructor */
	public AssessmentExecutiveUser() {
	}

	/** full constructor */
	public AssessmentExecutiveUser(AssessmentExecutiveUserId id) {
		this.id = id;
	}

	// Property accessors

	public AssessmentExecutiveUserId getId() {
		return this.id;
	}

	public void setId(AssessmentExecutiveUserId id) {
		this.id = id;
	}

}
