/*
 * Serializable holder for a recipient permission type row: Integer id, name, ord and comm, exposed
 * only through getters and setters.
 */
package com.torleto.personalinfo.domain;

import java.io.Serializable;

/**
 * 消息接收人权限类别（1 项目权限，2 系统权限）
 */
public class SMessageAuthType implements Serializable {

	private static final long serialVersionUID = 7693806498198925376L;

	/**
	 * There is no equals override, so two instances with the same id are still distinct in a set
	 * or a list lookup.
	 */
	private Integer id;
	private String name;
	private Integer ord;
	private String comm;

	public SMessageAuthType() {
	}

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getOrd() {
		return this.ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

}
