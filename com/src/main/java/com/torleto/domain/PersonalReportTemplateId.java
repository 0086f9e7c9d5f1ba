/*
 * Keys a report template section by its RecurringReport and an Integer section order, with value
 * equality and a matching hash.
 */
package com.torleto.domain;

import java.io.Serializable;

public class PersonalReportTemplateId implements Serializable {

	// Fields

	private static final long serialVersionUID = 5736423106610256121L;
	private RecurringReport recurringReport;
	private Integer sectionOrd;

	// Constructors

	/** default constructor */
	public PersonalReportTemplateId() {
	}

	/** full constructor */
	public PersonalReportTemplateId(RecurringReport recurringReport,
			Integer sectionOrd) {
		this.recurringReport = recurringReport;
		this.sectionOrd = sectionOrd;
	}

	// Property accessors

	public RecurringReport getRecurringReport() {
		return this.recurringReport;
	}

	public void setRecurringReport(RecurringReport recurringReport) {
		this.recurringReport = recurringReport;
	}

	public Integer getSectionOrd() {
		return this.sectionOrd;
	}

	public void setSectionOrd(Integer sectionOrd) {
		this.sectionOrd = sectionOrd;
	}

	public boolean equals(Object other) {
		if (this == other)
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof PersonalReportTemplateId))
			return false;
		PersonalReportTemplateId castOther = (PersonalReportTemplateId) other;

		// Each part matches if both sides hold the same reference, null included, or both are
		// non-null and equal, so two empty ids are equal. For example, sectionOrd 1000 boxed twice
		// fails == but passes equals.
		return ((this.getRecurringReport() == castOther.getRecurringReport()) || (this
				.getRecurringReport() != null
				&& castOther.getRecurringReport() != null && this
				.getRecurringReport().equals(castOther.getRecurringReport())))
				&& ((this.getSectionOrd() == castOther.getSectionOrd()) || (this
						.getSectionOrd() != null
						&& castOther.getSectionOrd() != null && this
						.getSectionOrd().equals(castOther.getSectionOrd())));
	}

	public int hashCode() {
		// Consistent with equals, since null parts add 0: a null report with sectionOrd 2 gives 37
		// * 629 + 2 = 23275.
		int result = 17;

		result = 37
				* result
				+ (getRecurringReport() == null ? 0 : this.getRecurringReport()
						.hashCode());
		result = 37 * result
				+ (getSectionOrd() == null ? 0 : this.getSectionOrd().hashCode());
		return result;
	}

}
