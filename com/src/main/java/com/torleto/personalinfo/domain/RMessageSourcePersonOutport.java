/*
 * Serializable entity whose only state is its composite id, an RMessageSourcePersonOutportId
 * linking a person, a message source and a message outport.
 */
package com.torleto.personalinfo.domain;

import java.io.Serializable;

/**
 * RMessageSourcePersonOutport entity.
 */
public class RMessageSourcePersonOutport implements Serializable {

	private static final long serialVersionUID = -5530927798889568241L;
	private RMessageSourcePersonOutportId id;

	// Property accessors
	public RMessageSourcePersonOutportId getId() {
		return this.id;
	}

	public void setId(RMessageSourcePersonOutportId id) {
		this.id = id;
	}
}
