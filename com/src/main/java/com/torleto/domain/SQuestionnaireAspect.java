/*
 * Serializable lookup record for an assessment aspect, with a Short id, a name, an Integer sort
 * position and a note; there is only a no-argument constructor, so every field arrives through its
 * setter.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 考核方面
 */
public class SQuestionnaireAspect implements Serializable {

	private static final long serialVersionUID = 2648088123551114508L;

	private Short id;
	private String name;
	/**
	 * Wrapper Integer, so the position may be null rather than defaulting to 0.
	 */
	private Integer ord;
	private String comm;

	public SQuestionnaireAspect() {
	}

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
