package com.torleto.ticket.domain;

import java.io.Serializable;
import java.util.Arrays;

/**
 * RTicketTemplateTypeId entity.
 */

public class RTicketTemplateTypeId implements Serializable {

	// Fields

	private static final long serialVersionUID = -8258346109385425372L;
	
	/**
	 * Template and ticket type together form the key. equals and hashCode are based on the ids of
	 * both parts, so ids compare by value.
	 */
	private TicketTemplate ticketTemplate;
	private STicketType STicketType;

	// Constructors

	/** default constructor */
	public RTicketTemplateTypeId() {
	}

	/** full constructor */
	public RTicketTemplateTypeId(TicketTemplate ticketTemplate,
			STicketType STicketType) {
		this.ticketTemplate = ticketTemplate;
		this.STicketType = STicketType;
	}

	// Property accessors

	public TicketTemplate getTicketTemplate() {
		return this.ticketTemplate;
	}

	public void setTicketTemplate(TicketTemplate ticketTemplate) {
		this.ticketTemplate = ticketTemplate;
	}

	public STicketType getSTicketType() {
		return this.STicketType;
	}

	public void setSTicketType(STicketType STicketType) {
		this.STicketType = STicketType;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof RTicketTemplateTypeId))
			return false;
		RTicketTemplateTypeId castOther = (RTicketTemplateTypeId) other;
		return Arrays.equals(key(), castOther.key());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(key());
	}

	// TicketTemplate and STicketType have no value equals: their ids are the key
	private Object[] key() {
		return new Object[] { getTicketTemplate() == null ? null : getTicketTemplate().getTemplateUid(),
				getSTicketType() == null ? null : getSTicketType().getId() };
	}

}
