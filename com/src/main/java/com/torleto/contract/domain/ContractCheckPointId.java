/*
 * Composite key of a check point: a point uid paired with its contract. equals and hashCode both
 * use these two parts, with the contract compared through Contract's equals.
 */
package com.torleto.contract.domain;

import java.io.Serializable;

/**
 * 合同甲方检查点ID
 *
 * <p>Title：ContractCheckPointId.java</p>
 */

public class ContractCheckPointId implements Serializable {

	// Fields

	/** uid */
	private static final long serialVersionUID = 9116247773077355468L;
	/** pointUid */
	private String pointUid;
	/** contract */
	private Contract contract;

	// Constructors

	/** default constructor */
	public ContractCheckPointId() {
	}

	/** full constructor */
	public ContractCheckPointId(String pointUid, Contract contract) {
		// Stores both parts as given; null is accepted, but such an id equals only itself.
		this.pointUid = pointUid;
		this.contract = contract;
	}

	// Property accessors

	public String getPointUid() {
		return this.pointUid;
	}

	public void setPointUid(String pointUid) {
		this.pointUid = pointUid;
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
		if (!(other instanceof ContractCheckPointId))
			return false;
		ContractCheckPointId castOther = (ContractCheckPointId) other;

		// Both parts must be non-null on both sides; two distinct instances whose point uids are
		// null are never equal, even to each other.
		return this.getPointUid() != null && castOther.getPointUid() != null
				&& this.getPointUid().equals(castOther.getPointUid())
				&& this.getContract() != null && castOther.getContract() != null
				&& this.getContract().equals(castOther.getContract());
	}

	/** hashCode */
	public int hashCode() {
		int result = 17;

		// Null parts count as 0, so both null gives 17*37*37 = 23273; in general the result is
		// 23273 + 37*hash(pointUid) + hash(contract).
		result = 37 * result + (getPointUid() == null ? 0 : this.getPointUid().hashCode());
		result = 37 * result + (getContract() == null ? 0 : this.getContract().hashCode());
		return result;
	}

}
