/*
 * Composite key linking a Person, an SMessageOutport and an SMessageSource. Equality and hashing
 * both go through key(), so two ids match when their three referenced ids match, whatever the
 * object instances.
 */
package com.torleto.personalinfo.domain;

import com.torleto.domain.Person;

import java.io.Serializable;
import java.util.Arrays;

/**
 * RMessageSourcePersonOutportId entity.
 */
public class RMessageSourcePersonOutportId implements Serializable {

	private static final long serialVersionUID = -2740235656488938282L;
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

	@Override
	public boolean equals(Object other) {
		// A null or other-typed argument gives false; two ids whose three parts are all null are
		// equal to each other.
		return other instanceof RMessageSourcePersonOutportId && Arrays.equals(key(), ((RMessageSourcePersonOutportId) other).key());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(key());
	}

	// the parts have no value equals of their own: their ids are the key
	private Object[] key() {
		// Example: Person id 5, outport 2 and source 3 yield [5, 2, 3]; a missing part becomes a
		// null element instead of throwing.
		return new Object[] { getPerson() == null ? null : getPerson().getId(),
				getSMessageOutport() == null ? null : getSMessageOutport().getMessageOutportId(),
				getSMessageSource() == null ? null : getSMessageSource().getMessageSourceId() };
	}
}
