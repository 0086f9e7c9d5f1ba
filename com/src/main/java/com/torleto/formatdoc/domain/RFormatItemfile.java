/*
 * Links an item-file key to a comm text and a document uid in a mutable bean with default, minimal
 * and full constructors.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

public class RFormatItemfile implements Serializable {

	private static final long serialVersionUID = -5564206631655347234L;
	private RFormatItemfileId id;
	private String comm;
	/**
	 * Kept beside the key rather than inside it, so it takes no part in key equality.
	 */
	private String docUid;

	// Constructors

	/** default constructor */
	public RFormatItemfile() {
	}

	/** minimal constructor */
	public RFormatItemfile(RFormatItemfileId id) {
		// The minimal constructor leaves comm and docUid null.
		this.id = id;
	}

	/** full constructor */
	public RFormatItemfile(RFormatItemfileId id, String comm, String docUid) {
		this.id = id;
		this.comm = comm;
		this.docUid = docUid;
	}

	// Property accessors

	public RFormatItemfileId getId() {
		return this.id;
	}

	public void setId(RFormatItemfileId id) {
		this.id = id;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public String getDocUid() {
		return this.docUid;
	}

	public void setDocUid(String docUid) {
		this.docUid = docUid;
	}
}
