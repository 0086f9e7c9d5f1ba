/*
 * A serializable two-part key that pairs a recurring report with the identifier string of another
 * record. Two keys match only when both parts are set and equal, and hashCode mixes the same two
 * parts, so keys work for lookups in hash-based collections.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * 周期性工作和重大进展的关系表
 * 主键
 */
public class RecurringReportInheritId implements Serializable {

	private static final long serialVersionUID = -7202912684987387324L;
	private RecurringReport recurringReport;//周期性工作
	private String inheritId;//重大进展的UID

	public RecurringReportInheritId() {
		super();
	}

	public RecurringReportInheritId(RecurringReport recurringReport, String inheritId) {
		super();
		this.recurringReport = recurringReport;
		this.inheritId = inheritId;
	}

	public RecurringReport getRecurringReport() {
		return recurringReport;
	}

	public void setRecurringReport(RecurringReport recurringReport) {
		this.recurringReport = recurringReport;
	}

	public String getInheritId() {
		return inheritId;
	}

	public void setInheritId(String inheritId) {
		this.inheritId = inheritId;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		if(!(obj instanceof RecurringReportInheritId)) {
			return false;
		}
		RecurringReportInheritId recurringReportInheritId = (RecurringReportInheritId)obj;
		// Both parts must be non-null on both sides, so a key with either part null equals only
		// itself, even against another key that holds the same nulls.
		if((this.getRecurringReport() != null) && (recurringReportInheritId.getRecurringReport() != null)
				&& (this.getRecurringReport().equals(recurringReportInheritId.getRecurringReport())))
		{
			if((this.getInheritId() != null) && (recurringReportInheritId.getInheritId() != null)
				&& (this.getInheritId().equals(recurringReportInheritId.getInheritId())))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Folds the two parts with the 17/37 scheme and counts a null part as 0; with both parts
		// null the result is 37 * (37 * 17) = 23273.
		int result = 17;
		result = 37 * result + (getRecurringReport() == null ? 0 : this.getRecurringReport().hashCode());
		result = 37 * result + (getInheritId() == null ? 0 : this.getInheritId().hashCode());
		return result;
	}



}
