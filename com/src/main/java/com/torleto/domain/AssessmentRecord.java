/*
 * Carries one assessment of an applicant by a user under an assessment executive, with a time
 * span, score and text. The trailing fields hold averages, ranks, totals and aspect groupings that
 * a caller fills in for display. No method here derives one field from another.
 */
package com.torleto.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 考核记录：考核人对被考核人按某一考核角度的一次考核
 */
public class AssessmentRecord implements Serializable {

	private static final long serialVersionUID = 5068967697598436445L;

	private Integer id;
	private AssessmentApplicant assessmentApplicant;
	private AssessmentExecutive assessmentExecutive;
	private User user;// 考核执行人
	/**
	 * beginTime and endTime are stored as given and nothing here checks that beginTime precedes
	 * endTime; the Date objects are kept by reference, so mutating a returned Date changes the
	 * record.
	 */
	private Date beginTime;
	private Date endTime;
	/**
	 * Boxed Float, so an unscored record returns null and unboxing that value throws
	 * NullPointerException.
	 */
	private Float score;
	private String comm;
	private Float avgScore;// 平均分（计算结果，不存库）
	private Integer rank;// 名次（计算结果，不存库）
	private Integer total;// 参与排名人数（计算结果，不存库）
	/**
	 * The field has the same name as its type; because its first two letters are capitals, the
	 * JavaBeans property keeps them as SQuestionnaireAspect, which is distinct from the
	 * questionnaireAspect property below.
	 */
	private SQuestionnaireAspect SQuestionnaireAspect;// 按方面汇总时的方面（不存库）
	private QuestionnaireAspect questionnaireAspect;// 按方面汇总时的问卷方面（不存库）

	public AssessmentRecord() {
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public AssessmentApplicant getAssessmentApplicant() {
		return this.assessmentApplicant;
	}

	public void setAssessmentApplicant(AssessmentApplicant assessmentApplicant) {
		this.assessmentApplicant = assessmentApplicant;
	}

	public AssessmentExecutive getAssessmentExecutive() {
		return this.assessmentExecutive;
	}

	public void setAssessmentExecutive(AssessmentExecutive assessmentExecutive) {
		this.assessmentExecutive = assessmentExecutive;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Date getBeginTime() {
		return this.beginTime;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	public Date getEndTime() {
		return this.endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Float getScore() {
		return this.score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Float getAvgScore() {
		return this.avgScore;
	}

	public void setAvgScore(Float avgScore) {
		this.avgScore = avgScore;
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

	public SQuestionnaireAspect getSQuestionnaireAspect() {
		return this.SQuestionnaireAspect;
	}

	public void setSQuestionnaireAspect(SQuestionnaireAspect SQuestionnaireAspect) {
		this.SQuestionnaireAspect = SQuestionnaireAspect;
	}

	public QuestionnaireAspect getQuestionnaireAspect() {
		return this.questionnaireAspect;
	}

	public void setQuestionnaireAspect(QuestionnaireAspect questionnaireAspect) {
		this.questionnaireAspect = questionnaireAspect;
	}

}
