/*
 * Records one link between an outline step result and a ticket through RTestDescStepTicketId, with
 * an optional comm.
 */
package com.torleto.test.domain;

import java.io.Serializable;

/**
 * 测试大纲项步骤与测试任务测试用例步骤，就是更详细的到测试项的步骤，的一次测试的测试步骤的关联关系。
 * 
 * */
public class RTestDescStepTicket implements Serializable {

	// Fields

	private static final long serialVersionUID = 4174292058665176782L;
	/**
	 * Carries the whole identity; this class keeps Object's reference equals, so compare the ids
	 * rather than these wrappers.
	 */
	private RTestDescStepTicketId id;
	private String comm;

	// Constructors

	/** default constructor */
	public RTestDescStepTicket() {
	}

	/** minimal constructor */
	public RTestDescStepTicket(RTestDescStepTicketId id) {
		// Leaves comm null.
		this.id = id;
	}

	/** full constructor */
	public RTestDescStepTicket(RTestDescStepTicketId id, String comm) {
		this.id = id;
		this.comm = comm;
	}

	// Property accessors

	public RTestDescStepTicketId getId() {
		return this.id;
	}

	public void setId(RTestDescStepTicketId id) {
		this.id = id;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

}
