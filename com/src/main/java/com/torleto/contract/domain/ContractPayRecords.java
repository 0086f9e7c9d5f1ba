/*
 * A contract payment record: amount, pay and settlement times, a confirmation flag and the
 * confirming person, identified by a ContractPayRecordsId. amountNum and permis are marked as not
 * stored; they carry form or display text and the current user's finance permission.
 */
package com.torleto.contract.domain;

import com.torleto.domain.Person;
import java.io.Serializable;
import java.util.Date;

/**
 * 合同付款记录（到款、付款）
 */
public class ContractPayRecords implements Serializable {

	private static final long serialVersionUID = 1L;

	private ContractPayRecordsId id;	//复合ID
	/**
	 * A Double wrapper, so an unknown amount is null, which is distinct from 0.0.
	 */
	private Double amount;	//金额
	private Date payTime;	//付款时间
	private Date settlementTime;	//结算时间
	/**
	 * Defaults to false, so a new record starts unconfirmed.
	 */
	private boolean confirmed;	//是否确认
	private Person person;	//确认人
	private String comm;	//备注
	/**
	 * Nothing in this class keeps this text in step with amount; setting one leaves the other
	 * unchanged.
	 */
	private String amountNum;	//金额（输入或展示的字符串，不存库）
	private Short permis;	//当前用户的财务权限（不存库）

	public ContractPayRecords() {
	}

	public ContractPayRecordsId getId() {
		return this.id;
	}

	public void setId(ContractPayRecordsId id) {
		this.id = id;
	}

	public Double getAmount() {
		return this.amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Date getPayTime() {
		return this.payTime;
	}

	public void setPayTime(Date payTime) {
		this.payTime = payTime;
	}

	public Date getSettlementTime() {
		return this.settlementTime;
	}

	public void setSettlementTime(Date settlementTime) {
		this.settlementTime = settlementTime;
	}

	public boolean isConfirmed() {
		return this.confirmed;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	public Person getPerson() {
		return this.person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public String getAmountNum() {
		return this.amountNum;
	}

	public void setAmountNum(String amountNum) {
		this.amountNum = amountNum;
	}

	public Short getPermis() {
		return this.permis;
	}

	public void setPermis(Short permis) {
		this.permis = permis;
	}

}
