/*
 * Holds one evaluated person's result for one assessment angle, keyed by a composite
 * AssessmentExecutiveResultId; every value is set from outside and nothing here computes one field
 * from another.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 被考核人按考核角度的考核结果
 */
public class AssessmentExecutiveResult implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 4382705644148627052L;

	private AssessmentExecutiveResultId id;
	private Float score;
	private Float averageScore;
	/**
	 * Boxed, so rank and total stay null until set; nothing here checks that rank lies within
	 * total.
	 */
	private Integer rank;
	private Integer total;

	public AssessmentExecutiveResult() {
	}

	public AssessmentExecutiveResultId getId() {
		return this.id;
	}

	public void setId(AssessmentExecutiveResultId id) {
		this.id = id;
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

}
