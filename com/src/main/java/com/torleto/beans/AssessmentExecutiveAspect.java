/*
 * Holds one executor's score on one questionnaire aspect of an assessment: the executor's id and
 * weight, the aspect id and score, and the linked application and aspect objects. It has accessors
 * only and no logic.
 */
package com.torleto.beans;

import com.torleto.domain.AssessmentApplicant;
import com.torleto.domain.SQuestionnaireAspect;

//执行人考评维度实体类
public class AssessmentExecutiveAspect {

	private Integer executiveId; // 执行人Id
	/**
	 * Weight and score are boxed Float values, so either reads as null until it is set.
	 */
	private Float executiveWeight;// 执行人权重
	private Short aspectId; // 维度Id
	private Float aspectScore; // 维度评分
	private AssessmentApplicant applicant; // 考评申请
	/**
	 * Stored beside aspectId; nothing here keeps the object and the id in step.
	 */
	private SQuestionnaireAspect sAspect; // 维度

	public Integer getExecutiveId() {
		return executiveId;
	}

	public void setExecutiveId(Integer executiveId) {
		this.executiveId = executiveId;
	}

	public Float getExecutiveWeight() {
		return executiveWeight;
	}

	public void setExecutiveWeight(Float executiveWeight) {
		this.executiveWeight = executiveWeight;
	}

	public Short getAspectId() {
		return aspectId;
	}

	public void setAspectId(Short aspectId) {
		this.aspectId = aspectId;
	}

	public Float getAspectScore() {
		return aspectScore;
	}

	public void setAspectScore(Float aspectScore) {
		this.aspectScore = aspectScore;
	}

	public AssessmentApplicant getApplicant() {
		return applicant;
	}

	public void setApplicant(AssessmentApplicant applicant) {
		this.applicant = applicant;
	}

	public SQuestionnaireAspect getSAspect() {
		return sAspect;
	}

	public void setSAspect(SQuestionnaireAspect aspect) {
		sAspect = aspect;
	}

}
