/*
 * Composite key that pairs a uid with an edition uid, with value-based equals and hashCode so that
 * two instances built from the same strings compare equal.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

public class FormatSectionId implements Serializable {
	private static final long serialVersionUID = 5051916782083390518L;
	private String uid;
	private String editionUid;

	// Constructors

	/** default constructor */
	public FormatSectionId() {
	}

	/** full constructor */
	public FormatSectionId(String uid, String editionUid) {
		this.uid = uid;
		this.editionUid = editionUid;
	}

	// Property accessors

	public String getUid() {
		return this.uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getEditionUid() {
		return this.editionUid;
	}

	public void setEditionUid(String editionUid) {
		this.editionUid = editionUid;
	}

	/**
	 * Both parts must be non-null and equal by String.equals; an id with either part null equals
	 * only itself, through the reference check.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof FormatSectionId))
			return false;
		FormatSectionId castOther = (FormatSectionId) other;

		// fields that are null never count as equal
		return (this.getUid() != null
				&& castOther.getUid() != null && this.getUid().equals(
				castOther.getUid()))
				&& (this.getEditionUid() != null
						&& castOther.getEditionUid() != null && this
						.getEditionUid().equals(castOther.getEditionUid()));
	}

	public int hashCode() {
		// Folds the two parts with the 17/37 multiply-and-add scheme, counting null as 0; for
		// example, two null parts give 37 * (37 * 17) = 23273, so such ids share a hash yet are
		// not equal.
		int result = 17;

		result = 37 * result + (getUid() == null ? 0 : this.getUid().hashCode());
		result = 37 * result
				+ (getEditionUid() == null ? 0 : this.getEditionUid().hashCode());
		return result;
	}

}
