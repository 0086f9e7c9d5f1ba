package com.torleto.ticket.domain;

import com.torleto.domain.Person;
import com.torleto.domain.Project;

import java.io.Serializable;
import java.util.Arrays;

/**
 * RPersonTicketStatusId entity.
 */

public class RPersonTicketStatusId implements Serializable {

	// Fields

	private static final long serialVersionUID = 5591099027408616130L;
	
	/**
	 * Person, ticket status and project together form the key. Ids compare equal when their person,
	 * ticket status and project have the same ids.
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

	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof RPersonTicketStatusId))
			return false;
		RPersonTicketStatusId castOther = (RPersonTicketStatusId) other;
		return Arrays.equals(key(), castOther.key());
	}

	public int hashCode() {
		return Arrays.hashCode(key());
	}

	// Person and STicketStatus have no equals and Project's hashCode is not designed: their ids are the key
	private Object[] key() {
		return new Object[] { getPerson() == null ? null : getPerson().getId(),
				getSTicketStatus() == null ? null : getSTicketStatus().getId(),
				getProject() == null ? null : getProject().getId() };
	}

}
