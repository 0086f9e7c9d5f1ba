/*
 * Serializable result row for one questionnaire entry: it links an AssessmentRecord, a
 * QuestionnaireEntry and a QuestionnaireOption as whole objects, and adds a Float score and
 * free-text feedback. The accessors store and return references unchanged and check nothing, such
 * as whether the option belongs to the entry.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 问卷题目考核结果
 */
public class AssessmentEntryResult implements Serializable {

	private static final long serialVersionUID = 2325151319286140549L;

	private Integer id;
	private AssessmentRecord assessmentRecord;
	private QuestionnaireEntry questionnaireEntry;
	/**
	 * Null until set; nothing here requires an option, so a row may carry only a score or
	 * feedback.
	 */
	private QuestionnaireOption questionnaireOption;
	private Float score;
	private String feedback;

	public AssessmentEntryResult() {
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public AssessmentRecord getAssessmentRecord() {
		return this.assessmentRecord;
	}

	public void setAssessmentRecord(AssessmentRecord assessmentRecord) {
		this.assessmentRecord = assessmentRecord;
	}

	public QuestionnaireEntry getQuestionnaireEntry() {
		return this.questionnaireEntry;
	}

	public void setQuestionnaireEntry(QuestionnaireEntry questionnaireEntry) {
		this.questionnaireEntry = questionnaireEntry;
	}

	public QuestionnaireOption getQuestionnaireOption() {
		return this.questionnaireOption;
	}

	public void setQuestionnaireOption(QuestionnaireOption questionnaireOption) {
		this.questionnaireOption = questionnaireOption;
	}

	public Float getScore() {
		return this.score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

	public String getFeedback() {
		return this.feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

}
