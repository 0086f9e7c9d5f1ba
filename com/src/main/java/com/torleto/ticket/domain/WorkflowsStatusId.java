/*
 * Composite key that pairs a TicketWorkflows with an STicketStatus and serves as the id of
 * WorkflowsStatus. equals and hashCode look only at the workflow's workflowUid and the status's
 * id, never at other fields of those objects. Two keys built from different object copies of the
 * same rows therefore compare equal.
 */
package com.torleto.ticket.domain;

import java.io.Serializable;
import java.util.Objects;

/**
 * workflowsStatusId entity.
 */

public class WorkflowsStatusId implements Serializable {

	// Fields

	private static final long serialVersionUID = 7530393900459155031L;
	private TicketWorkflows ticketWorkflows;
	private STicketStatus STicketStatus;

	// Constructors

	/** default constructor */
	public WorkflowsStatusId() {
	}

	/** full constructor */
	public WorkflowsStatusId(TicketWorkflows ticketWorkflows, STicketStatus STicketStatus) {
		this.ticketWorkflows = ticketWorkflows;
		this.STicketStatus = STicketStatus;
	}

	// Property accessors

	public TicketWorkflows getTicketWorkflows() {
		return this.ticketWorkflows;
	}

	public void setTicketWorkflows(TicketWorkflows ticketWorkflows) {
		this.ticketWorkflows = ticketWorkflows;
	}

	public STicketStatus getSTicketStatus() {
		return this.STicketStatus;
	}

	public void setSTicketStatus(STicketStatus STicketStatus) {
		this.STicketStatus = STicketStatus;
	}

	/**
	 * Two ids are equal when both parts have equal ids (neither part has an equals of its own), or
	 * are both null. A null part never equals a non-null one.
	 */
	@Override
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof WorkflowsStatusId))
			return false;
		WorkflowsStatusId castOther = (WorkflowsStatusId) other;

		return ((this.getTicketWorkflows() == castOther.getTicketWorkflows()) || (this.getTicketWorkflows() != null
				&& castOther.getTicketWorkflows() != null && Objects.equals(this.getTicketWorkflows().getWorkflowUid(),
				castOther.getTicketWorkflows().getWorkflowUid())))
				&& ((this.getSTicketStatus() == castOther.getSTicketStatus()) || (this.getSTicketStatus() != null
						&& castOther.getSTicketStatus() != null && Objects.equals(this.getSTicketStatus().getId(),
						castOther.getSTicketStatus().getId())));
	}

	/**
	 * Starts at 17 and multiplies by 37 for each part, adding 0 for a null part; it uses the same
	 * two ids as equals, so equal keys hash alike. With both parts null the result is 37 * (37 *
	 * 17 + 0) + 0 = 23273. A part whose id is null also adds 0.
	 */
	@Override
	public int hashCode() {
		int result = 17;

		result = 37 * result + (getTicketWorkflows() == null ? 0 : Objects.hashCode(this.getTicketWorkflows().getWorkflowUid()));
		result = 37 * result + (getSTicketStatus() == null ? 0 : Objects.hashCode(this.getSTicketStatus().getId()));
		return result;
	}

}
