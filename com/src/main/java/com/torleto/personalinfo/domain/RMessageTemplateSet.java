/*
 * Serializable entity holding just its composite RMessageTemplateSetId, which ties a message
 * template to a message source and outport.
 */
package com.torleto.personalinfo.domain;

import java.io.Serializable;

/**
 * RMessageTemplateSet entity.
 */
public class RMessageTemplateSet implements Serializable {

	private static final long serialVersionUID = 5032876256062387267L;
	private RMessageTemplateSetId id;

	// Property accessors
	public RMessageTemplateSetId getId() {
		return this.id;
	}

	public void setId(RMessageTemplateSetId id) {
		this.id = id;
	}
}
