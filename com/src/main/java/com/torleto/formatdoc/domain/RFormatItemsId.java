/*
 * Composite key over eight values split into two mirrored groups, a reference side and a
 * referencedby side, each holding an item uid, an Integer edition, a doc edition uid and a doc
 * uid. equals requires all eight values to be non-null and equal pair by pair, and hashCode folds
 * the same eight in the same order. Any field added here must therefore go into both methods and
 * the full constructor.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

public class RFormatItemsId implements Serializable {

	// Fields

	private static final long serialVersionUID = -2337503205323419939L;
	private String referenceItemUid;
	/**
	 * Editions are boxed Integers, so an unset edition is null, and under equals a null edition
	 * blocks any match with another instance.
	 */
	private Integer referenceEdition;
	private String referencedbyItemUid;
	private Integer referencedbyEdition;
	private String referencedbyDocEditionUid;
	private String referenceDocEditionUid;
	private String referenceDocUid;
	private String referencedbyDocUid;

	// Constructors

	/** default constructor */
	public RFormatItemsId() {
	}

	/** full constructor */
	public RFormatItemsId(String referenceItemUid, Integer referenceEdition,
			String referencedbyItemUid, Integer referencedbyEdition,
			String referencedbyDocEditionUid,
			String referenceDocEditionUid, String referenceDocUid, String referencedbyDocUid) {
		// The parameter order differs from the field order: the doc edition uids arrive
		// referencedby first, while the doc uids arrive reference first. Because all of them are
		// Strings, swapped arguments compile without error.
		this.referenceItemUid = referenceItemUid;
		this.referenceEdition = referenceEdition;
		this.referencedbyItemUid = referencedbyItemUid;
		this.referencedbyEdition = referencedbyEdition;
		this.referencedbyDocEditionUid = referencedbyDocEditionUid;
		this.referenceDocEditionUid = referenceDocEditionUid;
		this.referenceDocUid=referenceDocUid;
		this.referencedbyDocUid=referencedbyDocUid;
	}

	public String getReferenceItemUid() {
		return this.referenceItemUid;
	}

	public void setReferenceItemUid(String referenceItemUid) {
		this.referenceItemUid = referenceItemUid;
	}

	public Integer getReferenceEdition() {
		return this.referenceEdition;
	}

	public void setReferenceEdition(Integer referenceEdition) {
		this.referenceEdition = referenceEdition;
	}

	public String getReferencedbyItemUid() {
		return this.referencedbyItemUid;
	}

	public void setReferencedbyItemUid(String referencedbyItemUid) {
		this.referencedbyItemUid = referencedbyItemUid;
	}

	public Integer getReferencedbyEdition() {
		return this.referencedbyEdition;
	}

	public void setReferencedbyEdition(Integer referencedbyEdition) {
		this.referencedbyEdition = referencedbyEdition;
	}

	public String getReferencedbyDocEditionUid() {
		return this.referencedbyDocEditionUid;
	}

	public void setReferencedbyDocEditionUid(String referencedbyDocEditionUid) {
		this.referencedbyDocEditionUid = referencedbyDocEditionUid;
	}

	public String getReferenceDocEditionUid() {
		return this.referenceDocEditionUid;
	}

	public void setReferenceDocEditionUid(String referenceDocEditionUid) {
		this.referenceDocEditionUid = referenceDocEditionUid;
	}

	public String getReferenceDocUid() {
		return referenceDocUid;
	}

	public void setReferenceDocUid(String referenceDocUid) {
		this.referenceDocUid = referenceDocUid;
	}

	public String getReferencedbyDocUid() {
		return referencedbyDocUid;
	}

	public void setReferencedbyDocUid(String referencedbyDocUid) {
		this.referencedbyDocUid = referencedbyDocUid;
	}

	/**
	 * Each of the eight comparisons needs both sides non-null; for example, two keys that agree in
	 * every part except a null referenceDocUid on one side compare unequal.
	 */
	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof RFormatItemsId))
			return false;
		RFormatItemsId castOther = (RFormatItemsId) other;

		// fields that are null never count as equal
		return (this.getReferenceItemUid() != null
				&& castOther.getReferenceItemUid() != null && this
				.getReferenceItemUid().equals(castOther.getReferenceItemUid()))
				&& (this.getReferenceEdition() != null
						&& castOther.getReferenceEdition() != null && this
						.getReferenceEdition().equals(castOther.getReferenceEdition()))
				&& (this.getReferencedbyItemUid() != null
						&& castOther.getReferencedbyItemUid() != null && this
						.getReferencedbyItemUid().equals(
								castOther.getReferencedbyItemUid()))
				&& (this.getReferencedbyEdition() != null
						&& castOther.getReferencedbyEdition() != null && this
						.getReferencedbyEdition().equals(
								castOther.getReferencedbyEdition()))
				&& (this.getReferencedbyDocEditionUid() != null
						&& castOther.getReferencedbyDocEditionUid() != null && this
						.getReferencedbyDocEditionUid().equals(
								castOther.getReferencedbyDocEditionUid()))
				&& (this.getReferenceDocEditionUid() != null
						&& castOther.getReferenceDocEditionUid() != null && this
						.getReferenceDocEditionUid().equals(
								castOther.getReferenceDocEditionUid()))
				&& (this.getReferenceDocUid() != null
						&& castOther.getReferenceDocUid() != null && this
						.getReferenceDocUid().equals(
								castOther.getReferenceDocUid()))
				&& (this.getReferencedbyDocUid() != null
						&& castOther.getReferencedbyDocUid() != null && this
						.getReferencedbyDocUid().equals(
								castOther.getReferencedbyDocUid()));
	}

	public int hashCode() {
		// Applies result = 37 * result + h for each field, counting null as 0, in the same order
		// that equals compares them; with eight steps the products exceed the int range and wrap,
		// which Java defines, so the value is still deterministic.
		int result = 17;

		// A key and its mirror image, with the two sides swapped, are unequal under equals, and
		// their values are weighted here by different powers of 37.
		result = 37
				* result
				+ (getReferenceItemUid() == null ? 0 : this.getReferenceItemUid()
						.hashCode());
		result = 37
				* result
				+ (getReferenceEdition() == null ? 0 : this.getReferenceEdition()
						.hashCode());
		result = 37
				* result
				+ (getReferencedbyItemUid() == null ? 0 : this
						.getReferencedbyItemUid().hashCode());
		result = 37
				* result
				+ (getReferencedbyEdition() == null ? 0 : this
						.getReferencedbyEdition().hashCode());
		result = 37
				* result
				+ (getReferencedbyDocEditionUid() == null ? 0 : this
						.getReferencedbyDocEditionUid().hashCode());
		result = 37
				* result
				+ (getReferenceDocEditionUid() == null ? 0 : this
						.getReferenceDocEditionUid().hashCode());
		// The two doc uid steps come last, after the doc edition uids, in the same order that
		// equals compares them.
		result=37 * result + (getReferenceDocUid() == null ? 0 : this
				.getReferenceDocUid().hashCode());
		result=37 * result + (getReferencedbyDocUid() == null ? 0 : this
				.getReferencedbyDocUid().hashCode());
		return result;
	}

}
