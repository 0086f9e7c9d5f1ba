/*
 * Holds one assessment level as a flag, a comment, a percent and a bottom and top score, all
 * nullable wrappers, with an Integer id set only through setId. No constructor sets the id, and
 * the class defines no equality or checks, so nothing here ties the scores or the percent to any
 * range.
 */
package com.torleto.domain;

import java.io.Serializable;

public class AssessmentLevel implements Serializable {

	// Fields

	private static final long serialVersionUID = 7188085622215235711L;
	private Integer id;
	private String flag;
	private String comm;
	private Float percent;
	private Integer bottomScore;
	private Integer topScore;

	// Constructors

	/** default constructor */
	public AssessmentLevel() {
	}

	/** minimal constructor */
	public AssessmentLevel(String flag) {
		this.flag = flag;
	}

	/** full constructor */
	public AssessmentLevel(String flag, String comm, Float percent,
			Integer bottomScore, Integer topScore) {
		super();
		this.flag = flag;
		this.comm = comm;
		this.percent = percent;
		this.bottomScore = bottomScore;
		this.topScore = topScore;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Float getPercent() {
		return percent;
	}

	public void setPercent(Float percent) {
		this.percent = percent;
	}

	public Integer getBottomScore() {
		return bottomScore;
	}

	public void setBottomScore(Integer bottomScore) {
		this.bottomScore = bottomScore;
	}

	public Integer getTopScore() {
		return topScore;
	}

	public void setTopScore(Integer topScore) {
		this.topScore = topScore;
	}

}
