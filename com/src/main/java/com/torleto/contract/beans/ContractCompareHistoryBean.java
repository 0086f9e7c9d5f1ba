/*
 * Carries two contracts side by side for comparison, each with its own targets, pay plans and
 * check points under the suffixes 1 and 2. Callers fill both sides through the setters and read
 * them back through the getters; nothing here checks that a list belongs to the contract with the
 * same suffix.
 */
package com.torleto.contract.beans;

import com.torleto.contract.domain.Contract;
import com.torleto.contract.domain.ContractCheckPoint;
import com.torleto.contract.domain.ContractPayPlan;
import com.torleto.contract.domain.ContractTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title：ContractCompareHistoryBean</p>
 */
public class ContractCompareHistoryBean {
	/** 合同 */
	private Contract contract1;
	/** 合同 */
	private Contract contract2;
	/** 合同指标 */
	private List<ContractTarget> targetList1 = new ArrayList<ContractTarget>();
	/** 合同指标 */
	private List<ContractTarget> targetList2 = new ArrayList<ContractTarget>();
	/** 付款计划 */
	private List<ContractPayPlan> payPlanList1 = new ArrayList<ContractPayPlan>();
	/** 付款计划 */
	private List<ContractPayPlan> payPlanList2 = new ArrayList<ContractPayPlan>();
	/** 甲方进度检查点 */
	private List<ContractCheckPoint> checkPointList1 = new ArrayList<ContractCheckPoint>();
	/** 甲方进度检查点 */
	private List<ContractCheckPoint> checkPointList2 = new ArrayList<ContractCheckPoint>();

	/**
	 * Null until setContract1 is called; the lists, by contrast, start as empty ArrayLists.
	 */
	public Contract getContract1() {
		return contract1;
	}

	public void setContract1(Contract contract1) {
		this.contract1 = contract1;
	}

	public Contract getContract2() {
		return contract2;
	}

	public void setContract2(Contract contract2) {
		this.contract2 = contract2;
	}

	/**
	 * Returns the stored list itself, so adding to the result changes this bean's contents.
	 */
	public List<ContractTarget> getTargetList1() {
		return targetList1;
	}

	/**
	 * Replaces the list reference outright; passing null makes the getter return null instead of
	 * an empty list.
	 */
	public void setTargetList1(List<ContractTarget> targetList1) {
		this.targetList1 = targetList1;
	}

	public List<ContractTarget> getTargetList2() {
		return targetList2;
	}

	public void setTargetList2(List<ContractTarget> targetList2) {
		this.targetList2 = targetList2;
	}

	public List<ContractPayPlan> getPayPlanList1() {
		return payPlanList1;
	}

	public void setPayPlanList1(List<ContractPayPlan> payPlanList1) {
		this.payPlanList1 = payPlanList1;
	}

	public List<ContractPayPlan> getPayPlanList2() {
		return payPlanList2;
	}

	public void setPayPlanList2(List<ContractPayPlan> payPlanList2) {
		this.payPlanList2 = payPlanList2;
	}

	public List<ContractCheckPoint> getCheckPointList1() {
		return checkPointList1;
	}

	public void setCheckPointList1(List<ContractCheckPoint> checkPointList1) {
		this.checkPointList1 = checkPointList1;
	}

	/**
	 * Every list on both sides follows the same pattern: empty by default, the live reference
	 * handed out, and the reference replaced on set.
	 */
	public List<ContractCheckPoint> getCheckPointList2() {
		return checkPointList2;
	}

	public void setCheckPointList2(List<ContractCheckPoint> checkPointList2) {
		this.checkPointList2 = checkPointList2;
	}

}
