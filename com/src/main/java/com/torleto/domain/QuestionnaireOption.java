/*
 * Holds one answer choice of a QuestionnaireEntry, with a tag, display text and a numeric value.
 * Many options may point at the same entry.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 题目选项
 */
public class QuestionnaireOption implements Serializable {

	private static final long serialVersionUID = 2448651217500440544L;

	private Integer id;
	private QuestionnaireEntry questionnaireEntry;
	private String tag;
	private String content;
	/**
	 * The value may be null, and unboxing it for arithmetic without a check throws
	 * NullPointerException.
	 */
	private Float value;

	public QuestionnaireOption() {
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public QuestionnaireEntry getQuestionnaireEntry() {
		return this.questionnaireEntry;
	}

	public void setQuestionnaireEntry(QuestionnaireEntry questionnaireEntry) {
		this.questionnaireEntry = questionnaireEntry;
	}

	public String getTag() {
		return this.tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Float getValue() {
		return this.value;
	}

	public void setValue(Float value) {
		this.value = value;
	}

}
