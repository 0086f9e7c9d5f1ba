package com.torleto.ticket.domain;

import com.torleto.domain.Project;

import java.io.Serializable;
import java.util.Arrays;

/**
 * RProjectTicketWorkflowId entity.
 */

public class RProjectTicketWorkflowId implements Serializable {

	// Fields

	private static final long serialVersionUID = 4578823479730174347L;
	
	/**
	 * Project and workflow together form the key. equals and hashCode compare the ids of both, so
	 * ids with the same project and workflow are equal.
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

	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof RProjectTicketWorkflowId))
			return false;
		RProjectTicketWorkflowId castOther = (RProjectTicketWorkflowId) other;
		return Arrays.equals(key(), castOther.key());
	}

	public int hashCode() {
		return Arrays.hashCode(key());
	}

	// TicketWorkflows has no equals and Project's hashCode is not designed: their ids are the key
	private Object[] key() {
		return new Object[] { getProject() == null ? null : getProject().getId(),
				getTicketWorkflows() == null ? null : getTicketWorkflows().getWorkflowUid() };
	}

}
