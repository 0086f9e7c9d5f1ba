package com.torleto.personalinfo.domain;

import com.torleto.domain.Person;

import java.io.Serializable;

/**
 * RMessageSourcePersonOutportId entity.
 */
public class RMessageSourcePersonOutportId implements Serializable {

	private static final long serialVersionUID = -2740235656488938282L;
	/**
	 * These three references together form the composite key of one person/source/outport row.
	 * None of them is set by a constructor, so all three start as null.
	 */
	private Person person;
	private SMessageOutport SMessageOutport;
	private SMessageSource SMessageSource;

	// Property accessors
	public Person getPerson() {
		return this.person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public SMessageOutport getSMessageOutport() {
		return this.SMessageOutport;
	}

	public void setSMessageOutport(SMessageOutport SMessageOutport) {
		this.SMessageOutport = SMessageOutport;
	}

	public SMessageSource getSMessageSource() {
		return this.SMessageSource;
	}

	public void setSMessageSource(SMessageSource SMessageSource) {
		this.SMessageSource = SMessageSource;
	}

}
