/*
 * Composite key of a TestDescStepResult and a Ticket; equals and hashCode use exactly these two
 * fields, so the pair acts as one value.
 */
package com.torleto.test.domain;

import com.torleto.ticket.domain.Ticket;

import java.io.Serializable;

/**
 * 测试大纲项步骤与测试任务测试用例步骤，就是更详细的到测试项的步骤，的一次测试的测试步骤的关联关系Id。
 */
public class RTestDescStepTicketId implements Serializable {

	// Fields

	private static final long serialVersionUID = -1758710282518833840L;
	private TestDescStepResult testDescStepResult;
	private Ticket ticket;

	// Constructors

	/** default constructor */
	public RTestDescStepTicketId() {
	}

	/** full constructor */
	public RTestDescStepTicketId(TestDescStepResult testDescStepResult,
			Ticket ticket) {
		// No null checks: either part may be null and still takes part in equality, where null
		// equals only null.
		this.testDescStepResult = testDescStepResult;
		this.ticket = ticket;
	}

	// Property accessors

	public TestDescStepResult getTestDescStepResult() {
		return this.testDescStepResult;
	}

	public void setTestDescStepResult(TestDescStepResult testDescStepResult) {
		this.testDescStepResult = testDescStepResult;
	}

	public Ticket getTicket() {
		return this.ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	/**
	 * Checks identity, then null, then type with instanceof, so an instance of a subclass can
	 * equal this key; after that, each field must match by reference or by its own equals.
	 */
	public boolean equals(final Object other) {
		if (this == other) {
			return true;
		}
		if ((other == null)) {
			return false;
		}
		if (!(other instanceof RTestDescStepTicketId)) {
			return false;
		}
		final RTestDescStepTicketId castOther = (RTestDescStepTicketId) other;

		return ((this.getTestDescStepResult() == castOther
				.getTestDescStepResult()) || (this.getTestDescStepResult() != null
				&& castOther.getTestDescStepResult() != null && this
				.getTestDescStepResult().equals(
						castOther.getTestDescStepResult())))
				&& ((this.getTicket() == castOther.getTicket()) || (this
						.getTicket() != null
						&& castOther.getTicket() != null && this.getTicket()
						.equals(castOther.getTicket())));
	}

	/**
	 * With both fields null this yields 37 * 629 = 23273; a non-null step result adds its hash
	 * times 37, and the ticket adds its hash once.
	 */
	public int hashCode() {
		int result = 17;

		result = 37
				* result
				+ (getTestDescStepResult() == null ? 0 : this
						.getTestDescStepResult().hashCode());
		result = 37 * result
				+ (getTicket() == null ? 0 : this.getTicket().hashCode());
		return result;
	}

}
