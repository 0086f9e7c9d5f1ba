/*
 * Key object wrapping a Person, whose equality is defined by the person's id rather than by the
 * Person object itself.
 */
package com.torleto.personalinfo.domain;

import com.torleto.domain.Person;
import java.io.Serializable;

/**
 * 人员消息模板设置的主键
 */
public class RPersonMessageTemplateConfigId implements Serializable {

	private static final long serialVersionUID = 3582153470448263907L;

	private Person person;

	public RPersonMessageTemplateConfigId() {
	}

	public Person getPerson() {
		return this.person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	/**
	 * Two keys are equal when their persons' getId() values are equal or both null. A missing
	 * person counts as a null id, so two keys without a person are equal.
	 */
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof RPersonMessageTemplateConfigId)) {
			return false;
		}
		RPersonMessageTemplateConfigId that = (RPersonMessageTemplateConfigId) other;
		Object a = this.person == null ? null : this.person.getId();
		Object b = that.getPerson() == null ? null : that.getPerson().getId();
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Hashes the person's id and falls back to 17 when person or id is null, which keeps it
	 * consistent with equals.
	 */
	public int hashCode() {
		return this.person == null || this.person.getId() == null ? 17 : this.person.getId().hashCode();
	}

}
