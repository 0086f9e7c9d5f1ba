/*
 * Groups one contract's name, number, amount and SMoneyCharacter with its list of ContractPlanBean
 * entries and a separate count, all set and read through plain accessors.
 */
package com.torleto.financialAffairs.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 财务报表中的一个合同及其付款计划
 */
public class FinancialAffairsReport implements Serializable {

	/**
	 * Must change if the serialized form changes incompatibly, otherwise old streams fail on read.
	 */
	private static final long serialVersionUID = 1L;

	private String contractName;	//合同名称
	private String contractNo;	//合同编号
	private String contractAmountNum;	//合同金额
	private String SMoneyCharacter;	//款项性质
	/**
	 * count is its own field and is never computed from beans.size(); a caller that replaces the
	 * plan list must set count too or the two will disagree.
	 */
	private int count;	//计划数量
	/**
	 * The list is stored by reference, with no copy or null check, so an unset report returns null
	 * here.
	 */
	private List<ContractPlanBean> beans;	//付款计划

	public FinancialAffairsReport() {
	}

	public String getContractName() {
		return this.contractName;
	}

	public void setContractName(String contractName) {
		this.contractName = contractName;
	}

	public String getContractNo() {
		return this.contractNo;
	}

	public void setContractNo(String contractNo) {
		this.contractNo = contractNo;
	}

	public String getContractAmountNum() {
		return this.contractAmountNum;
	}

	public void setContractAmountNum(String contractAmountNum) {
		this.contractAmountNum = contractAmountNum;
	}

	public String getSMoneyCharacter() {
		return this.SMoneyCharacter;
	}

	public void setSMoneyCharacter(String SMoneyCharacter) {
		this.SMoneyCharacter = SMoneyCharacter;
	}

	public int getCount() {
		return this.count;
	}

	/**
	 * Only assigns the number; it does not look at or resize the plan list.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public List<ContractPlanBean> getBeans() {
		return this.beans;
	}

	public void setBeans(List<ContractPlanBean> beans) {
		this.beans = beans;
	}

}
