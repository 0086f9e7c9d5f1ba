/*
 * Composite key of a contract note: the owning contract plus a uid string, combined in equals and
 * hashCode.
 */
package com.torleto.contract.domain;

import java.io.Serializable;

/**
 * 合同记录ID
 *
 * <p>Title：ContractNoteId.java</p>
 */

public class ContractNoteId implements Serializable {

	// Fields

	/** uid */
	private static final long serialVersionUID = -3367093770648553457L;

	/** contract */
	private Contract contract;

	/** uid */
	private String uid;

	// Constructors

	/** default constructor */
	public ContractNoteId() {
	}

	/** full constructor */
	public ContractNoteId(Contract contract, String uid) {
		// Parts are stored as given, contract first, matching the order equals and hashCode read
		// them.
		this.contract = contract;
		this.uid = uid;
	}

	public Contract getContract() {
		return this.contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	public String getUid() {
		return this.uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/** equals: both keys must be non-null and equal */
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof ContractNoteId))
			return false;
		ContractNoteId castOther = (ContractNoteId) other;

		// The contract part is compared with Contract's own equals, which is identity, so a note
		// key matches only when both point at the same Contract instance and the uids are equal
		// and non-null.
		return this.getContract() != null && castOther.getContract() != null
				&& this.getContract().equals(castOther.getContract())
				&& this.getUid() != null && castOther.getUid() != null
				&& this.getUid().equals(castOther.getUid());
	}

	/** hashCode */
	public int hashCode() {
		int result = 17;

		// Here the contract comes first: 23273 + 37*hash(contract) + hash(uid), with a null part
		// adding 0.
		result = 37 * result + (getContract() == null ? 0 : this.getContract().hashCode());
		result = 37 * result + (getUid() == null ? 0 : this.getUid().hashCode());
		return result;
	}

}
