/*
 * Composite key pairing a contract checkpoint with a remind-date object, serializable and compared
 * by value. Both parts come from the two-argument constructor or the setters, and equals and
 * hashCode read them through the getters.
 */
package com.torleto.contract.domain;

import java.io.Serializable;

/**
 * 合同检查点、提醒日期复合ID
 *
 */
public class RContractCheckRemindDateId implements Serializable {

	private static final long serialVersionUID = 8712043733116312650L;

	private ContractCheckPoint contractCheckPoint;	//合同检查点
	/**
	 * This field has the same name as its type. In the constructor and setter, the this. prefix is
	 * what selects the field over the parameter of the same name.
	 */
	private SRemindDate SRemindDate;				//提醒日期

	public RContractCheckRemindDateId() {
	}

	public RContractCheckRemindDateId(ContractCheckPoint contractCheckPoint, SRemindDate SRemindDate) {
		this.contractCheckPoint = contractCheckPoint;
		this.SRemindDate = SRemindDate;
	}

	public ContractCheckPoint getContractCheckPoint() {
		return this.contractCheckPoint;
	}

	public void setContractCheckPoint(ContractCheckPoint contractCheckPoint) {
		this.contractCheckPoint = contractCheckPoint;
	}

	public SRemindDate getSRemindDate() {
		return this.SRemindDate;
	}

	public void setSRemindDate(SRemindDate SRemindDate) {
		this.SRemindDate = SRemindDate;
	}

	
	/**
	 * Each part must be non-null on both sides and equal. A null part makes the key equal only to
	 * itself by reference.
	 */
	public boolean equals(Object other) {
		if (this == other)
		return true;
		if ( (other == null ) ) return false;
		if ( !(other instanceof RContractCheckRemindDateId) ) return false;
		RContractCheckRemindDateId castOther = ( RContractCheckRemindDateId ) other; 
		
		return ( this.getContractCheckPoint()!=null && castOther.getContractCheckPoint()!=null && this.getContractCheckPoint().equals(castOther.getContractCheckPoint()) )
		 && ( this.getSRemindDate()!=null && castOther.getSRemindDate()!=null && this.getSRemindDate().equals(castOther.getSRemindDate()) );
	}

	
	/**
	 * Null parts add 0, so a checkpoint with hash 5 and no remind date gives 37*(629+5) = 23458.
	 */
	public int hashCode() {
		int result = 17;
		
		result = 37 * result + ( getContractCheckPoint() == null ? 0 : this.getContractCheckPoint().hashCode() );
		result = 37 * result + ( getSRemindDate() == null ? 0 : this.getSRemindDate().hashCode() );
		return result;
	}

}
