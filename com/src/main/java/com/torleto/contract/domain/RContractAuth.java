/*
 * Records the contract and financial privileges granted under an RContractAuthId key, together
 * with the related Person and two Short values for the finance module and for creating contacts.
 * Three constructors cover an empty object, the key alone, and the key plus the person and both
 * privileges. The two Short values are set only through their setters.
 */
package com.torleto.contract.domain;

import com.torleto.domain.Person;

import java.io.Serializable;

/**
 * 合同权限对象
 *
 */
public class RContractAuth implements Serializable {

	private static final long serialVersionUID = 2978256984478219097L;

	/**
	 * RContractAuth does not override equals or hashCode, so instances compare by reference.
	 */
	private RContractAuthId id;
	private Person person;
	private SContractPrivilege SContractPrivilege;			//合同权限
	private SFinancialPrivilege SFinancialPrivilege;		//财务权限
	/**
	 * Boxed Short that stays null until setFinaModule is called, since no constructor assigns it.
	 */
	private Short finaModule;								//财务模块
	private Short creatPerson;								//新建联系人	

	public RContractAuth() {
	}

	public RContractAuth(RContractAuthId id) {
		this.id = id;
	}

	/**
	 * Leaves finaModule and creatPerson null. The parameters shadow fields with the same names,
	 * which is why each assignment uses the this. prefix.
	 */
	public RContractAuth(RContractAuthId id, Person person, SContractPrivilege SContractPrivilege, SFinancialPrivilege SFinancialPrivilege) {
		this.id = id;
		this.person = person;
		this.SContractPrivilege = SContractPrivilege;
		this.SFinancialPrivilege = SFinancialPrivilege;
	}

	public RContractAuthId getId() {
		return this.id;
	}

	public void setId(RContractAuthId id) {
		this.id = id;
	}

	public Person getPerson() {
		return this.person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public SContractPrivilege getSContractPrivilege() {
		return this.SContractPrivilege;
	}

	public void setSContractPrivilege(SContractPrivilege SContractPrivilege) {
		this.SContractPrivilege = SContractPrivilege;
	}

	public SFinancialPrivilege getSFinancialPrivilege() {
		return this.SFinancialPrivilege;
	}

	public void setSFinancialPrivilege(SFinancialPrivilege SFinancialPrivilege) {
		this.SFinancialPrivilege = SFinancialPrivilege;
	}

	public Short getFinaModule() {
		return finaModule;
	}

	public void setFinaModule(Short finaModule) {
		this.finaModule = finaModule;
	}

	public Short getCreatPerson() {
		return creatPerson;
	}

	public void setCreatPerson(Short creatPerson) {
		this.creatPerson = creatPerson;
	}
	
	

}
