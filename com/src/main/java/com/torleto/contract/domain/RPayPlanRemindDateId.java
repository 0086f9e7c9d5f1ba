/*
 * Composite key pairing a contract pay plan with a reminder date, serializable so it can act as an
 * identifier. Equality and hashing both read through the getters, so the two fields set by the
 * constructor or setters fully define an id.
 */
package com.torleto.contract.domain;

import java.io.Serializable;

/**
 * 合同提醒联合主键类
 */
public class RPayPlanRemindDateId implements Serializable{
	
	private static final long serialVersionUID = 3780643797889181939L;
		
	private ContractPayPlan contractPayPlan; // 合同款项
	private SRemindDate SRemindDate; // 提醒日期时间
	public RPayPlanRemindDateId() {
		super();
	}
	/**
	 * @param contractPayPlan 合同款项
	 * @param sRemindDate 提醒日期时间
	 */
	public RPayPlanRemindDateId(ContractPayPlan contractPayPlan,
			SRemindDate sRemindDate) {
		super();
		this.contractPayPlan = contractPayPlan;
		SRemindDate = sRemindDate;
	}
	/**
	 * @return 合同款项
	 */
	public ContractPayPlan getContractPayPlan() {
		return contractPayPlan;
	}
	/**
	 * @param contractPayPlan 合同款项
	 */
	public void setContractPayPlan(ContractPayPlan contractPayPlan) {
		this.contractPayPlan = contractPayPlan;
	}
	/**
	 * @return 提醒日期时间
	 */
	public SRemindDate getSRemindDate() {
		return SRemindDate;
	}
	/**
	 * @param sRemindDate 提醒日期时间
	 */
	public void setSRemindDate(SRemindDate sRemindDate) {
		SRemindDate = sRemindDate;
	}
	
	/**
	 * Two ids are equal only when both pay plans and both reminder dates are non-null and equal
	 * pair by pair. An id with any null part therefore equals nothing but the same reference.
	 */
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null) return false;
		if (!(o instanceof RPayPlanRemindDateId))
			return false; // null instanceof [type] also returns false
		RPayPlanRemindDateId id = (RPayPlanRemindDateId) o;

		if( this.getContractPayPlan() != null && id.getContractPayPlan() != null
				&& this.getContractPayPlan().equals(id.getContractPayPlan())
				&& this.getSRemindDate() != null && id.getSRemindDate() != null
				&& this.getSRemindDate().equals(id.getSRemindDate())){
			return true;
		}else{
			return false;
		}
		
	}
	/**
	 * Combines the parts as 37*(37*17 + planHash) + dateHash, with 0 for a null part, so equal ids
	 * always give equal hashes.
	 */
	public int hashCode() {
		int result = 17;

		int contractPayPlanCode = this.getContractPayPlan() == null ? 0 : this
				.getContractPayPlan().hashCode();
		result = 37 * result + contractPayPlanCode;

		int sRemindDateCode = this.getSRemindDate() == null ? 0 : this
				.getSRemindDate().hashCode();
		result = 37 * result + sRemindDateCode;

		return result;
	}

}
