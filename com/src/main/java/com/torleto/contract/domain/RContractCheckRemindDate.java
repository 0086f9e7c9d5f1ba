/*
 * Wraps a single RContractCheckRemindDateId linking a contract checkpoint with a remind date, and
 * that key is its whole state.
 */
package com.torleto.contract.domain;

import java.io.Serializable;

/**
 * 合同检查点提醒日子对象
 *
 */
public class RContractCheckRemindDate implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private RContractCheckRemindDateId id;	//合同检查点、提醒日期复合ID

	public RContractCheckRemindDate() {
	}

	public RContractCheckRemindDate(RContractCheckRemindDateId id) {
		this.id = id;
	}

	public RContractCheckRemindDateId getId() {
		return this.id;
	}

	public void setId(RContractCheckRemindDateId id) {
		this.id = id;
	}

	
}
