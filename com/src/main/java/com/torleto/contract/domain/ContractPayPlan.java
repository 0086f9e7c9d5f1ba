/*
 * Holds one payment batch of a contract: composite id, payment status object, batch name, amount,
 * planned finish time, verification flag, remark and a display string of the amount. All members
 * are plain accessors with no derivation between them.
 */
package com.torleto.contract.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 付款计划
 *
 * <p>Title：ContractPayPlan.java</p>
 */

public class ContractPayPlan implements Serializable {

	// Fields

	/** uid */
	private static final long serialVersionUID = 1L;

	/** id */
	private ContractPayPlanId id;

	/** PS_付款状态 */
	private SPayment SPayment;

	/** 批次名称
	 * */
	private String name;

	/** 金额
	 * */
	private Double amount;

	/** 计划完成时间
	 * */
	private Date planFinishTime;
	/** 计划核实状态 0：未核实；1：已核实*/
	private boolean verificationed;

	/*** 备注
	 * */
	private String comm;

	/** 金额（数字）保留两位小数字符串展示*/
	private String amountNum;

	public ContractPayPlanId getId() {
		return id;
	}

	public void setId(ContractPayPlanId id) {
		this.id = id;
	}

	/** PS_付款状态 */
	public SPayment getSPayment() {
		return SPayment;
	}

	public void setSPayment(SPayment sPayment) {
		SPayment = sPayment;
	}

	/** 批次名称
	 * */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 金额
	 * */
	public Double getAmount() {
		// Returns the raw value, which can be null; Contract.getAmount, by contrast, turns null
		// into 0.0.
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	/** 计划完成时间
	 * */
	public Date getPlanFinishTime() {
		return planFinishTime;
	}

	public void setPlanFinishTime(Date planFinishTime) {
		this.planFinishTime = planFinishTime;
	}

	/*** 备注
	 * */
	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	/** 计划核实状态 0：未核实；1：已核实*/
	public boolean isVerificationed() {
		// Primitive boolean, so a new plan reads as not verified (false); true stands for 1 in the
		// field's description.
		return verificationed;
	}

	public void setVerificationed(boolean verificationed) {
		this.verificationed = verificationed;
	}

	/** 金额（数字）保留两位小数字符串展示*/
	public String getAmountNum() {
		// Nothing here formats amount into this string; it holds whatever was set, null by
		// default.
		return amountNum;
	}

	public void setAmountNum(String amountNum) {
		this.amountNum = amountNum;
	}

}
