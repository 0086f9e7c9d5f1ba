/*
 * Serializable holder for a node's uid, a lock flag and a person name.
 */
package com.torleto.plan.beans;

import java.io.Serializable;

/**
 * 任务节点的锁定状态（getNode2RootStatus 的 JSON 结果）
 */
public class StatusBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String uid;
	/**
	 * Primitive, so it defaults to false. JavaBeans naming maps the getter isStatus to a property
	 * called status.
	 */
	private boolean status;
	private String personName;

	public StatusBean() {
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

}
