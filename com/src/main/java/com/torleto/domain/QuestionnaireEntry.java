/*
 * Holds one question of a questionnaire. It belongs to a QuestionnaireAspect, has an
 * SQuestionnaireSubject, question text, a score and a sort position. QuestionnaireOption rows
 * point back to it through their questionnaireEntry field; the entry itself keeps no list of its
 * options.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 问卷题目
 */
public class QuestionnaireEntry implements Serializable {

	private static final long serialVersionUID = 4368946120189542088L;

	private Integer id;
	private QuestionnaireAspect questionnaireAspect;
	private SQuestionnaireSubject SQuestionnaireSubject;
	private String content;
	/**
	 * Float, so a score may be fractional or null. Code that adds up scores has to default or skip
	 * nulls before unboxing.
	 */
	private Float score;
	/**
	 * Sort position among the questions. It is boxed, so it is null until set.
	 */
	private Integer ord;
	private String comm;

	public QuestionnaireEntry() {
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public QuestionnaireAspect getQuestionnaireAspect() {
		return this.questionnaireAspect;
	}

	public void setQuestionnaireAspect(QuestionnaireAspect questionnaireAspect) {
		this.questionnaireAspect = questionnaireAspect;
	}

	public SQuestionnaireSubject getSQuestionnaireSubject() {
		return this.SQuestionnaireSubject;
	}

	public void setSQuestionnaireSubject(SQuestionnaireSubject SQuestionnaireSubject) {
		this.SQuestionnaireSubject = SQuestionnaireSubject;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Float getScore() {
		return this.score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

	public Integer getOrd() {
		return this.ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

}
