/*
 * Serializable secret level with uid, name, ord and comm text. Unlike its sibling type classes it
 * has no key-only constructor, and addResource clears a reference whose uid is blank.
 */
package com.torleto.resource.domain;

import java.io.Serializable;

/**
 * 资料密级（uid 为 "1" 的密级为公开）
 */
public class SResourceSecret implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;	//主键
	private String name;	//名称
	private String ord;	//排序
	private String comm;	//注释

	public SResourceSecret() {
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
