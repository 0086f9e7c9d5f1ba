/*
 * Serializable lookup row pairing a name with a count of days, plus a Short key, a text sort key
 * and a remark; its accessors store and return values unchecked.
 */
package com.torleto.contract.domain;

import java.io.Serializable;

/**
 * 提醒日期（提前天数）
 */
public class SRemindDate implements Serializable {

	private static final long serialVersionUID = 1L;

	private Short id;	//主键
	private String name;	//名称
	/**
	 * Boxed Short: null until set, and unboxing that null to a short throws NullPointerException;
	 * set values lie between -32768 and 32767.
	 */
	private Short days;	//提前天数
	private String ord;	//排序
	private String comm;	//注释

	public SRemindDate() {
	}

	public Short getId() {
		return this.id;
	}

	public void setId(Short id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Short getDays() {
		return this.days;
	}

	public void setDays(Short days) {
		this.days = days;
	}

	public String getOrd() {
		return this.ord;
	}

	public void setOrd(String ord) {
		this.ord = ord;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

}
