/*
 * Links an uploaded file to a ticket, with the uploading person, a comment and the upload time.
 * The minimal constructor sets only file and ticket, leaving the rest null. Neither constructor
 * sets id, which stays null until setId. equals and hashCode are not overridden, so two instances
 * holding the same values are distinct.
 */
package com.torleto.ticket.domain;

import com.torleto.domain.File;
import com.torleto.domain.Person;

import java.io.Serializable;
import java.util.Date;

/**
 * RTicketFile entity.
 */

public class RTicketFile implements Serializable {

	// Fields

	private static final long serialVersionUID = 8418945783716599807L;
	
	/**
	 * Boxed, so it reads null until setId is called.
	 */
	private Integer id;
	private Person person;
	private File file;
	private Ticket ticket;
	private String comm;
	/**
	 * The setter and full constructor keep the caller's Date reference rather than a copy.
	 */
	private Date uploadTime;

	// Constructors

	/** default constructor */
	public RTicketFile() {
	}
	
	/** minimal constructor */
	public RTicketFile(File file, Ticket ticket) {
		this.file = file;
		this.ticket = ticket;
	}

	/** full constructor */
	public RTicketFile(Person person, File file, Ticket ticket, String comm,
			Date uploadTime) {
		this.person = person;
		this.file = file;
		this.ticket = ticket;
		this.comm = comm;
		this.uploadTime = uploadTime;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Person getPerson() {
		return this.person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public File getFile() {
		return this.file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public Ticket getTicket() {
		return this.ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Date getUploadTime() {
		return this.uploadTime;
	}

	public void setUploadTime(Date uploadTime) {
		this.uploadTime = uploadTime;
	}

}
