/*
 * Serializable result row keyed by an AssessmentAspectResultId object instead of a single number,
 * carrying a score, an average score, a rank and a total, all boxed so each may be null.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 被考核人按考核方面的考核结果
 */
public class AssessmentAspectResult implements Serializable {

	private static final long serialVersionUID = 4333649818114404838L;

	private AssessmentAspectResultId id;
	/**
	 * Float keeps about 7 significant digits, so a score like 87.123456 is stored only
	 * approximately.
	 */
	private Float score;
	private Float averageScore;
	private Integer rank;
	private Integer total;

	public AssessmentAspectResult() {
	}

	public AssessmentAspectResultId getId() {
		return this.id;
	}

	public void setId(AssessmentAspectResultId id) {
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
