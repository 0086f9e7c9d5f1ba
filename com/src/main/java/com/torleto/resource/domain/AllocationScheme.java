/*
 * Serializable holder for an allocation scheme: key uid, name, comm text and creation time, with
 * getters and setters and no further behaviour.
 */
package com.torleto.resource.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 资料分配方案
 */
public class AllocationScheme implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	private String comm;
	private Date createTime;

	public AllocationScheme() {
	}

	/**
	 * Builds an instance that carries only the key, which is enough to refer to an existing row by
	 * uid.
	 */
	public AllocationScheme(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return this.uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
