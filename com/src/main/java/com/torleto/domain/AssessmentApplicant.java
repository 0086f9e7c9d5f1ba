/*
 * Serializable bean for one applicant in an assessment, linking the report, person, level and post
 * role with score, average score, rank, total and a feedback flag. projectName, executeStatus and
 * feedbackCount are extra fields that no constructor sets, so they are filled only through their
 * setters.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 测评申请人
 * 
 */
public class AssessmentApplicant implements Serializable {

	// Fields

	private static final long serialVersionUID = -4505327114328893441L;
	/**
	 * id is left null by all three constructors and is assigned only through setId.
	 */
	private Integer id;
	private AssessmentReport assessmentReport;
	private Person person;
	private AssessmentLevel assessmentLevel;
	private AssessmentPostRole assessmentPostRole;
	private String comm;
	private String remark;
	/**
	 * score and averageScore are boxed Floats, so they stay null until set rather than defaulting
	 * to zero; readers must handle null before unboxing.
	 */
	private Float score;
	private Float averageScore;
	/**
	 * rank and total are boxed Integers and likewise null until set.
	 */
	private Integer rank;
	private Integer total;
	/**
	 * isFeedback is a nullable Byte flag, set by the two-argument and full constructors.
	 */
	private Byte isFeedback;

	private String projectName;

	/**执行状态*/
	private String executeStatus;

	/**反馈人数*/
	private Integer feedbackCount;

	/**
	 * feedbackCount is a boxed Integer that stays null until this setter is called.
	 */
	public Integer getFeedbackCount() {
		return feedbackCount;
	}

	public void setFeedbackCount(Integer feedbackCount) {
		this.feedbackCount = feedbackCount;
	}

	/** default constructor */
	public AssessmentApplicant() {
	}

	/**
	 * Sets only person and isFeedback, leaving report, level, post role, comments and all scores
	 * null.
	 */
	public AssessmentApplicant(Person person, Byte isFeedback) {
		this.person = person;
		this.isFeedback = isFeedback;
	}


	/** full constructor */
	public AssessmentApplicant(AssessmentReport assessmentReport,
			Person person, AssessmentLevel assessmentLevel,
			AssessmentPostRole assessmentPostRole, String comm, String remark,
			Float score, Float averageScore, Integer rank,  Integer total, Byte isFeedback) {
		// The full constructor covers every field from the report through isFeedback, but not id,
		// projectName, executeStatus or feedbackCount.
		this.assessmentReport = assessmentReport;
		this.person = person;
		this.assessmentLevel = assessmentLevel;
		this.assessmentPostRole = assessmentPostRole;
		this.comm = comm;
		this.remark = remark;
		this.score = score;
		this.averageScore = averageScore;
		this.rank = rank;
		this.total = total;
		this.isFeedback = isFeedback;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public AssessmentReport getAssessmentReport() {
		return this.assessmentReport;
	}

	public void setAssessmentReport(AssessmentReport assessmentReport) {
		this.assessmentReport = assessmentReport;
	}

	public Person getPerson() {
		return this.person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public AssessmentLevel getAssessmentLevel() {
		return this.assessmentLevel;
	}

	public void setAssessmentLevel(AssessmentLevel assessmentLevel) {
		this.assessmentLevel = assessmentLevel;
	}

	public AssessmentPostRole getAssessmentPostRole() {
		return this.assessmentPostRole;
	}

	public void setAssessmentPostRole(AssessmentPostRole assessmentPostRole) {
		this.assessmentPostRole = assessmentPostRole;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public String getRemark() {
		return this.remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Float getScore() {
		return this.score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

	public Float getAverageScore() {
		return this.averageScore;
	}

	public void setAverageScore(Float averageScore) {
		this.averageScore = averageScore;
	}

	public Integer getRank() {
		return this.rank;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}

	public Integer getTotal() {
		return this.total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public Byte getIsFeedback() {
		return this.isFeedback;
	}

	public void setIsFeedback(Byte isFeedback) {
		this.isFeedback = isFeedback;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getExecuteStatus() {
		return executeStatus;
	}

	public void setExecuteStatus(String executeStatus) {
		this.executeStatus = executeStatus;
	}
	
}
