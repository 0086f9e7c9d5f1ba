/*
 * Composite key of a reminder: a remind uid and its contract, which equals and hashCode combine.
 */
package com.torleto.contract.domain;

import java.io.Serializable;

/**
 * 合同提醒ID
 *
 * <p>Title：ContractRemindId.java</p>
 */

public class ContractRemindId implements Serializable {

	// Fields

	/** uid */
	private static final long serialVersionUID = 3067042480214768561L;

	/** remindUid */
	private String remindUid;

	/** contract */
	private Contract contract;

	// Constructors

	/** default constructor */
	public ContractRemindId() {
	}

	/** full constructor */
	public ContractRemindId(String remindUid, Contract contract) {
		// Stores both parts without checks; an id missing either part equals only itself.
		this.remindUid = remindUid;
		this.contract = contract;
	}

	// Property accessors

	public String getRemindUid()
	{
		return this.remindUid;
	}

	public void setRemindUid(String remindUid)
	{
		this.remindUid = remindUid;
	}

	public Contract getContract() {
		return this.contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	/** equals: both keys must be non-null and equal */
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if ((other == null))
			return false;
		if (!(other instanceof ContractRemindId))
			return false;
		ContractRemindId castOther = (ContractRemindId) other;

		// Uids must be non-null and equal, and the contract must be the very same non-null
		// Contract instance, since Contract keeps Object's equals.
		return this.getRemindUid() != null && castOther.getRemindUid() != null
				&& this.getRemindUid().equals(castOther.getRemindUid())
				&& this.getContract() != null && castOther.getContract() != null
				&& this.getContract().equals(castOther.getContract());
	}

	/** hashCode */
	public int hashCode() {
		int result = 17;

		// Null parts add 0; for example both null gives 17*37*37 = 23273, and in general the
		// result is 23273 + 37*hash(remindUid) + hash(contract).
		result = 37 * result + (getRemindUid() == null ? 0 : this.getRemindUid().hashCode());
		result = 37 * result + (getContract() == null ? 0 : this.getContract().hashCode());
		return result;
	}

}
