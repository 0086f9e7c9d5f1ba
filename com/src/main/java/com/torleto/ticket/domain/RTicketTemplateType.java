/*
 * Entity whose identity is its RTicketTemplateTypeId, which compares the template uid and the
 * ticket type id. This wrapper adds no fields and no equality of its own.
 */
package com.torleto.ticket.domain;

import java.io.Serializable;

/**
 * RTicketTemplateType entity.
 */

public class RTicketTemplateType implements Serializable {

	// Fields

	private static final long serialVersionUID = 6613149745395372346L;
	
	private RTicketTemplateTypeId id;

	// Constructors

	/** default constructor */
	public RTicketTemplateType() {
	}

	/** full constructor */
	public RTicketTemplateType(RTicketTemplateTypeId id) {
		this.id = id;
	}

	// Property accessors

	public RTicketTemplateTypeId getId() {
		return this.id;
	}

	public void setId(RTicketTemplateTypeId id) {
		this.id = id;
	}

}
