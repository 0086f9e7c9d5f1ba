/*
 * Entity whose whole identity is its RProjectTicketWorkflowId, which compares the project's id and
 * the workflow uid. This wrapper adds no fields and keeps Object's identity equality.
 */
package com.torleto.ticket.domain;

import java.io.Serializable;

/**
 * RProjectTicketWorkflow entity.
 */

public class RProjectTicketWorkflow implements Serializable {

	// Fields

	private static final long serialVersionUID = 4021657192903251298L;
	
	private RProjectTicketWorkflowId id;

	// Constructors

	/** default constructor */
	public RProjectTicketWorkflow() {
	}

	/** full constructor */
	public RProjectTicketWorkflow(RProjectTicketWorkflowId id) {
		this.id = id;
	}

	// Property accessors

	public RProjectTicketWorkflowId getId() {
		return this.id;
	}

	public void setId(RProjectTicketWorkflowId id) {
		this.id = id;
	}

}
