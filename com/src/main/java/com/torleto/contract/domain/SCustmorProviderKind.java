/*
 * Serializable lookup row holding a Short key, a name, a text sort key and a remark; the accessors
 * store and return values as given, so nulls pass through.
 */
package com.torleto.contract.domain;

import java.io.Serializable;

/**
 * 客户、供应商类别
 */
public class SCustmorProviderKind implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Short: null until set, otherwise a value between -32768 and 32767.
	 */
	private Short id;	//主键
	private String name;	//名称
	private String ord;	//排序
	private String comm;	//注释

	public SCustmorProviderKind() {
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
