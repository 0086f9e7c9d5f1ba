/*
 * Entity carrying only its RTicketFormatItemId key, which compares ticket uid, document edition,
 * section, item uid and item edition. This wrapper adds no fields of its own.
 */
package com.torleto.ticket.domain;

import java.io.Serializable;

/**
 * RTicketFormatItem entity.
 */

public class RTicketFormatItem implements Serializable {

	// Fields

	private static final long serialVersionUID = 7389663343501766016L;
	
	private RTicketFormatItemId id;

	// Constructors

	/** default constructor */
	public RTicketFormatItem() {
	}

	/** full constructor */
	public RTicketFormatItem(RTicketFormatItemId id) {
		this.id = id;
	}

	// Property accessors

	public RTicketFormatItemId getId() {
		return this.id;
	}

	public void setId(RTicketFormatItemId id) {
		this.id = id;
	}

}
