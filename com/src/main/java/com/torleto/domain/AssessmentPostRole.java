/*
 * Links a questionnaire assessment and an assessment set with an optional project role, post,
 * report template and comment under one Integer id. It also carries postRoleId and postRoleName,
 * which no constructor fills, so they stay null until their setters run.
 */
package com.torleto.domain;

import java.io.Serializable;

public class AssessmentPostRole implements Serializable {

	// Fields

	private static final long serialVersionUID = -5185868339228837889L;
	
	/**
	 * Null until setId is called; no constructor assigns it.
	 */
	private Integer id;
	private SProjectRole SProjectRole;
	private SQuestionnaireAssessment SQuestionnaireAssessment;
	private Post post;
	private AssessmentReportTemplate assessmentReportTemplate;
	private AssessmentSet assessmentSet;
	private String comm;
	/**
	 * A plain Integer beside the post and project role references; nothing in this class keeps it
	 * in step with either of them.
	 */
	private Integer postRoleId;
	private String postRoleName;
	public String getPostRoleName() {
		return postRoleName;
	}

	public void setPostRoleName(String postRoleName) {
		this.postRoleName = postRoleName;
	}

	// Constructors

	/** default constructor */
	public AssessmentPostRole() {
	}

	/**
	 * Sets only the questionnaire assessment and the assessment set; role, post, template, comment
	 * and both post role fields remain null.
	 */
	public AssessmentPostRole(
			SQuestionnaireAssessment SQuestionnaireAssessment,
			AssessmentSet assessmentSet) {
		this.SQuestionnaireAssessment = SQuestionnaireAssessment;
		this.assessmentSet = assessmentSet;
	}

	/** full constructor */
	public AssessmentPostRole(SProjectRole SProjectRole,
			SQuestionnaireAssessment SQuestionnaireAssessment, Post post,
			AssessmentReportTemplate assessmentReportTemplate,
			AssessmentSet assessmentSet, String comm) {
		this.SProjectRole = SProjectRole;
		this.SQuestionnaireAssessment = SQuestionnaireAssessment;
		this.post = post;
		this.assessmentReportTemplate = assessmentReportTemplate;
		this.assessmentSet = assessmentSet;
		this.comm = comm;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public SProjectRole getSProjectRole() {
		return this.SProjectRole;
	}

	public void setSProjectRole(SProjectRole SProjectRole) {
		this.SProjectRole = SProjectRole;
	}

	public SQuestionnaireAssessment getSQuestionnaireAssessment() {
		return this.SQuestionnaireAssessment;
	}

	public void setSQuestionnaireAssessment(
			SQuestionnaireAssessment SQuestionnaireAssessment) {
		this.SQuestionnaireAssessment = SQuestionnaireAssessment;
	}

	public Post getPost() {
		return this.post;
	}

	public void setPost(Post post) {
		this.post = post;
	}

	public AssessmentReportTemplate getAssessmentReportTemplate() {
		return this.assessmentReportTemplate;
	}

	public void setAssessmentReportTemplate(
			AssessmentReportTemplate assessmentReportTemplate) {
		this.assessmentReportTemplate = assessmentReportTemplate;
	}

	public AssessmentSet getAssessmentSet() {
		return this.assessmentSet;
	}

	public void setAssessmentSet(AssessmentSet assessmentSet) {
		this.assessmentSet = assessmentSet;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Integer getPostRoleId() {
		return postRoleId;
	}

	public void setPostRoleId(Integer postRoleId) {
		this.postRoleId = postRoleId;
	}

}
