/*
 * Carries one payment plan as five strings with getters and setters; the three amounts are text
 * too, so nothing here parses, sums or derives one amount from another.
 */
package com.torleto.financialAffairs.beans;

import java.io.Serializable;

/**
 * 财务报表中合同的一个付款计划
 */
public class ContractPlanBean implements Serializable {

	/**
	 * Keep 1L while the field set stays compatible; changing it makes instances serialized earlier
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String name;	//计划名称
	private String state;	//核销状态
	/**
	 * Amounts are kept as String, so a caller that needs to compute with them must parse them, and
	 * a null or badly formed value is passed on unchanged.
	 */
	private String amountNum;	//计划金额
	private String confirmMoneyNum;	//已确认金额
	private String noConfirmNum;	//未确认金额

	public ContractPlanBean() {
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getState() {
		return this.state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAmountNum() {
		return this.amountNum;
	}

	public void setAmountNum(String amountNum) {
		this.amountNum = amountNum;
	}

	public String getConfirmMoneyNum() {
		return this.confirmMoneyNum;
	}

	public void setConfirmMoneyNum(String confirmMoneyNum) {
		this.confirmMoneyNum = confirmMoneyNum;
	}

	public String getNoConfirmNum() {
		return this.noConfirmNum;
	}

	public void setNoConfirmNum(String noConfirmNum) {
		this.noConfirmNum = noConfirmNum;
	}

}
