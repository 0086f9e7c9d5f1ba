/*
 * Holds a regular contract reminder keyed by RContractRegularRemindDateId, carrying a remind-date
 * object, a remind type and a title. It does not override equals or hashCode, so instances compare
 * by reference.
 */
package com.torleto.contract.domain;

import java.io.Serializable;

/**
 * 
 * @describe 合同、提醒对象
 */
public class RContractRegularRemindDate implements Serializable {

	private static final long serialVersionUID = 3010219980279997681L;
	
	private RContractRegularRemindDateId id;	//合同、提醒复合ID
	private SRemindDate SRemindDate;			//提醒日子
	private SRemindType SRemindType;			//提醒类型
	private String title;						//标题
	
	public RContractRegularRemindDate() {
	}

	/**
	 * The parameters start with a lowercase s, so the bare names on the left refer to the fields,
	 * which share their names with their types.
	 */
	public RContractRegularRemindDate(RContractRegularRemindDateId id,
			SRemindDate sRemindDate, SRemindType sRemindType, String title) {
		super();
		this.id = id;
		SRemindDate = sRemindDate;
		SRemindType = sRemindType;
		this.title = title;
	}

	public RContractRegularRemindDateId getId() {
		return id;
	}
	public void setId(RContractRegularRemindDateId id) {
		this.id = id;
	}
	public SRemindDate getSRemindDate() {
		return SRemindDate;
	}
	public void setSRemindDate(SRemindDate sRemindDate) {
		SRemindDate = sRemindDate;
	}
	public SRemindType getSRemindType() {
		return SRemindType;
	}
	public void setSRemindType(SRemindType sRemindType) {
		SRemindType = sRemindType;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	


}
