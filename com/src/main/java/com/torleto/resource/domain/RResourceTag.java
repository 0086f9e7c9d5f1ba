/*
 * Ties a resource to a tag through an RResourceTagId and stores an ord value with the pair.
 */
package com.torleto.resource.domain;

import java.io.Serializable;

public class RResourceTag implements Serializable {
	private static final long	serialVersionUID	= -7895222511244985681L;
	private RResourceTagId	id;
	/**
	 * Boxed, so it may be null; the no-argument constructor leaves it unset.
	 */
	private Integer				ord;

	public RResourceTag() {
	}

	public RResourceTag(RResourceTagId id, Integer ord) {
		this.id = id;
		this.ord = ord;
	}

	public RResourceTagId getId() {
		return this.id;
	}

	public void setId(RResourceTagId id) {
		this.id = id;
	}

	public Integer getOrd() {
		return this.ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

}
