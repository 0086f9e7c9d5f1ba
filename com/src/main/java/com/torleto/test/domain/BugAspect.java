/*
 * Pairs a Ticket with an SBugAspect and gives the pair value semantics: two instances are equal
 * when both fields match under null-safe comparison, and hashCode mixes the same two fields, so
 * equal instances hash alike.
 */
package com.torleto.test.domain;

import com.torleto.ticket.domain.Ticket;

import java.io.Serializable;

/**
 * 缺陷所涉及方面
 */
public class BugAspect implements Serializable {

	// Fields

	private static final long serialVersionUID = -1456407028008401470L;
	private Ticket ticket;
	private SBugAspect SBugAspect;

	// Property accessors

	public Ticket getTicket() {
		return this.ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	public SBugAspect getSBugAspect() {
		return this.SBugAspect;
	}

	public void setSBugAspect(SBugAspect SBugAspect) {
		this.SBugAspect = SBugAspect;
	}

	/**
	 * Two nulls in the same field count as equal and a null against a non-null does not; non-null
	 * fields are compared with their own equals.
	 */
	public boolean equals(final Object other) {
		if (this == other) {
			return true;
		}
		if ((other == null)) {
			return false;
		}
		if (!(other instanceof BugAspect)) {
			return false;
		}
		final BugAspect castOther = (BugAspect) other;

		return ((this.getTicket() == castOther.getTicket())
				|| (this.getTicket() != null
						&& castOther.getTicket() != null && this.getTicket()
						.equals(castOther.getTicket())))
				&& ((this.getSBugAspect() == castOther.getSBugAspect()) || (this
						.getSBugAspect() != null
						&& castOther.getSBugAspect() != null && this
						.getSBugAspect().equals(castOther.getSBugAspect())));
	}

	/**
	 * Starts at 17, then multiplies by 37 before adding each field's hash, with null adding 0;
	 * with both fields null the result is 37 * (37 * 17) = 23273.
	 */
	public int hashCode() {
		int result = 17;

		result = 37 * result
				+ (getTicket() == null ? 0 : this.getTicket().hashCode());
		result = 37
				* result
				+ (getSBugAspect() == null ? 0 : this.getSBugAspect()
						.hashCode());
		return result;
	}

}
