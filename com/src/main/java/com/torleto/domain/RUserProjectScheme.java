/*
 * Wraps a single RUserProjectSchemeId key with no other state; the wrapper itself compares by
 * identity, so compare keys through getId().
 */
package com.torleto.domain;

import java.io.Serializable;

public class RUserProjectScheme implements Serializable {

	// Fields
	
	private static final long serialVersionUID = 747229443300532153L;
	private RUserProjectSchemeId id;

	// Constructors

	/** default constructor */
	public RUserProjectScheme() {
	}

	/** full constructor */
	public RUserProjectScheme(RUserProjectSchemeId id) {
		this.id = id;
	}

	// Property accessors

	public RUserProjectSchemeId getId() {
		return this.id;
	}

	public void setId(RUserProjectSchemeId id) {
		this.id = id;
	}

}
