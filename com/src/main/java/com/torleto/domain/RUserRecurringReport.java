/*
 * Associates a User with a RecurringReport under an SDataPrivilege, with an Integer id that only
 * setId assigns. Instances compare by identity, since equals and hashCode are not overridden.
 */
package com.torleto.domain;

import java.io.Serializable;

/**
 * RUserRecurringReport entity.
 */
public class RUserRecurringReport implements Serializable {

	// Fields

	private static final long serialVersionUID = 3572739661011998719L;
	/**
	 * Null after either constructor until setId is called.
	 */
	private Integer id;
	private User user;
	private RecurringReport recurringReport;
	private SDataPrivilege SDataPrivilege;

	// Constructors

	/** default constructor */
	public RUserRecurringReport() {
	}

	/** full constructor */
	public RUserRecurringReport(User user, RecurringReport recurringReport,
			SDataPrivilege SDataPrivilege) {
		// All three references are stored as passed; none is checked for null.
		this.user = user;
		this.recurringReport = recurringReport;
		this.SDataPrivilege = SDataPrivilege;
	}

	// Property accessors

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public User getUser() {
		return this.user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public RecurringReport getRecurringReport() {
		return this.recurringReport;
	}

	public void setRecurringReport(RecurringReport recurringReport) {
		this.recurringReport = recurringReport;
	}

	public SDataPrivilege getSDataPrivilege() {
		return this.SDataPrivilege;
	}

	public void setSDataPrivilege(SDataPrivilege SDataPrivilege) {
		this.SDataPrivilege = SDataPrivilege;
	}

}
