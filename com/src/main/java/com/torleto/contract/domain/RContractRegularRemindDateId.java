/*
 * Composite key of a remind-date ID string and a contract, serializable and compared by value,
 * with equals and hashCode built over the same two getters.
 */
package com.torleto.contract.domain;

import java.io.Serializable;

/**
 * 合同、提醒复合ID
 *
 */
public class RContractRegularRemindDateId implements Serializable {

	private static final long serialVersionUID = 8103623183144706202L;
	
	private String remindDateId;	//提醒日子ID
	private Contract contract;		//合同
	
	public RContractRegularRemindDateId() {
	}

	public RContractRegularRemindDateId(String remindDateId, Contract contract) {
		this.remindDateId = remindDateId;
		this.contract = contract;
	}
	
	public String getRemindDateId() {
		return remindDateId;
	}
	public void setRemindDateId(String remindDateId) {
		this.remindDateId = remindDateId;
	}
	public Contract getContract() {
		return contract;
	}
	public void setContract(Contract contract) {
		this.contract = contract;
	}
	

	/**
	 * Both sides need a non-null, equal remindDateId and contract. If either part is null, the key
	 * equals only itself.
	 */
	public boolean equals(Object other) {
		if (this == other)
		return true;
		if ( (other == null ) ) return false;
		if ( !(other instanceof RContractRegularRemindDateId) ) return false;
		RContractRegularRemindDateId castOther = ( RContractRegularRemindDateId ) other; 
		
		return ( this.getRemindDateId()!=null && castOther.getRemindDateId()!=null && this.getRemindDateId().equals(castOther.getRemindDateId()) )
		 && ( this.getContract()!=null && castOther.getContract()!=null && this.getContract().equals(castOther.getContract()) );
	}

	
	/**
	 * For remindDateId "1" (hash 49) and a null contract, the result is 37*(629+49) = 25086.
	 */
	public int hashCode() {
		int result = 17;
		
		result = 37 * result + ( getRemindDateId() == null ? 0 : this.getRemindDateId().hashCode() );
		result = 37 * result + ( getContract() == null ? 0 : this.getContract().hashCode() );
		return result;
	}

}
