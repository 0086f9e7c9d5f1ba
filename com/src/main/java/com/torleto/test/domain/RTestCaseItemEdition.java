/*
 * Associates a test case with a format item edition through its RTestCaseItemEditionId key and
 * carries an optional comm; it has no equals or hashCode of its own.
 */
package com.torleto.test.domain;

import java.io.Serializable;

public class RTestCaseItemEdition implements Serializable {

	// Fields

	private static final long serialVersionUID = -2718574316875888977L;
	private RTestCaseItemEditionId id;
	private String comm;

	// Constructors

	/** default constructor */
	public RTestCaseItemEdition() {
	}

	/** minimal constructor */
	public RTestCaseItemEdition(RTestCaseItemEditionId id) {
		// Leaves comm null; the full constructor sets both fields.
		this.id = id;
	}

	/** full constructor */
	public RTestCaseItemEdition(RTestCaseItemEditionId id, String comm) {
		this.id = id;
		this.comm = comm;
	}

	// Property accessors

	public RTestCaseItemEditionId getId() {
		return this.id;
	}

	public void setId(RTestCaseItemEditionId id) {
		this.id = id;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

}
