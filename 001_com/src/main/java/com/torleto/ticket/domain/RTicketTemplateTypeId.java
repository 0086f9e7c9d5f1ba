package com.torleto.ticket.domain;

import java.io.Serializable;

/**
 * RTicketTemplateTypeId entity.
 */

public class RTicketTemplateTypeId implements Serializable {

	// Fields

	private static final long serialVersionUID = -8258346109385425372L;
	
	/**
	 * Template and ticket type together form the key. equals and hashCode are not overridden here,
	 * so ids compare by object identity.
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

}
