/*
 * Composite key for an invoice made of a user ID string and the owning contract, serializable and
 * compared by value. equals requires both parts to be non-null and equal, while hashCode folds
 * each part with the 17/37 scheme and counts a null part as 0.
 */
package com.torleto.contract.domain;

import java.io.Serializable;

/**
 * 开票复合ID
 *
 */
public class InvoiceId implements Serializable{

	private static final long serialVersionUID = -8104042301705260082L;
	
	private String uid;				//用户ID
	private Contract contract;		//合同对象
	
	
	public InvoiceId(){
		
	}
	
	public InvoiceId(String uid, Contract contract) {
		super();
		this.uid = uid;
		this.contract = contract;
	}

	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public Contract getContract() {
		return contract;
	}
	public void setContract(Contract contract) {
		this.contract = contract;
	}

	
	/**
	 * Because nulls never match, two fresh keys built with the no-argument constructor are unequal
	 * unless they are the same object.
	 */
	public boolean equals(Object other) {
		if (this == other)
		return true;
		if ( (other == null ) ) return false;
		if ( !(other instanceof InvoiceId) ) return false;
		InvoiceId castOther = ( InvoiceId ) other; 
		
		return ( this.getUid()!=null && castOther.getUid()!=null && this.getUid().equals(castOther.getUid()) )
		 && ( this.getContract()!=null && castOther.getContract()!=null && this.getContract().equals(castOther.getContract()) );
	}

	
	/**
	 * With both parts null the result is 23273. Equal keys always hash alike, because their parts
	 * have equal hash codes.
	 */
	public int hashCode() {
		int result = 17;
		
		result = 37 * result + ( getUid() == null ? 0 : this.getUid().hashCode() );
		result = 37 * result + ( getContract() == null ? 0 : this.getContract().hashCode() );
		return result;
	}
	
}
