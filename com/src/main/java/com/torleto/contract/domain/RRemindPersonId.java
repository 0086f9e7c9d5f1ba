/*
 * Composite key linking a person to a contract reminder. equals and hashCode go through the
 * getters, so both fields together define identity and should be set before the id is compared or
 * hashed.
 */
package com.torleto.contract.domain;

import com.torleto.domain.Person;

import java.io.Serializable;

/**
 * 合同提醒联合主键类
 */
public class RRemindPersonId implements Serializable{
	
	private static final long serialVersionUID = 7270974582126846531L; 

	private Person person; // 人员信息
	private ContractRemind contractRemind;// 合同提醒
	
	public RRemindPersonId() {
		super();
	}

	/**
	 * @param person 人员信息
	 * @param contractRemind 合同提醒
	 */
	public RRemindPersonId(Person person, ContractRemind contractRemind) {
		this.person = person;
		this.contractRemind = contractRemind;
	}

	/**
	 * @return 人员信息
	 */
	public Person getPerson() {
		return person;
	}

	/**
	 * @param person 人员信息
	 */
	public void setPerson(Person person) {
		this.person = person;
	}
	
	
	/**
	 * @return 合同提醒
	 */
	public ContractRemind getContractRemind() {
		return contractRemind;
	}

	/**
	 * @param contractRemind 合同提醒
	 */
	public void setContractRemind(ContractRemind contractRemind) {
		this.contractRemind = contractRemind;
	}

	
	/**
	 * Equal only when both persons and both reminders are non-null and equal pair by pair. With
	 * any null part, the id matches nothing but the same reference.
	 */
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null) return false;
		if (!(o instanceof RRemindPersonId))
			return false; // null instanceof [type] also returns false
		RRemindPersonId id = (RRemindPersonId) o;

		if( this.getPerson() != null && id.getPerson() != null
				&& this.getPerson().equals(id.getPerson())
				&& this.getContractRemind() != null && id.getContractRemind() != null
				&& this.getContractRemind().equals(id.getContractRemind())){
			return true;
		}else{
			return false;
		}
		
	}
	/**
	 * Same scheme as the pay plan key: 37*(37*17 + personHash) + reminderHash, with 0 for a null
	 * part.
	 */
	public int hashCode() {
		int result = 17;

		int personCode = this.getPerson() == null ? 0 : this
				.getPerson().hashCode();
		result = 37 * result + personCode;

		int contractRemindCode = this.getContractRemind() == null ? 0 : this
				.getContractRemind().hashCode();
		result = 37 * result + contractRemindCode;

		return result;
	}


}
