/*
 * One history record for a ticket: the status and resolution it was given, the person who acted, a
 * comment, a text record of the change, when it was handled and a process address. The minimal
 * constructor sets only the ticket. The full constructor fills every field except uid and
 * disposerFromPerson, which stay null until their setters run. Dates are kept by reference, and
 * equals is not overridden, so records compare by identity.
 */
package com.torleto.ticket.domain;

import com.torleto.domain.Person;

import java.io.Serializable;
import java.util.Date;

/**
 * 缺陷历史记录 — TicketHistory.java <br>
 * 
 */
public class TicketHistory implements Serializable {

	// Fields

	private static final long serialVersionUID = -8635235977662982145L;
	
	/**
	 * Not set by either argument constructor; only setUid fills it.
	 */
	private String uid;
	private Ticket ticket;
	private STicketStatus STicketStatus;
	private STicketResolution STicketResolution;
	private Person person;
	private String comm;
	private String changedRecord;
	private Date disposeTime;
	private String processAddress;
	
	/**
	 * Left out of both constructors; only setDisposerFromPerson assigns it.
	 */
	private Person disposerFromPerson;

	// Constructors

	/** default constructor */
	public TicketHistory() {
	}

	/** minimal constructor */
	public TicketHistory(Ticket ticket) {
		this.ticket = ticket;
	}

	/** full constructor */
	public TicketHistory(Ticket ticket, STicketStatus STicketStatus,
			STicketResolution sTicketResolution,
			Person person, String comm, String changedRecord,
			Date disposeTime, String processAddress) {
		this.ticket = ticket;
		this.STicketStatus = STicketStatus;
		this.STicketResolution = sTicketResolution;
		this.person = person;
		this.comm = comm;
		this.changedRecord = changedRecord;
		this.disposeTime = disposeTime;
		this.processAddress = processAddress;
	}

	// Property accessors

	public String getUid() {
		return this.uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Ticket getTicket() {
		return this.ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	public STicketStatus getSTicketStatus() {
		return this.STicketStatus;
	}

	public void setSTicketStatus(STicketStatus STicketStatus) {
		this.STicketStatus = STicketStatus;
	}

	public Person getPerson() {
		return this.person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public String getChangedRecord() {
		return this.changedRecord;
	}

	public void setChangedRecord(String changedRecord) {
		this.changedRecord = changedRecord;
	}

	public Date getDisposeTime() {
		return this.disposeTime;
	}

	public void setDisposeTime(Date disposeTime) {
		this.disposeTime = disposeTime;
	}

	public String getProcessAddress() {
		return this.processAddress;
	}

	public void setProcessAddress(String processAddress) {
		this.processAddress = processAddress;
	}

	public STicketResolution getSTicketResolution() {
		return STicketResolution;
	}

	public void setSTicketResolution(STicketResolution STicketResolution) {
		this.STicketResolution = STicketResolution;
	}

	public Person getDisposerFromPerson() {
		return disposerFromPerson;
	}

	public void setDisposerFromPerson(Person disposerFromPerson) {
		this.disposerFromPerson = disposerFromPerson;
	}

}
