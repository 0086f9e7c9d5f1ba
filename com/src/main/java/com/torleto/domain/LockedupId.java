/*
 * Combines a uid string and an SLockedType into one serializable key, comparing and hashing on
 * both.
 */
package com.torleto.domain;

import java.io.Serializable;

public class LockedupId implements Serializable {

	// Fields

	private static final long serialVersionUID = 9102741723436914687L;
	private String uid;
	private SLockedType SLockedType;

	// Constructors

	/** default constructor */
	public LockedupId() {
	}

	/** full constructor */
	public LockedupId(String uid, SLockedType SLockedType) {
		this.uid = uid;
		this.SLockedType = SLockedType;
	}

	// Property accessors

	public String getUid() {
		return this.uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public SLockedType getSLockedType() {
		return this.SLockedType;
	}

	public void setSLockedType(SLockedType SLockedType) {
		this.SLockedType = SLockedType;
	}

	/**
	 * After the identity check, both sides must have uid and lock type set; an instance with
	 * either part null equals only itself. For example, two keys with uid "a" and the same lock
	 * type are equal, while two keys with null uid are not.
	 */
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof LockedupId))
			return false;
		LockedupId castOther = (LockedupId) other;

		// both parts must be set and equal
		return (this.getUid() != null
				&& castOther.getUid() != null && this.getUid().equals(
				castOther.getUid()))
				&& (this
						.getSLockedType() != null
						&& castOther.getSLockedType() != null && this
						.getSLockedType().equals(castOther.getSLockedType()));
	}

	public int hashCode() {
		// With both parts null this gives 37 * 629 = 23273; a set uid adds its String hash in the
		// first step, before the second multiply.
		int result = 17;

		result = 37 * result
				+ (getUid() == null ? 0 : this.getUid().hashCode());
		result = 37
				* result
				+ (getSLockedType() == null ? 0 : this.getSLockedType()
						.hashCode());
		return result;
	}

}
