/*
 * Composite key of a payment batch: the batch uid and the contract it belongs to, combined in
 * equals and hashCode.
 */
package com.torleto.contract.domain;

import java.io.Serializable;

/**
 * 合同付款计划ID
 *
 * <p>Title：ContractPayPlanId.java</p>
 */

public class ContractPayPlanId implements Serializable {

	// Fields

	/** uid */
	private static final long serialVersionUID = 8931064383628043612L;

	/** 批次UID */
	private String batchUid;

	/** 合同 */
	private Contract contract;

	// Constructors

	/** default constructor */
	public ContractPayPlanId() {
	}

	/** full constructor */
	public ContractPayPlanId(String pbatchUid, Contract contract) {
		// The parameter is named pbatchUid but fills batchUid; null is allowed but leaves an id
		// that equals only itself.
		this.batchUid = pbatchUid;
		this.contract = contract;
	}

	// Property accessors

	public String getBatchUid() {
		return this.batchUid;
	}

	public void setBatchUid(String batchUid) {
		this.batchUid = batchUid;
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
		if (!(other instanceof ContractPayPlanId))
			return false;
		ContractPayPlanId castOther = (ContractPayPlanId) other;

		// Requires both parts non-null on both sides; the contract part matches only the same
		// Contract instance, since Contract does not override equals.
		return this.getBatchUid() != null && castOther.getBatchUid() != null
				&& this.getBatchUid().equals(castOther.getBatchUid())
				&& this.getContract() != null && castOther.getContract() != null
				&& this.getContract().equals(castOther.getContract());
	}

	/** hashCode */
	public int hashCode() {
		int result = 17;

		// Null parts add 0: with both null the hash is 23273, otherwise 23273 + 37*hash(batchUid)
		// + hash(contract).
		result = 37 * result + (getBatchUid() == null ? 0 : this.getBatchUid().hashCode());
		result = 37 * result + (getContract() == null ? 0 : this.getContract().hashCode());
		return result;
	}

}
