/*
 * Serializable rating level with a Short id, name, ord and comm text. The service sums the ids of
 * the ratings on a resource or an edition, doubles the sum and divides by the number of ratings to
 * get a score.
 */
package com.torleto.resource.domain;

import java.io.Serializable;

/**
 * 资料评价等级（id 即评分分值）
 */
public class SResourceAssessLevel implements Serializable {

	private static final long serialVersionUID = 1L;

	private Short id;
	private String name;
	private String ord;
	private String comm;

	public SResourceAssessLevel() {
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

	public String getOrd() {
		return this.ord;
	}

	public void setOrd(String ord) {
		this.ord = ord;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}
}
