/*
 * Stores a concern link keyed by RResourceConcernId together with the time of the concern.
 */
package com.torleto.resource.domain;

import java.io.Serializable;
import java.util.Date;

public class RResourceConcern implements Serializable {

	private static final long serialVersionUID = -4537558613635650305L;
	private RResourceConcernId id;
	private Date concernTime;

	public RResourceConcern() {
	}

	/**
	 * Sets the key and the time together. The no-argument constructor leaves both null for
	 * setters.
	 */
	public RResourceConcern(
			RResourceConcernId id, Date concernTime) {
		this.id = id;
		this.concernTime = concernTime;
	}
	public RResourceConcernId getId() {
		return id;
	}

	public void setId(RResourceConcernId id) {
		this.id = id;
	}

	public Date getConcernTime() {
		return this.concernTime;
	}

	public void setConcernTime(Date concernTime) {
		this.concernTime = concernTime;
	}
}
