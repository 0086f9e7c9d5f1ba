/*
 * Associates an outline case result with a format item edition through RTestDescCaseItemEditionId
 * and adds a changed flag and an optional comm.
 */
package com.torleto.test.domain;

import java.io.Serializable;

public class RTestDescCaseItemEdition implements Serializable {

	// Fields

	private static final long serialVersionUID = -3966600524477512904L;
	private RTestDescCaseItemEditionId id;
	/**
	 * Primitive, so it starts false and cannot be null; neither constructor sets it, only
	 * setBeChanged.
	 */
	private boolean beChanged;
	private String comm;

	// Constructors

	/** default constructor */
	public RTestDescCaseItemEdition() {
	}

	/** minimal constructor */
	public RTestDescCaseItemEdition(RTestDescCaseItemEditionId id) {
		this.id = id;
	}

	/** full constructor */
	public RTestDescCaseItemEdition(RTestDescCaseItemEditionId id, String comm) {
		// Sets only id and comm; beChanged stays false.
		this.id = id;
		this.comm = comm;
	}

	// Property accessors

	public RTestDescCaseItemEditionId getId() {
		return this.id;
	}

	public void setId(RTestDescCaseItemEditionId id) {
		this.id = id;
	}

	public boolean isBeChanged() {
		return beChanged;
	}

	public void setBeChanged(boolean beChanged) {
		this.beChanged = beChanged;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

}
