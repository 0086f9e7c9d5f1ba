/*
 * Serializable auth type with uid, name, ord and comm text; loadResourceAuth lists these in ord
 * order.
 */
package com.torleto.resource.domain;

import java.io.Serializable;

/**
 * 资料权限类型
 */
public class SResourceAuth implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String name;
	private String ord;
	private String comm;

	public SResourceAuth() {
	}

	/**
	 * Key-only constructor for building auth references inside RUserResourceauth and
	 * RResourceRoleAuth ids without a load.
	 */
	public SResourceAuth(String uid) {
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
