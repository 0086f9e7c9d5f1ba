/*
 * A serializable lookup entry for project roles. Besides the usual id, name, text sort key, note
 * and two flags, it carries an average score and a person count. No method here computes those two
 * values; they only hold what a caller sets.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 项目角色
 */
public class SProjectRole implements Serializable {

	private static final long serialVersionUID = -5017520850628044673L;

	// Fields
	private Short id;
	private String name;
	private String ord;
	private String comm;
	/**
	 * avgScore and personNum are primitives, so an unset value reads as 0 and cannot be told apart
	 * from a real zero.
	 */
	private float avgScore;
	private boolean candelete;
	private boolean defaultis;
	private int personNum;

	public boolean isCandelete() {
		return candelete;
	}

	public void setCandelete(boolean candelete) {
		this.candelete = candelete;
	}

	public boolean isDefaultis() {
		return defaultis;
	}

	public void setDefaultis(boolean defaultis) {
		this.defaultis = defaultis;
	}

	// Constructors

	/** default constructor */
	public SProjectRole() {
	}

	/**
	 * Neither constructor sets id or the flags, so id stays null and both flags stay false.
	 */
	public SProjectRole(String name, String ord) {
		this.name = name;
		this.ord = ord;
	}

	public SProjectRole(String name, String ord, String comm) {
		this.name = name;
		this.ord = ord;
		this.comm = comm;
	}

	// Property accessors

	public Short getId() {
		return this.id;
	}

	public void setId(Short id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public float getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(float avgScore) {
		this.avgScore = avgScore;
	}

	public int getPersonNum() {
		return personNum;
	}

	public void setPersonNum(int personNum) {
		this.personNum = personNum;
	}

	public String getOrd() {
		return this.ord;
	}

	public void setOrd(String ord) {
		this.ord = ord;
	}


}
