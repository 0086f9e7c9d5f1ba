/*
 * Bundles a Ticket with a FormatItemEdition in one mutable holder. The constructor sets both
 * together, and the setters can replace them one at a time.
 */
package com.torleto.formatdoc.beans;

import com.torleto.formatdoc.domain.FormatItemEdition;
import com.torleto.ticket.domain.Ticket;

public class TicketRelativeFormatItemBean {
	private Ticket ticket;
	private FormatItemEdition referencedbyItem;
	
	/**
	 * Neither argument is checked, so either field may hold null.
	 */
	public TicketRelativeFormatItemBean(Ticket ticket,
			FormatItemEdition referencedbyItem) {
		super();
		this.ticket = ticket;
		this.referencedbyItem = referencedbyItem;
	}
	public Ticket getTicket() {
		return ticket;
	}
	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}
	public FormatItemEdition getReferencedbyItem() {
		return referencedbyItem;
	}
	public void setReferencedbyItem(FormatItemEdition referencedbyItem) {
		this.referencedbyItem = referencedbyItem;
	}
	
}
