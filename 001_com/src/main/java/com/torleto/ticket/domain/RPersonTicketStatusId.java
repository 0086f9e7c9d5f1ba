package com.torleto.ticket.domain;

import com.torleto.domain.Person;
import com.torleto.domain.Project;

import java.io.Serializable;

/**
 * RPersonTicketStatusId entity.
 */

public class RPersonTicketStatusId implements Serializable {

	// Fields

	private static final long serialVersionUID = 5591099027408616130L;
	
	/**
	 * Person, ticket status and project together form the key. This class does not override equals
	 * or hashCode, so ids compare by object identity.
	 */
	private Person person;
	private STicketStatus STicketStatus;
	private Project project;

	// Constructors

	/** default constructor */
	public RPersonTicketStatusId() {
	}

	/** full constructor */
	public RPersonTicketStatusId(Person person,
			STicketStatus STicketStatus, Project project) {
		this.person = person;
		this.STicketStatus = STicketStatus;
		this.project = project;
	}

	// Property accessors

	public Person getPerson() {
		return this.person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public STicketStatus getSTicketStatus() {
		return this.STicketStatus;
	}

	public void setSTicketStatus(STicketStatus STicketStatus) {
		this.STicketStatus = STicketStatus;
	}

	public Project getProject() {
		return this.project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

}
