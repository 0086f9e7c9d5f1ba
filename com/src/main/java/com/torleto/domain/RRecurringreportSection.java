/*
 * Holds the text of one report section, identified by an RRecurringreportSectionId that pairs a
 * RecurringPersonalReport with a section ordinal.
 */
package com.torleto.domain;

import java.io.Serializable;

public class RRecurringreportSection implements Serializable {
	private static final long serialVersionUID = 7247280636783581183L;

	// Fields
	private RRecurringreportSectionId id;
	/**
	 * Null when built by the default or minimal constructor, until setSectionContent is called.
	 */
	private String sectionContent;

	// Constructors

	/** default constructor */
	public RRecurringreportSection() {
	}

	/** minimal constructor */
	public RRecurringreportSection(RRecurringreportSectionId id) {
		// Only the key is set here; sectionContent stays null.
		this.id = id;
	}

	/** full constructor */
	public RRecurringreportSection(RRecurringreportSectionId id,
			String sectionContent) {
		this.id = id;
		this.sectionContent = sectionContent;
	}

	// Property accessors

	public RRecurringreportSectionId getId() {
		return this.id;
	}

	public void setId(RRecurringreportSectionId id) {
		this.id = id;
	}

	public String getSectionContent() {
		return this.sectionContent;
	}

	public void setSectionContent(String sectionContent) {
		this.sectionContent = sectionContent;
	}

}
