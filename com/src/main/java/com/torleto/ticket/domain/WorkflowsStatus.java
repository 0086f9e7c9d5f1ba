/*
 * Serializable entity whose only state is a WorkflowsStatusId composite key, so each instance
 * records one workflow-status pairing; the constructor and setter store the id as given, null
 * included.
 */
package com.torleto.ticket.domain;

import java.io.Serializable;

/**
 * workflowsStatus entity.
 */

public class WorkflowsStatus implements Serializable {

	// Fields

	private static final long serialVersionUID = -4817425693550152934L;
	private WorkflowsStatusId id;

	// Constructors

	/** default constructor */
	public WorkflowsStatus() {
	}

	/** full constructor */
	public WorkflowsStatus(WorkflowsStatusId id) {
		this.id = id;
	}

	// Property accessors

	public WorkflowsStatusId getId() {
		return this.id;
	}

	public void setId(WorkflowsStatusId id) {
		this.id = id;
	}

}
