/*
 * Attaches an optional comm string to a facet-resource pair identified by an RResourceFacetId.
 */
package com.torleto.resource.domain;

import java.io.Serializable;

public class RResourceFacet implements Serializable {

	private static final long serialVersionUID = 174606132449094911L;
	private RResourceFacetId id;
	private String comm;

	public RResourceFacet() {
	}

	/**
	 * Sets only the key; comm stays null until setComm is called.
	 */
	public RResourceFacet(RResourceFacetId id) {
		this.id = id;
	}

	public RResourceFacet(
			RResourceFacetId id, String comm) {
		this.id = id;
		this.comm = comm;
	}

	public RResourceFacetId getId() {
		return this.id;
	}

	public void setId(RResourceFacetId id) {
		this.id = id;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}
}
