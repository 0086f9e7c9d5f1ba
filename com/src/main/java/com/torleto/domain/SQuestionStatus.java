/*
 * Serializable lookup record for a question status with a Short id, a name, an Integer sort
 * position and a note; the only constructor takes no arguments, so every field starts null until
 * its setter runs.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 问题状态
 */
public class SQuestionStatus implements Serializable {

	private static final long serialVersionUID = 6775882675923619131L;

	private Short id;
	private String name;
	/**
	 * Integer wrapper, so an unset position reads back as null, not 0.
	 */
	private Integer ord;
	private String comm;

	public SQuestionStatus() {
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
