/*
 * Gathers one contract and what a report on it needs: targets, pay plans, check points, attached
 * files and pay records. Each list starts empty, so a report for a contract with no children still
 * reads as empty lists rather than null.
 */
package com.torleto.contract.beans;

import com.torleto.contract.domain.Contract;
import com.torleto.contract.domain.ContractCheckPoint;
import com.torleto.contract.domain.ContractPayPlan;
import com.torleto.contract.domain.ContractPayRecords;
import com.torleto.contract.domain.ContractTarget;
import com.torleto.contract.domain.RContractFile;

import java.util.ArrayList;
import java.util.List;

public class ContractReportBean {
	/** 合同 */
	private Contract contract;
	/** 合同指标 */
	private List<ContractTarget> targetList = new ArrayList<ContractTarget>();
	/** 付款计划 */
	private List<ContractPayPlan> payPlanList = new ArrayList<ContractPayPlan>();
	/** 甲方进度检查点 */
	private List<ContractCheckPoint> checkPointList = new ArrayList<ContractCheckPoint>();
	/** 合同相关附件 */
	private List<RContractFile> fileList = new ArrayList<RContractFile>();
	/** 付款记录 */
	private List<ContractPayRecords> payRecordsList = new ArrayList<ContractPayRecords>();

	/**
	 * Returns the live list; changes the caller makes to it show up in the bean.
	 */
	public List<ContractPayRecords> getPayRecordsList() {
		return payRecordsList;
	}

	/**
	 * Stores the given reference as is, so null here turns the getter's result into null.
	 */
	public void setPayRecordsList(List<ContractPayRecords> payRecordsList) {
		this.payRecordsList = payRecordsList;
	}

	/**
	 * Starts null; only the lists have defaults.
	 */
	public Contract getContract() {
		return contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	public List<ContractTarget> getTargetList() {
		return targetList;
	}

	public void setTargetList(List<ContractTarget> targetList) {
		this.targetList = targetList;
	}

	public List<ContractPayPlan> getPayPlanList() {
		return payPlanList;
	}

	public void setPayPlanList(List<ContractPayPlan> payPlanList) {
		this.payPlanList = payPlanList;
	}

	public List<ContractCheckPoint> getCheckPointList() {
		return checkPointList;
	}

	public void setCheckPointList(List<ContractCheckPoint> checkPointList) {
		this.checkPointList = checkPointList;
	}

	/**
	 * The file list follows the same rule as the others: empty by default, and replaced, not
	 * merged, by the setter.
	 */
	public List<RContractFile> getFileList() {
		return fileList;
	}

	public void setFileList(List<RContractFile> fileList) {
		this.fileList = fileList;
	}

}
