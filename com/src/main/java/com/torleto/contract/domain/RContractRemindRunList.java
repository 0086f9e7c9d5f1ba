/*
 * Records one run of a contract reminder: which ContractRemind fired and its remind date, plus an
 * Integer runUid. The two-argument constructor leaves runUid null, so it is assigned only through
 * setRunUid, and no equals or hashCode is defined.
 */
package com.torleto.contract.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 合同提醒运行记录对象
 *
 */
public class RContractRemindRunList implements Serializable {

	private static final long serialVersionUID = -8045749465265262077L;
	
	/**
	 * Boxed Integer that stays null until setRunUid is called.
	 */
	private Integer runUid;							//顺序ID
	private ContractRemind contractRemind;			//合同提醒
	private Date remindDate;						//提醒时间
	
	public RContractRemindRunList() {
		
	}
	public RContractRemindRunList(ContractRemind contractRemind, Date remindDate){
		this.contractRemind=contractRemind;
		this.remindDate=remindDate;
	}

	public Integer getRunUid() {
		return runUid;
	}
	public void setRunUid(Integer runUid) {
		this.runUid = runUid;
	}
	public ContractRemind getContractRemind() {
		return contractRemind;
	}
	public void setContractRemind(ContractRemind contractRemind) {
		this.contractRemind = contractRemind;
	}
	public Date getRemindDate() {
		return remindDate;
	}
	public void setRemindDate(Date remindDate) {
		this.remindDate = remindDate;
	}
}
