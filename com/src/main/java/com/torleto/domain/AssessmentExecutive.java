/*
 * Serializable bean linking a questionnaire and a post role to an executive entry with a weight
 * and a comment, plus an avgScore value carried beside them.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 测评执行者维护
 * 
 */
public class AssessmentExecutive implements Serializable {

	// Fields

	private static final long serialVersionUID = -1951381256446846977L;
	private Integer id;
	private Questionnaire questionnaire;
	private AssessmentPostRole assessmentPostRole;
	private SQuestionnaireExecutive SQuestionnaireExecutive;
	/**
	 * weight is a boxed Float and may be null, for example after the default constructor.
	 */
	private Float weight;
	private String comm;

	/**
	 * avgScore is a primitive float, so it reads 0 until set, and neither constructor sets it.
	 */
	private float avgScore; // 平均分

	public float getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(float avgScore) {
		this.avgScore = avgScore;
	}


	// Constructors
	/** default constructor */
	public AssessmentExecutive() {
	}

	/** full constructor */
	public AssessmentExecutive(Questionnaire questionnaire,
			AssessmentPostRole assessmentPostRole,
			SQuestionnaireExecutive SQuestionnaireExecutive, Float weight,
			String comm) {
		// The full constructor sets every field except id and avgScore.
		this.questionnaire = questionnaire;
		this.assessmentPostRole = assessmentPostRole;
		this.SQuestionnaireExecutive = SQuestionnaireExecutive;
		this.weight = weight;
		this.comm = comm;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Questionnaire getQuestionnaire() {
		return this.questionnaire;
	}

	public void setQuestionnaire(Questionnaire questionnaire) {
		this.questionnaire = questionnaire;
	}

	public AssessmentPostRole getAssessmentPostRole() {
		return this.assessmentPostRole;
	}

	public void setAssessmentPostRole(AssessmentPostRole assessmentPostRole) {
		this.assessmentPostRole = assessmentPostRole;
	}

	public SQuestionnaireExecutive getSQuestionnaireExecutive() {
		return this.SQuestionnaireExecutive;
	}

	public void setSQuestionnaireExecutive(
			SQuestionnaireExecutive SQuestionnaireExecutive) {
		this.SQuestionnaireExecutive = SQuestionnaireExecutive;
	}

	public Float getWeight() {
		return this.weight;
	}

	public void setWeight(Float weight) {
		this.weight = weight;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

}
