/*
 * Composite key that pairs a String id with a Contract. Equality and hash code use the id and the
 * contract's id, not the Contract object. So two keys holding different Contract instances with
 * the same id are equal and hash alike.
 */
package com.torleto.contract.domain;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 合同权限复合ID
 */
public class RContractAuthId implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;	//主键
	private Contract contract;	//合同

	public RContractAuthId() {
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Contract getContract() {
		return this.contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	@Override
	public boolean equals(Object other) {
		// instanceof makes null and other types unequal. Arrays.equals then compares the two key
		// arrays element by element, nulls included.
		return other instanceof RContractAuthId && Arrays.equals(key(), ((RContractAuthId) other).key());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(key());
	}

	// Contract has no equals: it is compared by its id
	private Object[] key() {
		// A missing contract becomes null in the key, so two keys with the same id and no contract
		// are equal.
		return new Object[] { getId(),
				getContract() == null ? null : getContract().getId() };
	}
}
