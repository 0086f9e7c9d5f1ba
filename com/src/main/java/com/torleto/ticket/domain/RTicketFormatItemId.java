/*
 * Composite key joining a ticket to one format item by document edition, section, item uid and
 * item edition. equals and hashCode work on the same five values, taking the ticket's uid instead
 * of the ticket object. As a result, keys that are equal always hash alike.
 */
package com.torleto.ticket.domain;

import java.io.Serializable;
import java.util.Objects;

/**
 * RTicketFormatItemId entity.
 */

public class RTicketFormatItemId implements Serializable {

	// Fields

	private static final long serialVersionUID = 5277306715108591408L;
	
	private Ticket ticket;
	private String docEditionUid;
	private String sectionUid;
	private String itemUid;
	private Integer itemEdition;

	// Constructors

	/** default constructor */
	public RTicketFormatItemId() {
	}

	/** full constructor */
	public RTicketFormatItemId(Ticket ticket, String docEditionUid,
			String sectionUid, String itemUid, Integer itemEdition) {
		this.ticket = ticket;
		this.docEditionUid = docEditionUid;
		this.sectionUid = sectionUid;
		this.itemUid = itemUid;
		this.itemEdition = itemEdition;
	}

	// Property accessors

	public Ticket getTicket() {
		return this.ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	public String getDocEditionUid() {
		return this.docEditionUid;
	}

	public void setDocEditionUid(String docEditionUid) {
		this.docEditionUid = docEditionUid;
	}

	public String getSectionUid() {
		return this.sectionUid;
	}

	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
	}

	public String getItemUid() {
		return this.itemUid;
	}

	public void setItemUid(String itemUid) {
		this.itemUid = itemUid;
	}

	public Integer getItemEdition() {
		return this.itemEdition;
	}

	public void setItemEdition(Integer itemEdition) {
		this.itemEdition = itemEdition;
	}

	@Override
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof RTicketFormatItemId))
			return false;
		// Each of the five parts matches when both sides are the same reference, or both are
		// non-null and equal. A null on only one side fails the whole comparison. Two tickets
		// whose uids are both null count as equal, since Objects.equals treats two nulls so. The
		// reference test on itemEdition is only a shortcut: two distinct Integer objects holding 3
		// still match through equals.
		RTicketFormatItemId castOther = (RTicketFormatItemId) other;

		// Ticket has no equals: tickets are compared by uid.
		return ((this.getTicket() == castOther.getTicket()) || (this
				.getTicket() != null
				&& castOther.getTicket() != null && Objects.equals(this.getTicket().getUid(),
				castOther.getTicket().getUid())))
				&& ((this.getDocEditionUid() == castOther.getDocEditionUid()) || (this
						.getDocEditionUid() != null
						&& castOther.getDocEditionUid() != null && this
						.getDocEditionUid()
						.equals(castOther.getDocEditionUid())))
				&& ((this.getSectionUid() == castOther.getSectionUid()) || (this
						.getSectionUid() != null
						&& castOther.getSectionUid() != null && this
						.getSectionUid().equals(castOther.getSectionUid())))
				&& ((this.getItemUid() == castOther.getItemUid()) || (this
						.getItemUid() != null
						&& castOther.getItemUid() != null && this.getItemUid()
						.equals(castOther.getItemUid())))
				&& ((this.getItemEdition() == castOther.getItemEdition()) || (this
						.getItemEdition() != null
						&& castOther.getItemEdition() != null && this
						.getItemEdition()
						.equals(castOther.getItemEdition())));
	}

	@Override
	public int hashCode() {
		// Seed 17, then multiply by 37 before each of the five parts is added, with a null part
		// adding 0. With every part null the result is 17 * 37^5 = 1178847269. Larger values wrap
		// around in int arithmetic without error.
		int result = 17;

		// Uses only the ticket's uid, matching equals; a ticket with a null uid adds 0, just like
		// a missing ticket.
		result = 37 * result
				+ (getTicket() == null ? 0 : Objects.hashCode(this.getTicket().getUid()));
		result = 37
				* result
				+ (getDocEditionUid() == null ? 0 : this.getDocEditionUid()
						.hashCode());
		result = 37
				* result
				+ (getSectionUid() == null ? 0 : this.getSectionUid()
						.hashCode());
		result = 37 * result
				+ (getItemUid() == null ? 0 : this.getItemUid().hashCode());
		result = 37
				* result
				+ (getItemEdition() == null ? 0 : this.getItemEdition()
						.hashCode());
		return result;
	}

}
