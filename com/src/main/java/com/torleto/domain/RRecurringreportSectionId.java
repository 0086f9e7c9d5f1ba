/*
 * Composite key of a RecurringPersonalReport and an Integer section ordinal, used to identify one
 * section of one personal report. equals needs both parts non-null and equal on each side.
 * hashCode combines the report's hash and the ordinal, with null counting as 0.
 */
package com.torleto.domain;

import java.io.Serializable;

public class RRecurringreportSectionId implements Serializable {
	private static final long serialVersionUID = -4519591618196170753L;

	// Fields

	private RecurringPersonalReport recurringPersonalReport;
	/**
	 * Compared with Integer.equals, so two boxed ordinals with the same value match even if they
	 * are different objects.
	 */
	private Integer sectionOrd;

	// Constructors

	/** default constructor */
	public RRecurringreportSectionId() {
	}

	/** full constructor */
	public RRecurringreportSectionId(
			RecurringPersonalReport recurringPersonalReport, Integer sectionOrd) {
		this.recurringPersonalReport = recurringPersonalReport;
		this.sectionOrd = sectionOrd;
	}

	// Property accessors

	public RecurringPersonalReport getRecurringPersonalReport() {
		return this.recurringPersonalReport;
	}

	public void setRecurringPersonalReport(
			RecurringPersonalReport recurringPersonalReport) {
		this.recurringPersonalReport = recurringPersonalReport;
	}

	public Integer getSectionOrd() {
		return this.sectionOrd;
	}

	public void setSectionOrd(Integer sectionOrd) {
		this.sectionOrd = sectionOrd;
	}

	/**
	 * RecurringPersonalReport as shown overrides neither equals nor hashCode, so the report part
	 * matches only when both keys hold the very same report object. A key with a null part matches
	 * no other instance.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof RRecurringreportSectionId))
			return false;
		RRecurringreportSectionId castOther = (RRecurringreportSectionId) other;

		// both parts must be set and equal
		return (this.getRecurringPersonalReport() != null
				&& castOther.getRecurringPersonalReport() != null && this
				.getRecurringPersonalReport().equals(
						castOther.getRecurringPersonalReport()))
				&& (this.getSectionOrd() != null
						&& castOther.getSectionOrd() != null && this
						.getSectionOrd().equals(castOther.getSectionOrd()));
	}

	public int hashCode() {
		// Integer.hashCode is the int value itself, so with a null report and ordinal 3 the result
		// is 37*(37*17+0)+3 = 23276.
		int result = 17;

		result = 37
				* result
				+ (getRecurringPersonalReport() == null ? 0 : this
						.getRecurringPersonalReport().hashCode());
		result = 37 * result
				+ (getSectionOrd() == null ? 0 : this.getSectionOrd()
						.hashCode());
		return result;
	}

}
