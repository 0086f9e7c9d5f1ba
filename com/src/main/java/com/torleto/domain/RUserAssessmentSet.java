/*
 * Associates a User with an AssessmentSet under an SDataPrivilege, with an Integer id that the
 * constructors leave null. Equality is object identity, as equals is not overridden.
 */
package com.torleto.domain;

import java.io.Serializable;

public class RUserAssessmentSet implements Serializable {

	// Fields
	
	private static final long serialVersionUID = -7207526207048026113L;
	private Integer id;
	private User user;
	/**
	 * Named like its type; the same-named parameters shadow it, which is why the assignments use
	 * this.
	 */
	private SDataPrivilege SDataPrivilege;
	private AssessmentSet assessmentSet;

	// Constructors

	/** default constructor */
	public RUserAssessmentSet() {
	}

	/** full constructor */
	public RUserAssessmentSet(User user, SDataPrivilege SDataPrivilege,
			AssessmentSet assessmentSet) {
		// id is not a parameter and stays null until setId.
		this.user = user;
		this.SDataPrivilege = SDataPrivilege;
		this.assessmentSet = assessmentSet;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public SDataPrivilege getSDataPrivilege() {
		return this.SDataPrivilege;
	}

	public void setSDataPrivilege(SDataPrivilege SDataPrivilege) {
		this.SDataPrivilege = SDataPrivilege;
	}

	public AssessmentSet getAssessmentSet() {
		return this.assessmentSet;
	}

	public void setAssessmentSet(AssessmentSet assessmentSet) {
		this.assessmentSet = assessmentSet;
	}

}
