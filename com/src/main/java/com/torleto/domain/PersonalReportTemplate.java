/*
 * Stores a content string for one template section, identified by a PersonalReportTemplateId that
 * pairs a RecurringReport with a section order.
 */
package com.torleto.domain;

import java.io.Serializable;

public class PersonalReportTemplate implements Serializable {

	// Fields

	private static final long serialVersionUID = 225854477181095656L;
	/**
	 * This class defines no equality of its own; only the id class compares its parts.
	 */
	private PersonalReportTemplateId id;
	private String content;

	// Constructors

	/** default constructor */
	public PersonalReportTemplate() {
	}

	/** minimal constructor */
	public PersonalReportTemplate(PersonalReportTemplateId id) {
		this.id = id;
	}

	/** full constructor */
	public PersonalReportTemplate(PersonalReportTemplateId id, String content) {
		this.id = id;
		this.content = content;
	}

	// Property accessors

	public PersonalReportTemplateId getId() {
		return this.id;
	}

	public void setId(PersonalReportTemplateId id) {
		this.id = id;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
