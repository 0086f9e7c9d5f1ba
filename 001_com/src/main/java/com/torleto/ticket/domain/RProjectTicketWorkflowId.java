package com.torleto.ticket.domain;

import com.torleto.domain.Project;

import java.io.Serializable;

/**
 * RProjectTicketWorkflowId entity.
 */

public class RProjectTicketWorkflowId implements Serializable {

	// Fields

	private static final long serialVersionUID = 4578823479730174347L;
	
	/**
	 * Project and workflow together form the key. equals and hashCode are not overridden here, so
	 * ids compare by object identity.
	 */
	private Project project;
	private TicketWorkflows ticketWorkflows;

	// Constructors

	/** default constructor */
	public RProjectTicketWorkflowId() {
	}

	/** full constructor */
	public RProjectTicketWorkflowId(Project project,
			TicketWorkflows ticketWorkflows) {
		this.project = project;
		this.ticketWorkflows = ticketWorkflows;
	}

	// Property accessors

	public Project getProject() {
		return this.project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public TicketWorkflows getTicketWorkflows() {
		return this.ticketWorkflows;
	}

	public void setTicketWorkflows(TicketWorkflows ticketWorkflows) {
		this.ticketWorkflows = ticketWorkflows;
	}

}
