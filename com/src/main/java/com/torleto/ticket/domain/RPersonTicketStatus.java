/*
 * Entity whose whole identity is its RPersonTicketStatusId. That id compares person, ticket status
 * and project by their ids, and this class adds no fields or equality of its own.
 */
package com.torleto.ticket.domain;

import java.io.Serializable;

/**
 * RPersonTicketStatus entity.
 */

public class RPersonTicketStatus implements Serializable {

	// Fields

	private static final long serialVersionUID = -1159586018018304345L;
	
	private RPersonTicketStatusId id;

	// Constructors

	/** default constructor */
	public RPersonTicketStatus() {
	}

	/** full constructor */
	public RPersonTicketStatus(RPersonTicketStatusId id) {
		this.id = id;
	}

	// Property accessors

	public RPersonTicketStatusId getId() {
		return this.id;
	}

	public void setId(RPersonTicketStatusId id) {
		this.id = id;
	}

}
