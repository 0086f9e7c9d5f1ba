/*
 * Holds a ticket's uid, tag, title, numeric status id and status name as a plain serializable
 * record.
 */
package com.torleto.formatdoc.beans;

import java.io.Serializable;

/**
 * A ticket that is related to an item (loadReTicket).
 */
public class TicketInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ticketUid;
	/**
	 * A String tag, so it is compared as text rather than as a number.
	 */
	private String tag;
	private String title;
	/**
	 * Boxed Short that may be null; statusName is kept alongside it and is not derived from it.
	 */
	private Short statusId;
	private String statusName;

	public TicketInfoBean() {
	}

	public String getTicketUid() {
		return this.ticketUid;
	}

	public void setTicketUid(String ticketUid) {
		this.ticketUid = ticketUid;
	}

	public String getTag() {
		return this.tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Short getStatusId() {
		return this.statusId;
	}

	public void setStatusId(Short statusId) {
		this.statusId = statusId;
	}

	public String getStatusName() {
		return this.statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

}
