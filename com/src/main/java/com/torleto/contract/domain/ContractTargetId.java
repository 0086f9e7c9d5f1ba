/*
 * Pairs a material-equipment record with a contract as a two-part key that is serializable and
 * compared by value through equals and hashCode, so it can be used in hash-based sets and maps.
 * Both parts are set either by the two-argument constructor or by the setters after the
 * no-argument one.
 */
package com.torleto.contract.domain;

import java.io.Serializable;

//合同、目标ID
public class ContractTargetId implements Serializable{

	private static final long serialVersionUID = 8162270611714363971L;
	
	private MaterialEquipment materialEquipment;	//物资设备号
	private Contract contract;						//合同
	
	
	public ContractTargetId(){
		
	}
	
	public ContractTargetId(MaterialEquipment materialEquipment, Contract contract) {
		super();
		this.materialEquipment = materialEquipment;
		this.contract = contract;
	}

	public MaterialEquipment getMaterialEquipment() {
		return materialEquipment;
	}
	public void setMaterialEquipment(MaterialEquipment materialEquipment) {
		this.materialEquipment = materialEquipment;
	}
	public Contract getContract() {
		return contract;
	}
	public void setContract(Contract contract) {
		this.contract = contract;
	}

	
	/**
	 * Two keys match only when both parts are non-null and equal on each side, so a key with a
	 * null part equals nothing but itself.
	 */
	public boolean equals(Object other) {
		if (this == other)
		return true;
		if ( (other == null ) ) return false;
		if ( !(other instanceof ContractTargetId) ) return false;
		ContractTargetId castOther = ( ContractTargetId ) other; 
		
		return ( this.getMaterialEquipment()!=null && castOther.getMaterialEquipment()!=null && this.getMaterialEquipment().equals(castOther.getMaterialEquipment()) )
		 && ( this.getContract()!=null && castOther.getContract()!=null && this.getContract().equals(castOther.getContract()) );
	}

	/**
	 * A null part adds 0, so with both parts null the result is 37*(37*17) = 23273. In general it
	 * is 23273 + 37*h(materialEquipment) + h(contract), and the int arithmetic wraps on overflow.
	 */
	public int hashCode() {
		int result = 17;
		
		result = 37 * result + ( getMaterialEquipment() == null ? 0 : this.getMaterialEquipment().hashCode() );
		result = 37 * result + ( getContract() == null ? 0 : this.getContract().hashCode() );
		return result;
	}
}
